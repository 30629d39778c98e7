/*
 * Holds one playback problem report: the constructor fills the device and app identity once, and
 * the setters add the problem details afterwards in any order. Fields never set stay null, and the
 * default Gson in FeedbackSerializer leaves null fields out of the JSON.
 */
package com.brivetor.feedback;

import android.content.Context;
import android.os.Build;

/**
 * A playback problem report from the player. FeedbackSender serializes it with Gson, so the JSON
 * keys are the field names.
 */
public class FeedbackReport {
    private String terminalId;
    private String userCode;
    /**
     * An int, so Gson writes it as a JSON number, unlike the string validityPeriod in
     * FeedbackRequest.
     */
    private int validityPeriod;
    /**
     * Renaming any field changes the JSON key that is sent, so app_package and app_version keep
     * their underscores.
     */
    private String app_package;
    private String app_version;
    private String model;
    private String osVersion;
    private String feedbackType;
    private String feedbackCode;
    private String channelName;
    private String category;
    private String decodeMode;
    private String playState;
    private String problemTitle;
    private String speed;
    private String problemDescription;

    /**
     * The Context is used only to look up the package and version through FeedbackAppInfo; model
     * and osVersion come from Build, so they describe the device the code runs on.
     */
    public FeedbackReport(Context context, String terminalId, String userCode, int validityPeriod) {
        this.terminalId = terminalId;
        this.userCode = userCode;
        this.validityPeriod = validityPeriod;
        this.app_package = FeedbackAppInfo.getAppPackage(context);
        this.app_version = FeedbackAppInfo.getAppVersion(context);
        this.model = Build.MODEL;
        this.osVersion = Build.VERSION.RELEASE;
    }

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    public void setFeedbackCode(String feedbackCode) {
        this.feedbackCode = feedbackCode;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDecodeMode(String decodeMode) {
        this.decodeMode = decodeMode;
    }

    public void setPlayState(String playState) {
        this.playState = playState;
    }

    public void setProblemTitle(String problemTitle) {
        this.problemTitle = problemTitle;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setProblemDescription(String problemDescription) {
        this.problemDescription = problemDescription;
    }
}
