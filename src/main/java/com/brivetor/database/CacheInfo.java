/*
 * Carries one download record as plain mutable fields; CacheInfoDao fills it either through the
 * 11-argument constructor or through the setters, and writes it back through the getters in the
 * same column order.
 */
package com.brivetor.database;

/**
 * One row of CACHE_INFO: a downloaded (or downloading) video, stored as <fileDir>/<id>.ts.
 * progress runs 0..100; curPlayTime (ms), audioIndex and subtitleIndex are the local resume point.
 */
public class CacheInfo {
    /**
     * Primary key; it is bound with bindString, so it has to be non-null whenever the row is
     * written.
     */
    private String id;
    private String name;
    private String channelId;
    private String channelImg;
    /**
     * Stored in a NOT NULL column, so a record built with the no-arg constructor is saved with 0.
     */
    private int progress;
    private int curPlayTime;
    private String server;
    /**
     * Directory only; the file name comes from id, e.g. fileDir /x and id 7 give /x/7.ts.
     */
    private String fileDir;
    private String vodId;
    /**
     * -1 marks no saved track choice; only the no-arg constructor keeps this default, while the
     * full one takes the stored value.
     */
    private int audioIndex = -1;
    private int subtitleIndex = -1;

    /**
     * Used when the fields are filled through setters: strings start null, progress and
     * curPlayTime 0, the two indexes -1.
     */
    public CacheInfo() {
    }

    /** Argument order matches CacheInfoDao.readEntity, column 0 to 10. */
    public CacheInfo(String id, String name, String channelId, String channelImg, int progress, int curPlayTime,
                     String server, String fileDir, String vodId, int audioIndex, int subtitleIndex) {
        this.id = id;
        this.name = name;
        this.channelId = channelId;
        this.channelImg = channelImg;
        // No range check here: a value outside 0..100 is stored as given.
        this.progress = progress;
        this.curPlayTime = curPlayTime;
        this.server = server;
        this.fileDir = fileDir;
        this.vodId = vodId;
        this.audioIndex = audioIndex;
        this.subtitleIndex = subtitleIndex;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelImg() {
        return channelImg;
    }

    public void setChannelImg(String channelImg) {
        this.channelImg = channelImg;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getCurPlayTime() {
        return curPlayTime;
    }

    public void setCurPlayTime(int curPlayTime) {
        this.curPlayTime = curPlayTime;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getFileDir() {
        return fileDir;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    public String getVodId() {
        return vodId;
    }

    public void setVodId(String vodId) {
        this.vodId = vodId;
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
}
