package com.brivetor.subtitle;

import java.io.Serializable;

/**
 * One subtitle file of a video: its language label, its path relative to the CMS base URL and
 * whether it is the default one. Filled by Gson from the link lists; the field names are the keys.
 */
public class SubtitleBean implements Serializable {
    /**
     * The field names are the JSON keys Gson maps by, so renaming a field stops it being filled.
     */
    private String filepath;
    /**
     * The getter is isdefault(), not isIsdefault().
     */
    private boolean isdefault;
    private String language;

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    /**
     * Gson sets the field directly. This getter only reads it.
     */
    public boolean isdefault() {
        return isdefault;
    }

    public void setIsdefault(boolean isdefault) {
        this.isdefault = isdefault;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String toString() {
        return "SubtitleBean{language=" + language + ", filepath=" + filepath + ", isdefault=" + isdefault + '}';
    }
}
