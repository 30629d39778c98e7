/*
 * Serializable holder for the account, token, phone code and phone MAC used to unbind a device.
 * Each getter returns the stored value as is, null included.
 */
package com.brivetor.stv.popvod.http.requestBean;

import java.io.Serializable;

/**
 * 功能:解绑设备
 */
public class UnbindDeviceParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private String account;
    private String token;
    private String phoneCode;
    private String phoneMac;

    /**
     * Static accessor for the serialization version, which is fixed at 1.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getPhoneMac() {
        return phoneMac;
    }

    public void setPhoneMac(String phoneMac) {
        this.phoneMac = phoneMac;
    }

    @Override
    public String toString() {
        // Prints all four fields exactly as stored, the token among them.
        return "UnbindDeviceParams{" +
                "account='" + account + '\'' +
                ", token='" + token + '\'' +
                ", phoneCode='" + phoneCode + '\'' +
                ", phoneMac='" + phoneMac + '\'' +
                '}';
    }
}
