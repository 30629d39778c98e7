package com.brivetor.stv.popvod.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.brivetor.common.util.util.MacUtils;
import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.stv.popvod.app.MyApplication;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Device id (the box MAC, "AA:BB:CC:DD:EE:FF") and the stored activation code. The id is one of
 * two sentinels when it can't be had: OPEN_WIFI (only Wi-Fi can give it and Wi-Fi is off) or
 * ID_ERROR (no interface gives one).
 */
public class DeviceHelper {
    public static final String OPEN_WIFI = "OPEN_WIFI";
    public static final String ID_ERROR = "ID_ERROR";
    /**
     * Six hex pairs, each pair optionally followed by ':', '-' or '.', so "aabbccddeeff" and
     * "AA-BB-CC-DD-EE-FF" both match. find() takes the first such run in the text, e.g. an SSID
     * "Box_a1b2c3d4e5f6" gives "A1:B2:C3:D4:E5:F6".
     */
    private static final Pattern MAC = Pattern.compile("([0-9A-Fa-f]{2})[:\\-.]?([0-9A-Fa-f]{2})[:\\-.]?([0-9A-Fa-f]{2})"
            + "[:\\-.]?([0-9A-Fa-f]{2})[:\\-.]?([0-9A-Fa-f]{2})[:\\-.]?([0-9A-Fa-f]{2})");

    /** Ethernet MAC, else the wlan0 MAC; OPEN_WIFI when neither is there and Wi-Fi is off. */
    public static String getDeviceId() {
        // fromWifi is false so that a miss yields ID_ERROR, which the checks below depend on;
        // OPEN_WIFI here would skip the wlan0 fallback.
        String id = parseMac(MacUtils.getEthernetMac(), false);
        if (ID_ERROR.equals(id)) {
            id = parseMac(MacUtils.getWifiMacFromSystem(), false);
        }
        if (ID_ERROR.equals(id)) {
            // Reached only when neither interface gave a MAC. With Wi-Fi on, or no WifiManager,
            // ID_ERROR is returned.
            WifiManager wifi = (WifiManager) MyApplication.mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null && !wifi.isWifiEnabled()) {
                return OPEN_WIFI;
            }
        }
        return id;
    }

    /**
     * The MAC written in text (a bare MAC or an SSID that carries one), as "AA:BB:CC:DD:EE:FF".
     * Without a usable one: OPEN_WIFI when the text came from Wi-Fi, else ID_ERROR.
     */
    public static String parseMac(String text, boolean fromWifi) {
        // Null is read as empty text and so ends in the sentinel.
        Matcher m = MAC.matcher(text == null ? "" : text);
        if (m.find()) {
            StringBuilder sb = new StringBuilder(m.group(1));
            for (int i = 2; i <= 6; i++) {
                sb.append(':').append(m.group(i));
            }
            // Locale.ENGLISH keeps the result the same whatever the device locale is.
            String mac = sb.toString().toUpperCase(Locale.ENGLISH);
            // The all-zero MAC and 02:00:00:00:00:00 are treated like no match.
            if (!"00:00:00:00:00:00".equals(mac) && !"02:00:00:00:00:00".equals(mac)) {
                return mac;
            }
        }
        return fromWifi ? OPEN_WIFI : ID_ERROR;
    }

    /**
     * Same result and the same sentinel rules as parseMac.
     */
    public static String resolveMac(String bssid, boolean fromWifi) {
        return parseMac(bssid, fromWifi);
    }

    /** The code of the last successful activation ("" when none). */
    public static String getCode() {
        // "user_code" is also the key saveCode writes; both must stay in step.
        return PreferenceUtils.getString(MyApplication.mContext, "user_code", "");
    }

    public static String getActivationCode() {
        return getCode();
    }

    public static void saveCode(String code) {
        PreferenceUtils.putString(MyApplication.mContext, "user_code", code);
    }
}
