/*
 * Login response with a result code, a token and a secret.
 */
package com.brivetor.stv.popvod.http.resultBean;

import java.io.Serializable;

/**
 * 功能:登录结果
 */
public class LoginResultBean implements Serializable {
    private String result;
    // session secret
    private String mesc;
    private String token;

    public String getResult() {
        return result;
    }

    public String getMesc() {
        return mesc;
    }

    public String getToken() {
        return token;
    }

/**
 * Leaves out mesc and token, so printing the bean does not show them.
 */
@Override
public String toString() {
    return "LoginResultBean{result='" + result + "'}";
}
}
