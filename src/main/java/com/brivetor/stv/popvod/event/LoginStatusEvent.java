/*
 * Event for a login result. The success flag is fixed at construction, read through isSuccess, and
 * labelled isSuccess in logs.
 */
package com.brivetor.stv.popvod.event;

import java.io.Serializable;

/**
 * Description:登录结果
 */
public class LoginStatusEvent implements Serializable {

    private boolean success;

    public LoginStatusEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "LoginStatusEvent{" +
                "isSuccess=" + success +
                '}';
    }
}
