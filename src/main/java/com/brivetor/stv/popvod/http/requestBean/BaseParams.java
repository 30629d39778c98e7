/*
 * Request fields shared by the parameter classes here, which all extend it; they have only
 * setters, so values are set before the object is serialized.
 */
package com.brivetor.stv.popvod.http.requestBean;

import java.io.Serializable;

/**
 * 功能:请求参数的公共字段，Gson 以字段名作为 JSON 键
 */
public class BaseParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private String account;
    private String token;
    private String dtype;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
    }
}
