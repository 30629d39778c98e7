/*
 * Holds an ip string; unlike the other result beans it also has a setter, so code can fill it
 * directly.
 */
package com.brivetor.stv.popvod.http.resultBean;

import java.io.Serializable;

/**
 * 功能:IP 信息（明文）
 */
public class IpResultBean implements Serializable {
    private String ip;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
