package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:关闭弹窗（弹窗列表顶部上键）
 */
public class PopDismissEvent implements Serializable {

}
