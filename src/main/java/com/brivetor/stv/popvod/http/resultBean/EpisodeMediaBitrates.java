package com.brivetor.stv.popvod.http.resultBean;

import java.util.ArrayList;

/**
 * 功能:一路视频轨道及其音轨（播放器的分辨率菜单）。bitrate is the player's track index, resolution
 * the track's "WxH" text.
 */
public class EpisodeMediaBitrates {
    private int bitrate;
    private String resolution;
    private ArrayList audioTracks;

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public ArrayList getAudioTracks() {
        return audioTracks;
    }

    public void setAudioTracks(ArrayList audioTracks) {
        this.audioTracks = audioTracks;
    }
}
