/*
 * Event carrying, in one public flag, which edge of the download list the focus reached.
 */
package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:下载列表焦点到达边缘，true 为右/下边缘，false 为左/上边缘
 */
public class DownloadFocusLeaveEvent implements Serializable {
    public boolean forward;

    public DownloadFocusLeaveEvent(boolean forward) {
        this.forward = forward;
    }
}
