package com.brivetor.feedback;

import android.content.Context;
import android.os.Build;

/**
 * Crash and log-upload details: who (device id, user code, validity), the app and device, and,
 * after a crash, the error and its stack trace. Serialized by FeedbackSerializer.
 */
public class FeedbackInfo {
    private String deviceId;
    private String userCode;
    private int validityPeriod;
    private String app_package;
    private String app_version;
    private String model;
    private String osVersion;
    private int sdkInt;
    private String errorMessage;
    private String stackTrace;
    private String log;

    /**
     * The app and device fields are captured once, here; the error, stack trace and log stay null
     * unless set.
     */
    public FeedbackInfo(Context context, String deviceId, String userCode, int validityPeriod) {
        this.deviceId = deviceId;
        this.userCode = userCode;
        this.validityPeriod = validityPeriod;
        this.app_package = FeedbackAppInfo.getAppPackage(context);
        this.app_version = FeedbackAppInfo.getAppVersion(context);
        // MODEL, RELEASE and SDK_INT describe the device running the app, not the one that built
        // it.
        this.model = Build.MODEL;
        this.osVersion = Build.VERSION.RELEASE;
        this.sdkInt = Build.VERSION.SDK_INT;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
    }

    /**
     * The collected app log sent with a crash report.
     */
    public void setLog(String log) {
        this.log = log;
    }
}
