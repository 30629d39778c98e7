package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:本地播放器字幕图标点击
 */
public class SubtitleClickEvent implements Serializable {

}
