package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:Home键按下
 */
public class HomeKeyEvent implements Serializable {

}
