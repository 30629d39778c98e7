package com.brivetor.stv.popvod.app;

import android.content.Context;

import com.brivetor.database.DatabaseManager;
import com.brivetor.database.UpgradeOpenHelper;
import com.brivetor.stv.popvod.config.AppConfig;

import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.util.ReflectionHelpers;

/**
 * Used by Robolectric instead of CinemaApplication because of its name ("Test" + simple name, same package).
 * Robolectric makes a new Application per test but keeps statics per sandbox: the ones a new process
 * would start without (the app's flags, its database, the event bus, Tinker's) are reset here.
 */
public class TestCinemaApplication extends CinemaApplication {
    /**
     * attachBaseContext runs before onCreate, so everything here is reset before the app's own
     * setup reads it.
     */
    @Override
    protected void attachBaseContext(Context base) {
        // a new process per test: the activation flag starts unset, as after a real start
        AppConfig.isVip = false;
        AppConfig.loginEnabled = true;
        AppConfig.lastTitle = "";
        // the database of the last test (its files are gone) is closed and forgotten
        for (String name : new String[]{"helper", "instance", "daoMaster", "daoSession"}) {
            // The names must match DatabaseManager's static fields, because ReflectionHelpers
            // throws on a missing one. Only the open helper is closed; the other values are just
            // dropped.
            Object value = ReflectionHelpers.getStaticField(DatabaseManager.class, name);
            if (value instanceof UpgradeOpenHelper) {
                ((UpgradeOpenHelper) value).close();
            }
            // With null left behind, the next use builds a new database against this test's files.
            ReflectionHelpers.setStaticField(DatabaseManager.class, name, null);
        }
        // and a new default EventBus: the old one may still hold a main-thread poster of the last test
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Tinker.create() refuses a second instance
        ReflectionHelpers.setStaticField(Tinker.class, "sInstance", null);
        // Cleared together with the instance, so isTinkerInstalled reports only this test's
        // install.
        ReflectionHelpers.setStaticField(Tinker.class, "sInstalled", false);
        // Robolectric's Process.myPid() is 0, so Tinker would cache process name "" and see no main process
        ReflectionHelpers.setStaticField(ShareTinkerInternals.class, "processName", base.getPackageName());
        // TinkerApplication (and TinkerManager.prepare) wrap the JVM-wide default handler holding this Application;
        // restore it so the chain does not grow by one application per test
        Thread.UncaughtExceptionHandler ueh = Thread.getDefaultUncaughtExceptionHandler();
        // Must stay between saving and restoring the default handler. Any handler that super sets
        // is undone as well.
        super.attachBaseContext(base);
        Thread.setDefaultUncaughtExceptionHandler(ueh);
    }
}
