/*
 * Response carrying one P2P link code string.
 */
package com.brivetor.stv.popvod.http.resultBean;

import java.io.Serializable;

/**
 * 功能:P2P 链接码
 */
public class P2pLinkCodeBean implements Serializable {
    private String link;

    public String getLink() {
        return link;
    }
}
