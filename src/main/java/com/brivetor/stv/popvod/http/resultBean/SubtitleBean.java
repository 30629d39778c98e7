package com.brivetor.stv.popvod.http.resultBean;

import java.io.Serializable;

/**
 * 功能:字幕，filepath 相对 baseUrl
 */
public class SubtitleBean implements Serializable {
    private String language;
    private String filepath;
    private boolean isdefault;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public boolean isdefault() {
        return isdefault;
    }

    public void setIsdefault(boolean isdefault) {
        this.isdefault = isdefault;
    }
}
