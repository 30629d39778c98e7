package com.brivetor.stv.popvod.event;

/**
 * Description:空事件
 */
public class BlankEventN{

}
