package com.brivetor.common.util.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.text.TextUtils;

public class DeviceUtil {

    /**
     * Null when the package lookup fails; the callers turn that into 0 or "".
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The code sent as versionCode to the update check: the app's version code. */
    public static int getDeviceCode(Context context) {
        return getVersionCode(context);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The application's process name (the package name unless the manifest names another). */
    public static String getMainProcessName(Context context) {
        String name = context.getApplicationInfo().processName;
        // A null or empty process name falls back to the package name.
        return TextUtils.isEmpty(name) ? context.getPackageName() : name;
    }

    /** The hardware serial number. */
    public static String getDeviceId() {
        return Build.SERIAL;
    }

    /** True when the device has no hardware H.264 decoder, so the player decodes in software. */
    public static boolean isSoftDecode() {
        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo codec = MediaCodecList.getCodecInfoAt(i);
            String name = codec.getName();
            // Encoders and the platform's software codecs (OMX.google., c2.android.) are skipped,
            // so only a hardware decoder counts.
            if (codec.isEncoder() || name.startsWith("OMX.google.") || name.startsWith("c2.android.")) {
                continue;
            }
            for (String type : codec.getSupportedTypes()) {
                if ("video/avc".equalsIgnoreCase(type)) {
                    return false;
                }
            }
        }
        // This is also true when the device lists no codecs at all.
        return true;
    }
}
