package com.brivetor.stv.popvod.http.resultBean;

import java.io.Serializable;

/**
 * 功能:图片，type 为 POSTER_L、RECOMMEND 或 BACKGROUND；url 可为相对 baseUrl 的路径
 */
public class ImgBean implements Serializable {
    private String type;
    /**
     * A relative path needs baseUrl prepended before loading.
     */
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
