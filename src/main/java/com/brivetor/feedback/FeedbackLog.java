/*
 * Forwards error and info messages, with their tag, to Android's Log.
 */
package com.brivetor.feedback;

import android.util.Log;

public class FeedbackLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
