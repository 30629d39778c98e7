/*
 * Event carrying the device-list position whose unbinding was confirmed; there is no setter, so
 * the position never changes.
 */
package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:解绑设备确认，position 为设备列表中的位置
 */
public class UnbindDeviceEvent implements Serializable {
    private int position;

    public UnbindDeviceEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public String toString() {
        // Prints only the position, for logging.
        return "UnbindDeviceEvent{" +
                "position=" + position +
                '}';
    }
}
