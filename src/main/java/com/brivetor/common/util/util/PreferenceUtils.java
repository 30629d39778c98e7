package com.brivetor.common.util.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store ("popvod_prefs"). Values keep their own type (int as int, boolean
 * as boolean), so one key can be read by get, getInt and getInteger alike; a missing key, or one
 * stored under another type, gives the default.
 */
public class PreferenceUtils {

    private static final String STORE = "popvod_prefs";
    /** Launch time: set at start, zeroed on every exit path. */
    private static final String LAUNCH_TIME = "launch_time";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T def) {
        // getAll reads every entry on each call.
        Object v = prefs(context).getAll().get(key);
        // The stored value must be an instance of def's class. A Long read with an int default
        // gives the default. A null def always gives null.
        return def != null && def.getClass().isInstance(v) ? (T) v : def;
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor e = prefs(context).edit();
        if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else {
            // A null value removes the key. Any other type, such as Float, is stored as its
            // toString text, so reading it back with a non-String default gives that default.
            e.putString(key, value == null ? null : value.toString());
        }
        // commit writes synchronously: the value is on disk when put returns, and the calling
        // thread waits for it.
        e.commit();
    }

    public static String getString(Context context, String key, String def) {
        return get(context, key, def);
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static int getInt(Context context, String key, int def) {
        return get(context, key, def);
    }

    public static Integer getInteger(Context context, String key, int def) {
        return get(context, key, def);
    }

    public static void putInt(Context context, String key, int value) {
        put(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return get(context, key, def);
    }

    public static void saveLaunchTime(Context context, long time) {
        // A long is stored with putLong, so read it back with a Long default.
        put(context, LAUNCH_TIME, time);
    }

    public static void putLong(Context context, long time) {
        saveLaunchTime(context, time);
    }

    public static void saveLong(Context context, long time) {
        saveLaunchTime(context, time);
    }

    /**
     * This writes the same LAUNCH_TIME key; there is one key for launch and exit.
     */
    public static void setExitTime(Context context, long time) {
        saveLaunchTime(context, time);
    }
}
