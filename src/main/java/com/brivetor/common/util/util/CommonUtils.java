/*
 * Shows or hides a loading indicator and remembers the last shown view in a static field, so that
 * release can stop it later. The file also holds small string helpers, the current process name
 * and network checks. The setLoadingVisible, setLoading and showLoading methods pass straight to
 * setVisible. The releaseLoading and clearCache methods pass to release, and the network methods
 * all end in NetworkUtil. The no-argument network check takes its Context from AppStateManager.
 */
package com.brivetor.common.util.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import java.util.List;

public class CommonUtils {

    /** The loading indicator shown last, kept until hidden or released. */
    private static ImageView loadingView;

    /**
     * Shows the loading indicator and starts its animation (an animation-list drawable, or else a
     * spin), or stops it and hides it.
     */
    public static void setVisible(ImageView view, boolean visible) {
        if (view == null) {
            return;
        }
        if (visible) {
            view.setVisibility(View.VISIBLE);
            // animationOf prefers the image drawable and falls back to the background, so an
            // animation-list set in either place is started.
            AnimationDrawable anim = animationOf(view);
            if (anim != null) {
                anim.start();
            } else if (view.getAnimation() == null) {
                // Reached only when the view has no animation-list and no running animation, so
                // showing the same view again keeps its current spin rather than restarting it.
                // The spin turns once per 1000 ms around the view's centre, linearly and without
                // end.
                RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                spin.setDuration(1000);
                spin.setRepeatCount(Animation.INFINITE);
                spin.setInterpolator(new LinearInterpolator());
                view.startAnimation(spin);
            }
            // A different view shown earlier is not stopped here; from now on only this newest
            // view is reachable by release.
            loadingView = view;
        } else {
            // Stopping comes before hiding, which ends both an animation-list and a running spin.
            stop(view);
            view.setVisibility(View.GONE);
            // Clears the reference only for the remembered view, so hiding an older indicator
            // leaves the newest one tracked.
            if (loadingView == view) {
                loadingView = null;
            }
        }
    }

    public static void setLoadingVisible(ImageView view, boolean visible) {
        setVisible(view, visible);
    }

    public static void setLoading(ImageView view, boolean visible) {
        setVisible(view, visible);
    }

    public static void showLoading(ImageView view, boolean visible) {
        setVisible(view, visible);
    }

    /** Stops the last indicator and drops the reference to it (called when a screen goes away). */
    public static void release() {
        if (loadingView != null) {
            stop(loadingView);
            loadingView = null;
        }
    }

    public static void releaseLoading() {
        release();
    }

    public static void clearCache() {
        release();
    }

    private static AnimationDrawable animationOf(ImageView view) {
        // For example, an image whose source is a bitmap and whose background is an animation-list
        // yields the background animation; null results when neither is an AnimationDrawable.
        Drawable d = view.getDrawable() instanceof AnimationDrawable ? view.getDrawable() : view.getBackground();
        return d instanceof AnimationDrawable ? (AnimationDrawable) d : null;
    }

    private static void stop(ImageView view) {
        AnimationDrawable anim = animationOf(view);
        if (anim != null) {
            anim.stop();
        }
        // clearAnimation ends the rotate spin started by setVisible, if any.
        view.clearAnimation();
    }

    /** True for a non-empty string of ASCII digits only (no sign, no spaces). */
    public static boolean isNumber(String s) {
        // "007" gives true; "-1", "1.5", "" and null give false.
        return s != null && s.matches("[0-9]+");
    }

    public static String safeText(String s) {
        return s == null ? "" : s;
    }

    public static String formatValue(String s) {
        return safeText(s);
    }

    public static String formatVersion(String versionName) {
        // For example, " 1.2 " becomes "1.2" and null becomes "".
        return safeText(versionName).trim();
    }

    public static String formatVersionName(String versionName) {
        return formatVersion(versionName);
    }

    /**
     * The current process's name. When the system lists no process with this pid, the main
     * process name is returned, the same value as DeviceUtil.getMainProcessName.
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager and a null process list are both treated like a list with no
        // match.
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo p : list) {
                if (p.pid == pid && p.processName != null) {
                    return p.processName;
                }
            }
        }
        // This is reached when no running process has this pid with a name.
        return DeviceUtil.getMainProcessName(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable() {
        // The context is null until the first activity registers, and NetworkUtil then returns
        // false.
        return isNetworkAvailable(AppStateManager.getInstance().getAppContext());
    }

    public static boolean isNetworkReachable() {
        return isNetworkAvailable();
    }

    public static boolean isOnline() {
        return isNetworkAvailable();
    }
}
