package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:列表底部下键，加载下一页
 */
public class VodPressDownEvent implements Serializable {

}
