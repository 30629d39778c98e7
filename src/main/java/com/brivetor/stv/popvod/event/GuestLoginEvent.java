/*
 * Result of a guest login. It carries a type, url, port and mac, a validity period, a login type
 * and an error message. Some fields are public and others are private with setters, so callers mix
 * direct field access and accessors.
 */
package com.brivetor.stv.popvod.event;

import java.io.Serializable;

public class GuestLoginEvent implements Serializable {
    public String type;
    /**
     * This can be set through setAutoCode; in this class it is read only by toString.
     */
    private String autoCode;
    public String url;
    public String port;
    public String mac;
    public int validityPeriod;
    private String chipId;
    /**
     * The failure text; it is null until setError or a direct assignment fills it.
     */
    public String error;

    /**登录方式**/
    public int loginType;



    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAutoCode(String autoCode) {
        this.autoCode = autoCode;
    }

    public int getValidityPeriod() {
        return validityPeriod;
    }

    public void setValidityPeriod(int validityPeriod) {
        this.validityPeriod = validityPeriod;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    @Override
    public String toString() {
        // toString prints every field, including the private autoCode and chipId, which this class
        // exposes nowhere else.
        return "GuestLoginEvent{" +
                "type='" + type + '\'' +
                ", url='" + url + '\'' +
                ", port='" + port + '\'' +
                ", mac='" + mac + '\'' +
                ", validityPeriod=" + validityPeriod +
                ", autoCode='" + autoCode + '\'' +
                ", chipID='" + chipId + '\'' +
                ", error='" + error + '\'' +
                ", loginType=" + loginType +
                '}';
    }
}
