// Stand-in for an unknown analytics SDK (com.tracking.agent): times each page between onResume and onPause and logs it; sends nothing.
package com.tracking.agent;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PageTracker {
    private static final Map<String, Long> resumedAt = new HashMap<String, Long>();

    public static synchronized void onResume(Context page) {
        resumedAt.put(page.getClass().getName(), SystemClock.elapsedRealtime());
    }

    public static synchronized void onPause(Context page) {
        Long start = resumedAt.remove(page.getClass().getName());
        if (start != null) {
            Log.d("PageTracker", page.getClass().getSimpleName() + " shown " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
