package com.brivetor.common.util.util;

import android.content.Context;

public class WifiInfoUtil {

    /** This device's Wi-Fi MAC, read once Wi-Fi is up; "" when unknown. */
    public static String getMacAddress(Context context) {
        // Same result as MacUtils.getWifiMac, including the wlan0 fallback.
        return MacUtils.getWifiMac(context);
    }
}
