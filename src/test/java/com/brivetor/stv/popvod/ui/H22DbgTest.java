package com.brivetor.stv.popvod.ui;

import static com.brivetor.stv.popvod.ui.JobsSupport.network;
import static com.brivetor.stv.popvod.ui.JobsSupport.openHome;
import static com.brivetor.stv.popvod.ui.JobsSupport.settle;

import android.app.Application;
import android.net.ConnectivityManager;

import com.brivetor.stv.popvod.ActivatedState;
import com.brivetor.stv.popvod.config.AppConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class H22DbgTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dbg() throws Exception {
        ShadowLog.stream = System.out;
        EventBus.getDefault().removeAllStickyEvents();
        AppConfig.isVip = false;
        ActivatedState.seed(app, 30);
        network(app, -1);
        System.out.println("DBG open");
        openHome(app);
        System.out.println("DBG net up");
        network(app, ConnectivityManager.TYPE_WIFI);
        settle(6000);
        System.out.println("DBG dialog " + ShadowDialog.getLatestDialog());
    }
}
