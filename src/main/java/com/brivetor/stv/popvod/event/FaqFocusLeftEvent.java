package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:设置页右侧内容左键到边，焦点回到左侧菜单
 */
public class FaqFocusLeftEvent implements Serializable {

}
