/*
 * Login request bean: the constructor passes the protocol version to PlatformInfo, and the setters
 * then fill the device id, the activation code and the app identity before the object is turned
 * into JSON. The getter and setter names keep the underscores of their fields.
 */
package com.brivetor.login;

/**
 * The login request sent to the native engine as JSON: the platform data plus the device id
 * (mac), the activation code and the app's identity.
 */
public class UserInfo extends PlatformInfo {
    private String mac;
    private String code;
    private String app_name;
    private String app_package;
    private String app_version;
    private String app_patch_version;

    /**
     * ptl_version goes straight to PlatformInfo; this class keeps no copy of it.
     */
    public UserInfo(String ptl_version) {
        super(ptl_version);
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_package() {
        return app_package;
    }

    public void setApp_package(String app_package) {
        this.app_package = app_package;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getApp_patch_version() {
        return app_patch_version;
    }

    public void setApp_patch_version(String app_patch_version) {
        this.app_patch_version = app_patch_version;
    }

    @Override
    public String toString() {
        // Appends the fields of this class to the parent's text, so the activation code and mac
        // appear in full wherever the result is printed.
        return super.toString() + "UserInfo{mac='" + mac + "', code='" + code + "', app_name='" + app_name
                + "', app_package='" + app_package + "', app_version='" + app_version
                + "', app_patch_version='" + app_patch_version + "'}";
    }
}
