/*
 * One episode's play link: index text, film id and name, a P2P server and an http url, a codec
 * string and that episode's subtitles.
 */
package com.brivetor.stv.popvod.http.resultBean;

import com.brivetor.subtitle.SubtitleBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能:播放链接（一集）
 */
public class LinksBean implements Serializable {
    // episode number as text
    private String index;
    private String filmid;
    // P2P server
    private String server;
    private String httpurl;
    private String codec;
    private String filmname;
    /**
     * Same SubtitleBean type that GetSubtitleBean lists, so subtitles can come with the link
     * itself.
     */
    private ArrayList<SubtitleBean> subtitleList;

    /**
     * Text, so episode order needs parsing: sorted as strings, "10" comes before "2".
     */
    public String getIndex() {
        return index;
    }

    public String getFilmid() {
        return filmid;
    }

    public String getServer() {
        return server;
    }

    public String getHttpurl() {
        return httpurl;
    }

    public String getCodec() {
        return codec;
    }

    public String getFilmname() {
        return filmname;
    }

    public ArrayList<SubtitleBean> getSubtitleList() {
        return subtitleList;
    }
}
