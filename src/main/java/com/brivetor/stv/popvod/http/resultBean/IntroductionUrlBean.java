/*
 * One language code and its introduction page address; MsgResultBean holds a list of these.
 */
package com.brivetor.stv.popvod.http.resultBean;

import java.io.Serializable;

/**
 * 功能:各语言的说明页地址
 */
public class IntroductionUrlBean implements Serializable {
    private String language;
    private String url;

    public String getLanguage() {
        return language;
    }

    public String getUrl() {
        return url;
    }
}
