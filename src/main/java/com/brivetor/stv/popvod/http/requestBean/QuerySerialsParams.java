/*
 * Request for one programme's details, keyed by an integer channelid.
 */
package com.brivetor.stv.popvod.http.requestBean;

/**
 * 功能:按 id 查询节目详情
 */
public class QuerySerialsParams extends BaseParams {
    private int channelid;

    public void setChannelid(int channelid) {
        this.channelid = channelid;
    }
}
