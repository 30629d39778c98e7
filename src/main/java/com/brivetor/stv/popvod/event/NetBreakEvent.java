package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:空事件
 */
public class NetBreakEvent implements Serializable {

}
