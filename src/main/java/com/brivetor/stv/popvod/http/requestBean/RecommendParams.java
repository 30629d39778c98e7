/*
 * Request body for the recommendation list. It adds channel ids, a digest string and an unlock
 * flag to what BaseParams carries.
 */
package com.brivetor.stv.popvod.http.requestBean;

import java.util.ArrayList;

/**
 * 功能:获取推播列表请求
 */
public class RecommendParams extends BaseParams{

    private static final long serialVersionUID = 1L;

    private ArrayList<Integer> channelids;

    private String md5Digest;

    private Boolean isUnlock;

    public ArrayList<Integer> getChannelids() {
        // Never returns null. When no list is set, each call returns a new empty list that is not
        // stored, so adding to it leaves this object unchanged.
        return channelids == null ? new ArrayList<>() : channelids;
    }

    public void setChannelids(ArrayList<Integer> channelids) {
        this.channelids = channelids;
    }

    public String getMd5Digest() {
        // A null digest is reported as "".
        return md5Digest == null ? "" : md5Digest;
    }

    public void setMd5Digest(String md5Digest) {
        this.md5Digest = md5Digest;
    }

    public Boolean getUnlock() {
        // The boxed flag has no default, so this getter can return null, unlike the other two.
        return isUnlock;
    }

    public void setUnlock(Boolean unlock) {
        isUnlock = unlock;
    }

    @Override
    public String toString() {
        return "RecommendParams{" +
                "channelids=" + channelids +
                ", md5Digest='" + md5Digest + '\'' +
                ", isUnlock=" + isUnlock +
                '}';
    }
}
