package com.brivetor.common.util.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The stack of live activities: registered in onCreate, unregistered in onDestroy. */
public class AppStateManager {

    private static final AppStateManager INSTANCE = new AppStateManager();
    private final List<Activity> activities = new ArrayList<Activity>();
    /** The application context, known from the first registered activity on. */
    private volatile Context appContext;

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity) {
        if (appContext == null) {
            // The application context is kept, not the activity, so the first activity is not held
            // after it is destroyed.
            appContext = activity.getApplicationContext();
        }
        // Remove first, so registering again moves the activity to the top without a duplicate.
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }

    /** For helpers called without a Context; null before the first activity. */
    Context getAppContext() {
        return appContext;
    }

    /** The most recently registered activity still registered, or null. */
    public synchronized Activity getLastActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void finishAll() {
        List<Activity> copy;
        synchronized (this) {
            // Copy and clear under the lock, then finish outside it. A later unregister of these
            // activities finds nothing to remove, which does no harm.
            copy = new ArrayList<Activity>(activities);
            activities.clear();
        }
        for (Activity a : copy) {
            // Activities that are already finishing are not finished twice.
            if (!a.isFinishing()) {
                a.finish();
            }
        }
    }

    public void finishAllActivities() {
        finishAll();
    }
}
