package com.brivetor.common.util.util;

/** Wi-Fi connection state from WifiStateMonitor: a NetworkInfo.State ordinal (0 CONNECTING, 1 CONNECTED, ...). */
public interface WifiStateListener {
    /**
     * Compare with NetworkInfo.State values by their ordinal().
     */
    void onWifiStateChanged(int state);
}
