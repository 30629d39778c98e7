/*
 * Unbind response holding only a result code string; same shape as BaseResultBean but not a
 * subclass.
 */
package com.brivetor.stv.popvod.http.resultBean;

import java.io.Serializable;

/**
 * 功能:解绑结果
 */
public class UnbindDeviceBean implements Serializable {
    private String result;

    public String getResult() {
        return result;
    }
}
