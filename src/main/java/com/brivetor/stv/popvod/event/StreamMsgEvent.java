/*
 * Stream message event that pairs an integer code with a long delay. Both are public, set at
 * construction, and printed by toString.
 */
package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:流信息接受
 */
public class StreamMsgEvent implements Serializable{
    public int code;
    public long delay;

    public StreamMsgEvent(int code, long delay) {
        this.code = code;
        this.delay = delay;
    }

    @Override
    public String toString() {
        return "StreamMsgEvent{" +
                "code=" + code +
                ", delay=" + delay +
                '}';
    }
}
