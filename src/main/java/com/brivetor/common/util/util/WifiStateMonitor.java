/*
 * Turns Wi-Fi network-state broadcasts into int callbacks: the constructor registers a receiver
 * that forwards each state to the listener, and unregisterWifiReceiver removes it; a second call
 * does nothing.
 */
package com.brivetor.common.util.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Watches the Wi-Fi connection from construction on and reports each change as the
 * NetworkInfo.State ordinal (0 CONNECTING, 1 CONNECTED, 2 SUSPENDED, 3 DISCONNECTING,
 * 4 DISCONNECTED, 5 UNKNOWN) until unregisterWifiReceiver.
 */
public class WifiStateMonitor {

    private final Context context;
    /**
     * Set to null after unregistering, which is what makes repeated unregister calls harmless.
     */
    private BroadcastReceiver receiver;

    public WifiStateMonitor(Context context, final WifiStateListener listener) {
        this.context = context;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Broadcasts without a NetworkInfo extra are dropped, and so are all of them when
                // no listener was passed.
                if (info != null && listener != null) {
                    listener.onWifiStateChanged(info.getState().ordinal());
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    public void unregisterWifiReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
