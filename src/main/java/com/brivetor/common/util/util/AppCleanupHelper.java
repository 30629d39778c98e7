package com.brivetor.common.util.util;

import android.content.Context;

import java.io.File;

/**
 * Log collection for the upload-log feature: start/clearCache begin writing AppLog's lines to a
 * fresh file at {@link #logPath}; release/cleanup stop it. The file stays for the upload.
 */
public class AppCleanupHelper {

    private static final AppCleanupHelper INSTANCE = new AppCleanupHelper();

    /** The collected log file, or null before the first collection. */
    public volatile String logPath;

    public static AppCleanupHelper getInstance() {
        return INSTANCE;
    }

    public void start() {
        Context context = AppStateManager.getInstance().getAppContext();
        // Before the first activity registers there is no context, so nothing starts and the flags
        // stay as they were.
        if (context == null) {
            return;
        }
        // A previous collection's file is deleted first, because lines are appended and old lines
        // would otherwise be uploaded again.
        File file = new File(context.getCacheDir(), "app_log.txt");
        file.delete();
        // The path is set before recording goes on, so the first recorded line already lands in
        // the new file.
        logPath = file.getPath();
        AppLog.isDebugging = true;
        AppLog.logServiceRunning = true;
        AppLog.recording = true;
    }

    public void clearCache() {
        start();
    }

    /**
     * logPath and the file are kept, so the upload can still read them after collection stops.
     */
    public void release() {
        AppLog.recording = false;
        AppLog.logServiceRunning = false;
        AppLog.isDebugging = false;
    }

    public void cleanup() {
        release();
    }
}
