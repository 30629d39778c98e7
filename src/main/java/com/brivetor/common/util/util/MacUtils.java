/*
 * Reads MAC addresses from the named interfaces eth0 and wlan0 through NetworkInterface.
 * getWifiMac tries WifiManager first and falls back to wlan0.
 */
package com.brivetor.common.util.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Locale;

/** MAC addresses as "AA:BB:CC:DD:EE:FF", or "" when unknown. */
public class MacUtils {

    public static String getEthernetMac() {
        return interfaceMac("eth0");
    }

    public static String getMac() {
        return getEthernetMac();
    }

    /** The Wi-Fi MAC of the wlan0 interface. */
    public static String getWifiMacFromSystem() {
        return interfaceMac("wlan0");
    }

    public static String getStaticWifiMac() {
        return getWifiMacFromSystem();
    }

    /** The Wi-Fi MAC from WifiManager; from API 23 that is a fixed placeholder, so wlan0 is read instead. */
    public static String getWifiMac(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        // A null, empty or placeholder value from WifiManager falls back to the interface read.
        if (mac == null || mac.isEmpty() || "02:00:00:00:00:00".equals(mac)) {
            return getWifiMacFromSystem();
        }
        // The value is uppercased to match the format of the interface read.
        return mac.toUpperCase(Locale.ENGLISH);
    }

    private static String interfaceMac(String name) {
        try {
            NetworkInterface nif = NetworkInterface.getByName(name);
            byte[] b = nif == null ? null : nif.getHardwareAddress();
            // A missing interface or one without a hardware address gives "".
            if (b == null || b.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                // Each byte becomes two uppercase hex digits, with a colon before every byte but
                // the first; the bytes 0x0A and 0x1B give "0A:1B".
                sb.append(sb.length() == 0 ? "" : ":").append(String.format(Locale.ENGLISH, "%02X", x));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
