/*
 * One device bound to the account with its MAC, code and activation time; parse the time before
 * comparing or sorting.
 */
package com.brivetor.stv.popvod.http.resultBean;

import java.io.Serializable;

/**
 * 功能:子设备，activetime 为数字文本
 */
public class DeviceBean implements Serializable {
    private String mac;
    private String code;
    private String activetime;

    public String getMac() {
        return mac;
    }

    public String getCode() {
        return code;
    }

    public String getActivetime() {
        return activetime;
    }
}
