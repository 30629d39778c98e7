/*
 * Reads the app's own package name and installed version name for feedback reports.
 */
package com.brivetor.feedback;

import android.content.Context;
import android.content.pm.PackageManager;

public class FeedbackAppInfo {

    public static String getAppPackage(Context context) {
        return context.getPackageName();
    }

    /**
     * The versionName of the installed package, or "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest declares none; that case also becomes "".
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
