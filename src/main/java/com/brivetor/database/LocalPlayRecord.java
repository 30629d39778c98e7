/*
 * A Serializable value object with getters and setters for one downloaded video's details and
 * resume point. It carries the same eleven fields as CacheInfo but is built only through the
 * implicit no-arg constructor and setters.
 */
package com.brivetor.database;

import java.io.Serializable;

/**
 * A downloaded video handed from DownLoadActivity to LocalPlayActivity in a Bundle ("local_play").
 * Not a table. audioIndex and subtitleIndex stay -1 (no saved choice) unless set.
 */
public class LocalPlayRecord implements Serializable {
    /**
     * Java serialization compares this number when reading a record back; keeping it fixed lets a
     * record be read by the class again as long as its fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * No range is enforced here; the value is carried as given.
     */
    private int progress;
    private String name;
    private String fileDir;
    private String channelId;
    private String channelImg;
    private String server;
    /**
     * Stored as an int, like CacheInfo.curPlayTime, so a value can be copied between the two
     * without conversion.
     */
    private int curPlayTime;
    private String vodId;
    private int audioIndex = -1;
    private int subtitleIndex = -1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileDir() {
        return fileDir;
    }

    public void setFileDir(String fileDir) {
        this.fileDir = fileDir;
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

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public int getCurPlayTime() {
        return curPlayTime;
    }

    public void setCurPlayTime(int curPlayTime) {
        this.curPlayTime = curPlayTime;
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

    @Override
    public String toString() {
        // Lists every field for logging; unset strings print as null, so a fresh record shows
        // id='null', progress=0, audioIndex=-1 and subtitleIndex=-1.
        return "LocalPlayRecord{id='" + id + "', progress=" + progress + ", name='" + name + "', fileDir='" + fileDir
                + "', channelId='" + channelId + "', channelImg='" + channelImg + "', server='" + server
                + "', curPlayTime=" + curPlayTime + ", vodId='" + vodId + "', audioIndex=" + audioIndex
                + ", subtitleIndex=" + subtitleIndex + '}';
    }
}
