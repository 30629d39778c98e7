package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:退出对话框已创建
 */
public class ExitDialogShowEvent implements Serializable {

}
