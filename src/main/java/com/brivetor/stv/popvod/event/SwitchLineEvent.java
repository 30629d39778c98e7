/*
 * Bus notification for switching lines. Its public isLineOne flag, set at construction, tells
 * listeners which line applies.
 */
package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:换线时的bus通知
 */
public class SwitchLineEvent implements Serializable{


    public boolean isLineOne;

    public SwitchLineEvent(boolean isLineOne) {
        this.isLineOne = isLineOne;
    }

    @Override
    public String toString() {
        return "SwitchLineEvent{" +
                "isLineOne=" + isLineOne +
                '}';
    }
}
