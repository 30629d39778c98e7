package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:播放器字幕图标点击，打开字幕弹窗
 */
public class ClickSubtitleEvent implements Serializable {

}
