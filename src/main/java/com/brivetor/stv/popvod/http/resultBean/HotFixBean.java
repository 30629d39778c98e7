/*
 * Patch check response: a download url and an md5 string to check the downloaded file against.
 */
package com.brivetor.stv.popvod.http.resultBean;

import java.io.Serializable;

/**
 * 功能:热补丁检查结果（明文）
 */
public class HotFixBean implements Serializable {
    private String url;
    private String md5;

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

/**
 * Prints both the url and the md5.
 */
@Override
public String toString() {
    return "HotFixBean{url='" + url + "', md5='" + md5 + "'}";
}
}
