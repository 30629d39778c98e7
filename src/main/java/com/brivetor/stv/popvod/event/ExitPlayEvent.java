package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:退出播放
 */
public class ExitPlayEvent implements Serializable {

}
