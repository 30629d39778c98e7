package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:播放器选集图标点击，打开选集弹窗
 */
public class ClickEpisodesEvent implements Serializable {

}
