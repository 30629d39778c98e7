/*
 * Carries a live channel, its list position and the chosen subtitle index to whoever plays it.
 */
package com.brivetor.stv.popvod.event;

import com.brivetor.stv.popvod.http.resultBean.ChannelListBean;

import java.io.Serializable;

/**
 * 传递直播节目数据
 */

public class PlayChannelEvent implements Serializable {
    private ChannelListBean channel;
    private int subtitleIndex;
    private int position;

    /**
     * There are no setters, so this constructor leaves channel null and both indices at 0.
     */
    public PlayChannelEvent() {
    }

    /**
     * The arguments come in the order channel, position, subtitleIndex, which differs from the
     * field order. Swapping the two ints compiles but mixes them up.
     */
    public PlayChannelEvent(ChannelListBean channel, int position, int subtitleIndex ) {
        this.channel = channel;
        this.subtitleIndex = subtitleIndex;
        this.position = position;
    }

    public ChannelListBean getChannel() {
        return channel;
    }

    public int getSubtitleIndex() {
        return subtitleIndex;
    }

    public int getPosition() {
        return position;
    }


}
