package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:流信息接受
 */
public class StreamMsgEvent implements Serializable{
    /**
     * The message type and delay are kept as given; nothing here checks their range.
     */
    public int msgType;
    public long msgDelayTime;

    public StreamMsgEvent(int msgType, long msgDelayTime) {
        this.msgType = msgType;
        this.msgDelayTime = msgDelayTime;
    }

    @Override
    public String toString() {
        return "StreamMsgEvent{" +
                "msgType=" + msgType +
                ", msgDelayTime=" + msgDelayTime +
                '}';
    }
}
