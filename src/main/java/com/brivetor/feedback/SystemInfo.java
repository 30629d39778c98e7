/*
 * Collects device facts as display strings: total RAM from /proc/meminfo, screen size, the
 * large-app heap limit and a MAC address. getEthernetMac decides its path with hasPlatformId: when
 * the firmware property is set it parses busybox ifconfig output for eth0, otherwise it falls back
 * to getWifiMacAddress, which reads wlan0 directly on Android 6.0 and later and asks WifiManager
 * below that. All methods are static and keep no state.
 */
package com.brivetor.feedback;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemInfo {
    /**
     * Takes the first line of /proc/meminfo, keeps only its digits and divides by 1024, e.g.
     * "MemTotal: 2048000 kB" becomes "2048000", then 2000, then "2000 M".
     */
    public static String getTotalMemory() {
        String memTotal = "";
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        long initial_memory = 0;
        BufferedReader localBufferedReader = null;
        try {
            FileReader fr = new FileReader(memInfoPath);

            localBufferedReader = new BufferedReader(fr, 8192);
            memTotal = localBufferedReader.readLine();
            localBufferedReader.close();
            Pattern p = Pattern.compile("[^0-9]");
            Matcher m = p.matcher(memTotal);
            // Removing every non-digit leaves just the number, so the label and unit on the line
            // don't matter.
            memTotal = m.replaceAll("").trim();
        } catch (IOException e) {
            if (localBufferedReader != null) {
                try {
                    localBufferedReader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        initial_memory = Integer.parseInt(memTotal) / 1024;
        return initial_memory + " M";
    }

    /**
     * Returns width then height in pixels joined by "*", e.g. "1920*1080".
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        return w + "*" + h;
    }

    /**
     * getLargeMemoryClass gives the per-app heap limit in megabytes for large-heap apps; it is
     * returned as a bare decimal string with no unit.
     */
    public static String getLargeMemoryClass(Context context) {
        StringBuilder result = new StringBuilder();
        ActivityManager info = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        int dalvikHeap;
        dalvikHeap = info.getLargeMemoryClass();
        result.append(dalvikHeap);
        return result.toString();
    }
    /**
     * Returns null when the platform property is set but no ifconfig line mentions hwaddr or the
     * command fails.
     */
    public static String getEthernetMac(Context context) {
        String mac = null;
        if (hasPlatformId()) {
            Process p = null;
            BufferedReader in = null;
            try {
                p = Runtime.getRuntime().exec("busybox ifconfig eth0");
                in = new BufferedReader(new InputStreamReader(p.getInputStream()));
                String str;
                while ((str = in.readLine()) != null) {
                    // Only the search is case-insensitive; the substring is cut from the original
                    // line, so the MAC keeps its printed case.
                    int indexFlag = str.toLowerCase().indexOf("hwaddr");
                    if (indexFlag >= 0) {
                        // Skips the word and one separator character, then trims, e.g. "HWaddr
                        // 00:11:22:33:44:55" gives "00:11:22:33:44:55".
                        mac = str.substring(indexFlag + "hwaddr".length() + 1).trim();
                        break;
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (p != null) {
                    p.destroy();
                }
            }
        } else {
            mac = getWifiMacAddress(context);
        }
        return mac;
    }
    /**
     * Reads ro.product.firmware through reflection on android.os.SystemProperties; true only when
     * a non-empty value comes back, and any reflection error gives false.
     */
    public static boolean hasPlatformId() {
        String str = "android.os.SystemProperties";
        try {
            Class<?> clz = Class.forName(str);
            Method get = clz.getDeclaredMethod("get", String.class);
            Object obj = clz.newInstance();
            String platform = (String) get.invoke(obj, "ro.product.firmware");
            Log.d("devuser", "platform_id = " + platform);
            if (!"".equals(platform)) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null when no wlan0 interface with a hardware address exists, on a SocketException,
     * or when WifiManager or its connection info is null.
     */
    public static String getWifiMacAddress(Context context) {
        String mac = null;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            try {
                //通过循环遍历所有网络接口，找到wlan0,获取其硬件地址
                Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
                while (all.hasMoreElements()){
                    NetworkInterface nif = all.nextElement();
                    if (!"wlan0".equals(nif.getName())){
                        continue;
                    }
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null || macBytes.length==0){
                        continue;
                    }
                    StringBuilder res = new StringBuilder();
                    for (byte b:macBytes){
                        // %02X prints a negative byte as its unsigned value, so 0xFF comes out as
                        // "FF", not a sign; each byte is followed by a colon.
                        res.append(String.format("%02X:", b));
                    }
                    if (res.length()>0){
                        // Drops the trailing colon, so six bytes give the form
                        // "00:1A:2B:3C:4D:5E".
                        res.deleteCharAt(res.length()-1);
                    }
                    mac = res.toString();
                    return mac;
                }
            }catch (SocketException e){

            }

        } else {
            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = (null == wifiMgr) ? null : wifiMgr.getConnectionInfo();
            mac = (null == info) ? null : info.getMacAddress();
        }

        return mac;
    }

}
