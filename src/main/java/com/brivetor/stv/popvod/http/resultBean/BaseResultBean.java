/*
 * Response that carries only a result code string, filled by deserialization since there is no
 * setter.
 */
package com.brivetor.stv.popvod.http.resultBean;

import java.io.Serializable;

/**
 * 功能:只有结果码的返回
 */
public class BaseResultBean implements Serializable {
    private String result;

    public String getResult() {
        return result;
    }
}
