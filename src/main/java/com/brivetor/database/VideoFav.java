/*
 * Holds one favourite as plain mutable fields with getters and setters, in the order of the
 * seven-argument constructor.
 */
package com.brivetor.database;

/**
 * One row of VIDEO_FAV, keyed by channelId. The field order matches VideoFavDao's column order.
 */
public class VideoFav {
    /**
     * Key of the row; two favourites with the same channelId are the same row.
     */
    private String channelId;
    private String channelName;
    /**
     * Free-form type string; CookieDao filters favourites on it.
     */
    private String ftype;
    private String img;
    /**
     * Resume point saved with the favourite, together with episodesIndex.
     */
    private int curPlayTime;
    private int episodesIndex;
    /**
     * A boxed Long, so unlike the int fields it can be null, e.g. on an object made with the
     * no-arg constructor before setUpdateTime.
     */
    private Long updateTime;

    /**
     * Leaves the strings and updateTime null and the two ints at 0.
     */
    public VideoFav() {
    }

    /** Argument order matches VideoFavDao.readEntity, column 0 to 6. */
    public VideoFav(String channelId, String channelName, String ftype, String img, int curPlayTime, int episodesIndex, Long updateTime) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.ftype = ftype;
        this.img = img;
        this.curPlayTime = curPlayTime;
        this.episodesIndex = episodesIndex;
        this.updateTime = updateTime;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getFtype() {
        return ftype;
    }

    public void setFtype(String ftype) {
        this.ftype = ftype;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getCurPlayTime() {
        return curPlayTime;
    }

    public void setCurPlayTime(int curPlayTime) {
        this.curPlayTime = curPlayTime;
    }

    public int getEpisodesIndex() {
        return episodesIndex;
    }

    public void setEpisodesIndex(int episodesIndex) {
        this.episodesIndex = episodesIndex;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
