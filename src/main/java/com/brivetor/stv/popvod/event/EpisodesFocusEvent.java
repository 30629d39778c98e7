/*
 * Event carrying the detail-page focus switch type; it has no setter, so the type is fixed at
 * construction.
 */
package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:详情页焦点切换，type 3 信息区下键，4 推荐区上键，5 集数区，6 集数分段区
 */
public class EpisodesFocusEvent implements Serializable {
    private int type;

    public EpisodesFocusEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
