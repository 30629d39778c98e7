/*
 * Event for network availability. Because hasNet is public, listeners can read it directly or
 * through isNet, which returns the same value.
 */
package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:网络状态
 */
public class NetStatusEvent implements Serializable{

    public boolean hasNet;

    public NetStatusEvent(boolean hasNet) {
        this.hasNet = hasNet;
    }

    public boolean isNet() {
        return hasNet;
    }

    @Override
    public String toString() {
        return "NetStatusEvent{" +
                "hasNet=" + hasNet +
                '}';
    }
}
