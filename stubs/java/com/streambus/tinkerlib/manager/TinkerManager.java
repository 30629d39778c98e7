// Stand-in for the vendor's Tinker wrapper (com.streambus.tinkerlib): only the members the app calls, handing on to Tinker 1.9.14.
package com.streambus.tinkerlib.manager;

import android.os.SystemClock;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

public class TinkerManager {
    private static ApplicationLike applicationLike;

    public static void setApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    /** Crash protection: a crash within 10 s of start while a patch is loaded removes the patch, then the previous handler runs. */
    public static void prepare() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                ApplicationLike appLike = applicationLike;
                if (appLike != null && TinkerApplicationHelper.isTinkerLoadSuccess(appLike)
                        && SystemClock.elapsedRealtime() - appLike.getApplicationStartElapsedTime() < 10000) {
                    TinkerApplicationHelper.cleanPatch(appLike);
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    public static void setEnabled(boolean enabled) {
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enabled);
    }

    public static void install(ApplicationLike appLike) {
        applicationLike = appLike;
        TinkerInstaller.install(appLike);
    }
}
