/*
 * Event carrying the position of the recommendation item that got focus, fixed at construction.
 */
package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:推荐条目获取焦点
 */
public class RecommendFocusEvent implements Serializable {
    private int position;

    public RecommendFocusEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
