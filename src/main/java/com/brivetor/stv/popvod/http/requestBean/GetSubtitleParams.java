/*
 * Request for a subtitle list: the session fields plus a video id string and an integer type.
 */
package com.brivetor.stv.popvod.http.requestBean;

/**
 * 功能:获取字幕列表
 */
public class GetSubtitleParams extends BaseParams {
    private String vodid;
    private int type;

    public void setVodid(String vodid) {
        this.vodid = vodid;
    }

    public void setType(int type) {
        this.type = type;
    }
}
