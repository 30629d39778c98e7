// Stand-in for the player widget library's log switch (tv.danmaku.ijk.media.widget.media; its real name is unknown, so it has
// a plain descriptive one): a level on android.util.Log's priority scale; the widget's lines below it are dropped.
package tv.danmaku.ijk.media.widget.media;

import android.util.Log;

public class WidgetLog {
    private static volatile int level = Log.VERBOSE;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    static void i(String tag, String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, msg);
        }
    }
}
