/*
 * Collects the settings feedback form together with a snapshot of the device and the app. Every
 * field is filled by its own setter and nothing is derived or checked here, so the caller supplies
 * each value already formatted. String fields never set stay null, and sdkInt stays 0.
 */
package com.brivetor.feedback;

/**
 * The settings feedback form. Serialized with Gson, so the JSON keys are the field names.
 */
public class FeedbackRequest {
    private String content;
    private String contact;
    private String username;
    /**
     * The underscores in these field and setter names give the JSON keys app_package and
     * app_version, the same keys FeedbackReport and UserInfo send.
     */
    private String app_package;
    private String app_version;
    private String mac;
    private String code;
    private String deviceId;
    /**
     * A String here, so it goes out as a JSON string, unlike the int in FeedbackReport.
     */
    private String validityPeriod;
    private String model;
    private String cpuAbi;
    /**
     * The memory figures and the resolution are kept as the caller's text; no unit conversion
     * happens here.
     */
    private String totalMemory;
    private String largeMemoryClass;
    private String screenResolution;
    /**
     * The only numeric field; it is written as a JSON number.
     */
    private int sdkInt;
    private String osVersion;

    public void setContent(String content) {
        this.content = content;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setApp_package(String app_package) {
        this.app_package = app_package;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setValidityPeriod(String validityPeriod) {
        this.validityPeriod = validityPeriod;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setCpuAbi(String cpuAbi) {
        this.cpuAbi = cpuAbi;
    }

    public void setTotalMemory(String totalMemory) {
        this.totalMemory = totalMemory;
    }

    public void setLargeMemoryClass(String largeMemoryClass) {
        this.largeMemoryClass = largeMemoryClass;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public void setSdkInt(int sdkInt) {
        this.sdkInt = sdkInt;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
