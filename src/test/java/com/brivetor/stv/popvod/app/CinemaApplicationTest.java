/*
 * Checks under Robolectric that the application comes up through Tinker and that the launcher
 * leads to the activation screen. The first test asserts that Tinker is installed and that the
 * static context is the Robolectric application. The second test resolves the launch intent from
 * the manifest and builds WelcomeActivity with it. It then advances the main looper past the
 * splash and builds whichever activity was started next.
 */
package com.brivetor.stv.popvod.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brivetor.stv.popvod.ui.LoginActivity;
import com.brivetor.stv.popvod.ui.WelcomeActivity;

import com.tencent.tinker.lib.tinker.Tinker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CinemaApplicationTest {

    @Test
    public void applicationIsCreatedThroughTinker() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Tinker.isTinkerInstalled());
        // MyApplication, created by Tinker from its class name, ran its main-process setup
        assertSame(app, MyApplication.mContext);
    }

    @Test
    public void launcherReachesTheActivationScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // no stored activation code: after the 5 s splash the app asks for one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // getNextStartedActivity removes the start it returns, so this reads the single start made
        // by the splash.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // Building LoginActivity from the captured intent shows that the activation screen can set
        // itself up with what WelcomeActivity passed.
        Robolectric.buildActivity(LoginActivity.class, next).setup();
    }
}
