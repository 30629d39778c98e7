/*
 * Holds the real application logic, which the Tinker host delegates to. onBaseContextAttached runs
 * first: it installs MultiDex, then prepares and installs Tinker. onCreate then does one-time
 * setup, but only in the main process. That setup sets the log levels, stores the application
 * context in the static mContext, installs a crash handler when the device id is usable, and sets
 * the default locale to English. The memory callbacks set the static ImageLoader.skipCache flag on
 * low or critical memory.
 */
package com.brivetor.stv.popvod.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.core.config.CoreConfig;
import com.brivetor.common.util.util.CommonUtils;
import com.brivetor.common.util.util.DeviceUtil;
import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.stv.popvod.http.client.ImageLoader;
import com.brivetor.stv.popvod.util.CrashHandler;
import com.brivetor.stv.popvod.util.DeviceHelper;
import com.streambus.tinkerlib.callback.TinkerCallback;
import com.streambus.tinkerlib.manager.TinkerManager;
import com.tencent.tinker.entry.DefaultApplicationLike;

import java.util.Locale;

public class MyApplication extends DefaultApplicationLike {

    private static final String TAG = "MyApplication";

    /**
     * This static field is filled in initMainProcess only, so it stays null in secondary processes
     * and before onCreate runs.
     */
    public static Context mContext;

    public MyApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                         long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();


        // This name is compared with the main process name below. Secondary processes of the app,
        // and an empty result from the main-name lookup, both skip initMainProcess.
        String currentProcessName = CommonUtils.getProcessName(getApplication());

        // 只在主进程中初始化
        if (!TextUtils.isEmpty(DeviceUtil.getMainProcessName(getApplication())) && DeviceUtil.getMainProcessName(getApplication()).equals(currentProcessName)) {
            initMainProcess();
        }

    }

    private void initMainProcess(){
        AppLog.setLevel(8);
        tv.danmaku.ijk.media.widget.media.WidgetLog.setLevel(8);
        // The application context is stored rather than the delegate, so the static field holds a
        // process-wide context.
        mContext = getApplication().getApplicationContext();
        CoreConfig.setEnabled(true);

        String chipId = DeviceHelper.getDeviceId();
        // The crash handler is installed only when the device id is neither of these two marker
        // values. It also gets the stored user code and validity period, which default to "" and 0
        // when nothing is saved.
        if (!"OPEN_WIFI".equals(chipId) && !"ID_ERROR".equals(chipId))
            Thread.setDefaultUncaughtExceptionHandler(
                    CrashHandler.getInstance(mContext, chipId, PreferenceUtils.getString(mContext, "user_code", ""), PreferenceUtils
                            .getInteger(mContext, "validityPeriod", 0).intValue()));

        // This changes the JVM default locale for the whole process, so any later code that calls
        // Locale.getDefault() sees English.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);

        AppLog.info(TAG, "initMainProcess");
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        // The order matters: MultiDex is installed first so classes in secondary dex files can
        // load. The application-like object is then handed to TinkerManager before it is prepared
        // and installed.
        super.onBaseContextAttached(base);
        // 初始化MultiDex环境
        MultiDex.install(base);

        /***** Tinker SDK接入 ****/
        TinkerManager.setApplicationLike(this);
        TinkerManager.prepare();
        TinkerManager.setEnabled(true);
        com.tencent.tinker.lib.tinker.TinkerInstaller.setLogIml(new TinkerCallback());

        // Installation comes after the log implementation is registered, so messages logged during
        // install go through TinkerCallback.
        TinkerManager.install(this);

        com.tencent.tinker.lib.tinker.Tinker.with(getApplication());
    }

    /**
     * This forwards to the real Application, because this delegate is not itself an Application.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppLog.info(TAG, "onLowMemory");
        // The flag is only ever set to true in this class.
        ImageLoader.skipCache = true;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppLog.info(TAG, "onTrimMemory  ==" + level);
        // TRIM_MEMORY_RUNNING_CRITICAL is 15, so MODERATE (5), LOW (10) and CRITICAL (15) set the
        // flag. A background level such as UI_HIDDEN (20) or COMPLETE (80) is only logged; for
        // example, level 10 sets skipCache and level 20 does not.
        if (level <= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            ImageLoader.skipCache = true;
        }
    }


}
