package com.brivetor.common.util.util;

/** EventBus event with the result of a log upload: 1 success, 2 failure, 3 cancelled. */
public class UploadLogEvent {

    private final int uploadType;

    /**
     * The value is kept as given, with no range check.
     */
    public UploadLogEvent(int uploadType) {
        this.uploadType = uploadType;
    }

    public int getUploadType() {
        return uploadType;
    }
}
