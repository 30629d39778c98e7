/*
 * Writes info messages to the Android log under the given tag with an _IPTV suffix.
 */
package com.brivetor.database;

import android.util.Log;

public class IptvLog {
    private static int logLevel = 0;

    public static void i(String msg, String value) {
        if (logLevel <= Log.INFO) {
            Log.i(msg + "_IPTV", value);
        }
    }

}
