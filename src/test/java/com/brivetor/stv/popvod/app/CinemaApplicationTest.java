package com.brivetor.stv.popvod.app;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.tinker.lib.tinker.Tinker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CinemaApplicationTest {

    @Test
    public void applicationIsCreatedThroughTinker() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CinemaApplication);
        assertTrue(Tinker.isTinkerInstalled());
        // MyApplication, created by Tinker from its class name, ran its main-process setup
        assertSame(app, MyApplication.mContext);
    }
}
