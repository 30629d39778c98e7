/*
 * Static helpers that read the application context or AppConfig: network and TV-mode checks,
 * network icon choice, channel names by auto-play setting, image lookup by type, URL test, mapping
 * of login error codes to messages, and a full app shutdown. MyApplication.mContext must be set
 * before the context-based helpers run.
 */
package com.brivetor.stv.popvod.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.AppCleanupHelper;
import com.brivetor.common.util.util.AppStateManager;
import com.brivetor.common.util.util.CommonUtils;
import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.config.AppConfig;
import com.brivetor.stv.popvod.login.LoginManager;
import com.brivetor.stv.popvod.http.client.HttpCacheManager;
import com.brivetor.stv.popvod.http.resultBean.ImgBean;

import java.util.ArrayList;

public class GeneralUtils {

    public static boolean isNoNetwork() {
        return !CommonUtils.isNetworkAvailable(MyApplication.mContext);
    }

    /** True when the system runs in television UI mode (a TV box rather than a phone or tablet). */
    public static boolean isTvDevice() {
        UiModeManager uiModeManager = (UiModeManager) MyApplication.mContext.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static void setWifiIcon(int wifiState, ImageView imageView){
        // Only 2 and 1 have icons of their own; 0, -1 or any other value shows the wifi-off icon.
        if(2 == wifiState) {		// Ethernet
            imageView.setBackgroundResource(R.drawable.ethernet);
        } else if(1 == wifiState) { // WIFI
            imageView.setBackgroundResource(R.drawable.wifi_on);
        } else {
            imageView.setBackgroundResource(R.drawable.wifi_off);
        }
    }

    /**
     * Release is defined as login being turned off in AppConfig.
     */
    public static boolean isRelease() {
        return !AppConfig.loginEnabled;
    }

    public static boolean isSpecialType(String type) {
    // Matches exactly the strings "5", "6" and "8"; null yields false.
    return "5".equalsIgnoreCase(type)
            || "6".equals(type)
            || "8".equals(type) ;
    }

    /**
     * 根据是否自动播放获取频道名
     */
    public static String getMoviesChannelName() {
        // All three channel-name helpers switch on the same AppConfig.autoPlayNext flag.
        return AppConfig.autoPlayNext ? "movies_all" : "android_vod";
    }

    public static String getSerialsChannelName() {
        return AppConfig.autoPlayNext ? "serials_all" : "color_vod_serials";
    }

    public static String getShowChannelName() {
        return AppConfig.autoPlayNext ? "show_all" : "color_vod_show";
    }

    /**
     * The first bean whose type matches wins; a null or empty list returns null, and type itself
     * must be non-null.
     */
    public static String getImageUrlByType(ArrayList<ImgBean> imgBeans,String type){
        if(imgBeans !=null && imgBeans.size() >0){
        for (ImgBean bean : imgBeans) {
            if (type.equals(bean.getType())) {
                return bean.getUrl();
            }
        }
        }
        return null;
    }

    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith("http");
    }

    public static String getErrorMessage(Context context, int errorCode) {
        String errorMsg = "";
        // For example -31 fills the not-my-box text, -4 the login error text, and an unknown code
        // such as -99 falls to default and fills login_fail with "-99".
        switch (errorCode) {

            case -31:
                String notMyBoxMsg = context.getString(R.string.login_fail_not_my_box);
                // The code is passed as a String, so each format resource used here needs a
                // %s-style placeholder.
                errorMsg = String.format(notMyBoxMsg, "" + errorCode);
                break;

            case -27:
            case -22:
            case -4:
                String loginFailMsg = context.getString(R.string.login_error_code);
                errorMsg = String.format(loginFailMsg, "" + errorCode);
                break;

            case -23:
                errorMsg = context.getString(R.string.login_phoneCode_activate_over);
                break;

            case -1:
            case 1:
                errorMsg = context.getString(R.string.your_code_is_expired);
                break;

            case -2:
                errorMsg = context.getString(R.string.account_no_permission);
                break;

            case -15:
                // A marker value rather than display text, for the caller to compare against.
                errorMsg = "exit_app";
                break;

            default:
                String loginMsg = context.getString(R.string.login_fail);
                errorMsg = String.format(loginMsg, "" + errorCode);
                break;
        }
        return errorMsg;
    }

    /**
     * Steps run in order: logout, debug tear-down, HTTP cache clear, a stored long reset to 0,
     * optional finishing of activities, and finally killing the process, after which nothing else
     * in the app runs.
     */
    public static void exitApp(boolean isFinishActivity) {
        AppLog.i("GeneralUtils", "exitApp");
        LoginManager.getInstance().logout();

        if (AppLog.isDebugging) {
            // The flag is cleared before the debug service is hidden and the cleanup runs, and
            // this branch runs only when debugging was on.
            AppLog.isDebugging = false;
            com.brivetor.stv.popvod.util.ServiceController.getInstance().hide();

            AppCleanupHelper.getInstance().cleanup();
        }
        HttpCacheManager.getInstance().clear();

        PreferenceUtils.saveLong(MyApplication.mContext, 0L);

        if (isFinishActivity) {
            AppStateManager.getInstance().finishAllActivities();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
