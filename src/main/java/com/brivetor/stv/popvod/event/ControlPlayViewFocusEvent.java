/*
 * Event that tells listeners whether the playback control view should show focus. The value is
 * fixed by the constructor and read through isFocus.
 */
package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:视频控制view focus显示事件
 */
public class ControlPlayViewFocusEvent implements Serializable {

    private boolean focus = false;

    public ControlPlayViewFocusEvent(boolean focus) {
        this.focus = focus;
    }

    public boolean isFocus() {
        return focus;
    }

    @Override
    public String toString() {
        // The log label is isGetFocus, which differs from the field name.
        return "ControlPlayViewFocusEvent{" +
                "isGetFocus=" + focus +
                '}';
    }
}
