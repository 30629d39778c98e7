/*
 * Probes the device for a wlan0 interface and an su binary in a fixed set of folders. It also
 * reads system properties by reflection on the hidden android.os.SystemProperties class.
 */
package com.brivetor.common.util.util;

import java.io.File;
import java.net.NetworkInterface;

public class SystemUtil {

    /** The device has a Wi-Fi interface (wlan0). */
    public static boolean isWifiAvailable() {
        try {
            // getByName returns null when no such interface exists.
            return NetworkInterface.getByName("wlan0") != null;
        } catch (Exception e) {
            return false;
        }
    }

    /** The system has a superuser (su) binary. */
    public static boolean isSuperDevice() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/", "/vendor/bin/"}) {
            // The first folder that holds su ends the search with true.
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** android.os.SystemProperties.get(key), "" when unset or unreadable. */
    static String getProperty(String key) {
        try {
            // The static get method is invoked with a null receiver.
            Object v = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            return v == null ? "" : v.toString();
        } catch (Exception e) {
            // A missing class or method, or a failed invocation, gives "".
            return "";
        }
    }
}
