package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:隐藏播放控制栏（进度条上键）
 */
public class HidePlayControlEvent implements Serializable {

}
