package com.brivetor.common.util.util;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's logger. Lines at or above the level go to logcat (levels are android.util.Log's, so 8
 * silences logcat). While {@link #recording} is on, every line is also appended to
 * AppCleanupHelper's log file, which the log upload sends.
 */
public class AppLog {

    /** Log collection started from the upload-log page. */
    public static volatile boolean open;
    /** Log collection toggled by the long MENU key. */
    public static volatile boolean uploadLogEnabled;
    /** Lines are being written to AppCleanupHelper.logPath. */
    public static volatile boolean recording;
    public static volatile boolean isDebugging;
    public static volatile boolean logServiceRunning;

    private static volatile int level = Log.VERBOSE;
    /**
     * SimpleDateFormat is not thread-safe; TIME is only used inside the synchronized write.
     */
    private static final SimpleDateFormat TIME = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.ENGLISH);

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    private static void log(int priority, String tag, String msg) {
        // The level only filters logcat. A line below the level is still written to the file while
        // recording.
        if (priority >= level) {
            Log.println(priority, tag, msg);
        }
        if (recording) {
            // Only INFO and ERROR reach here, giving lines like "MM-dd HH:mm:ss.SSS I/tag: msg".
            write((priority == Log.ERROR ? " E/" : " I/") + tag + ": " + msg);
        }
    }

    /**
     * Synchronized, so lines from different threads are never interleaved within one line.
     */
    private static synchronized void write(String line) {
        // The path is read for each line, so a new file from AppCleanupHelper.start applies from
        // the next line on.
        String path = AppCleanupHelper.getInstance().logPath;
        if (path == null) {
            return;
        }
        FileWriter w = null;
        try {
            // The file is opened in append mode for every line. If the file is deleted, the next
            // line creates it again.
            w = new FileWriter(path, true);
            w.write(TIME.format(new Date()) + line + "\n");
        } catch (IOException ignored) {
            // a log line that cannot be stored is dropped
        } finally {
            try {
                if (w != null) w.close();
            } catch (IOException ignored) {
            }
        }
    }
}
