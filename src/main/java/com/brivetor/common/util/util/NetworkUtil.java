/*
 * Sorts the active network from ConnectivityManager into a small int code, and the availability
 * and state checks are built on that code.
 */
package com.brivetor.common.util.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /** 0 = no connected network, 1 = Wi-Fi, 2 = Ethernet, 3 = another connected type. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // An active network that is not yet connected also counts as 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_ETHERNET:
                return 2;
            default:
                return 3;
        }
    }

    /** A network is connected. */
    public static boolean isNetworkAvailable(Context context) {
        // A null context gives false before getNetworkType is called, because getNetworkType would
        // fail on null.
        return context != null && getNetworkType(context) != 0;
    }

    public static int getNetworkState(Context context) {
        return getNetworkType(context);
    }
}
