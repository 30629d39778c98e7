/*
 * Turns a Home press, reported as a close-system-dialogs broadcast, into a HomeKeyEvent posted on
 * the default EventBus for any subscriber.
 */
package com.brivetor.stv.popvod.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.stv.popvod.event.HomeKeyEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:监听Home键。注册 ACTION_CLOSE_SYSTEM_DIALOGS，reason 为 "homekey" 时发送 HomeKeyEvent
 */
public class HomeKeyWatcherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both checks call equals on the constant, so a null action or reason gives false instead
        // of throwing; any other reason is ignored.
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && "homekey".equals(intent.getStringExtra("reason"))) {
            AppLog.i("HomeKeyWatcherReceiver", "homekey");
            // Posted from the thread that delivers the broadcast; each subscriber's thread mode
            // decides where it runs.
            EventBus.getDefault().post(new HomeKeyEvent());
        }
    }
}
