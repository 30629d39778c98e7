/*
 * Plain data holder for one watch-history record, the entity that VideoHistoryDao reads and
 * writes. It carries the channel key, display fields, playback position and the chosen episode,
 * season, subtitle and audio indexes. Each field has a getter and a setter, and toString lists
 * every field.
 */
package com.brivetor.database;

public class VideoHistory {
    private String channelId;
    private String channelName;
    private String ftype;
    private String img;
    private int curPlayTime;
    private int episodesIndex;
    /**
     * Boxed so a record may have no update time, which the DAO stores as NULL; the update-time
     * comparator calls compareTo on this value, so records sorted with it need it set.
     */
    private Long updateTime;
    //   多分集
    private int seasonIndex;
    /**
     * -1 holds only for objects made with the no-argument constructor; the full constructor
     * replaces it with whatever the caller or the DAO passes.
     */
    private int subtitleIndex =-1;
    private int audioIndex = -1;

    /**
     * Leaves every field at its default: null text and update time, zero position and indexes, and
     * -1 for the subtitle and audio indexes.
     */
    public VideoHistory() {
    }

    /**
     * Parameters follow the VIDEO_HISTORY column order, which is the order
     * VideoHistoryDao.readEntity passes cursor values in, so reordering them means changing that
     * call too.
     */
    public VideoHistory(String channelId, String channelName, String ftype, String img, int curPlayTime, int episodesIndex, Long updateTime , int seasonIndex,int subtitleIndex, int audioIndex) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.ftype = ftype;
        this.img = img;
        this.curPlayTime = curPlayTime;
        this.episodesIndex = episodesIndex;
        this.updateTime = updateTime;
        this.seasonIndex = seasonIndex;
        this.subtitleIndex = subtitleIndex;
        this.audioIndex = audioIndex;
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

    public int getSeasonIndex() {
        return seasonIndex;
    }

    public void setSeasonIndex(int seasonIndex) {
        this.seasonIndex = seasonIndex;
    }

    public int getAudioIndex() {
        return audioIndex;
    }

    public void setAudioIndex(int audioIndex) {
        this.audioIndex = audioIndex;
    }

    public int getSubtitleIndex() {
        return subtitleIndex;
    }

    public void setSubtitleIndex(int subtitleIndex) {
        this.subtitleIndex = subtitleIndex;
    }

    @Override
    public String toString() {
        return "VideoHistory{" +
                "channelId='" + channelId + '\'' +
                ", channelName='" + channelName + '\'' +
                ", ftype='" + ftype + '\'' +
                ", img='" + img + '\'' +
                ", curPlayTime=" + curPlayTime +
                ", episodesIndex=" + episodesIndex +
                ", updateTime=" + updateTime +
                ", seasonIndex=" + seasonIndex +
                ", subtitleIndex=" + subtitleIndex +
                ", audioIndex=" + audioIndex +
                '}';
    }
}
