/*
 * Subtitle list response holding SubtitleBean entries from the subtitle library.
 */
package com.brivetor.stv.popvod.http.resultBean;

import com.brivetor.subtitle.SubtitleBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 功能:字幕列表
 */
public class GetSubtitleBean implements Serializable {
    private ArrayList<SubtitleBean> subtitleList;

    public ArrayList<SubtitleBean> getSubtitleList() {
        return subtitleList;
    }

/**
 * Each element prints through its own toString; a null list prints as null.
 */
@Override
public String toString() {
    return "GetSubtitleBean{subtitleList=" + subtitleList + '}';
}
}
