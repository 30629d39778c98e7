/*
 * Runs a device login on top of the native login session. login() records the MAC and code and
 * queues a background task that ends any previous session, fills the device fields of mUserInfo
 * and starts the native login. Replies reach handleMessage, where a login reply is checked and
 * then confirmed by an encrypted POST to the CMS. Success stores the CMS settings and session
 * values in preferences and posts a sticky GuestLoginEvent, while failure posts an error event and
 * logs out. Heartbeat and key-update messages then refresh the play-link key passed to the
 * registered NativeCallback. loginState goes from 0 to 1 when a login starts, 2 on success and 3
 * on error.
 */
package com.brivetor.stv.popvod.login;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.CommonUtils;
import com.brivetor.common.util.util.CryptoUtil;
import com.brivetor.common.util.util.DeviceUtil;
import com.brivetor.common.util.util.FileUtil;
import com.brivetor.common.util.util.MacUtils;
import com.brivetor.common.util.util.Md5Util;
import com.brivetor.common.util.util.NetworkUtil;
import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.common.util.util.ThreadPool;
import com.brivetor.database.CookieDao;
import com.brivetor.login.CmdBase;
import com.brivetor.login.HeartBeatInfo;
import com.brivetor.login.NativeLogin;
import com.brivetor.login.VanillaInfo;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.config.AppConfig;
import com.brivetor.stv.popvod.event.NetBreakEvent;
import com.brivetor.stv.popvod.event.ExitAppEvent;
import com.brivetor.stv.popvod.event.GuestLoginEvent;
import com.brivetor.stv.popvod.http.api.BaseApi;
import com.brivetor.stv.popvod.http.client.HttpCacheManager;
import com.brivetor.stv.popvod.http.client.HttpDownloader;
import com.brivetor.stv.popvod.http.codec.JsonParser;
import com.brivetor.stv.popvod.http.codec.RequestCodec;
import com.brivetor.stv.popvod.http.resultBean.LoginResultBean;

import org.greenrobot.eventbus.EventBus;

import java.net.URLEncoder;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LoginManager extends NativeLogin {
    /**
     * Last heartbeat accepted by handleMessage; handleHeartBeat reads its command and key.
     */
    private HeartBeatInfo heartBeatInfo;
    /**
     * Most recent accepted native reply, set by checkResult and by key updates; verifyCmsLogin
     * reads its CMS URL and account, and applyVanillaInfo reads its play-link key.
     */
    private VanillaInfo vanillaInfo;
    /**
     * Volatile so the unlocked first check in getInstance never sees a partly built instance.
     */
    private static volatile LoginManager instance;
    /**
     * Short error tag for the current attempt: a leading v marks a rejected native reply, m marks
     * a CMS failure, and it is reset to "i" at the start of each check.
     */
    private String lastError;
    /**
     * Current play-link key, replaced only by a non-empty value that differs from it.
     */
    private String playLinkProtect;
    public int loginState = 0;
    /**
     * Set after a successful login so the next logout waits two seconds after ending the native
     * session; every logout clears it.
     */
    private boolean needLogoutDelay;
    /**
     * True from a native reconnect failure until the next successful login reply.
     */
    private boolean reconnectFailed;

    /**
     * Login type from the last login call; every success or error event carries it.
     */
    public int isAuto = 0;

    /**
     * Starts a login unless one with the same MAC and code (compared case-insensitively) is
     * already running. isAuto is updated even when the call then returns early. The code is stored
     * as passed in.
     */
    public void login(String mac, String code, int isAuto) {
        AppLog.i("LoginManager", "login mac=" + mac + "  isAuto = " + isAuto);
        this.isAuto = isAuto;

        if (TextUtils.isEmpty(mac)) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            return;
        }
        String autoCode = "";
        if (code.length() == 12) {
            autoCode = code;
        }
        String upperCode = code.toUpperCase(Locale.ENGLISH);

        // Same credentials: a login still in state 1 is not restarted, but a finished or failed
        // one runs again.
        if (mac.equals(mUserInfo.getMac()) && upperCode.equalsIgnoreCase(mUserInfo.getCode())) {
            if (loginState == 1) {
                return;
            }
        } else {
            // New credentials: the executor is asked to drop any login task still pending, so a
            // stale MAC/code pair is not sent.
            ThreadPool.getExecutor().remove(loginRunnable);
        }
        // State and credentials are set before the task is queued because the task reads them from
        // mUserInfo.
        loginState = 1;
        mUserInfo.setMac(mac);
        mUserInfo.setCode(TextUtils.isEmpty(autoCode) ? code : autoCode);
        ThreadPool.getExecutor().execute(loginRunnable);
    }

    /**
     * Ends any old session before filling the device fields and starting the native login, so the
     * two sessions never overlap.
     */
    private Runnable loginRunnable = new Runnable() {
        @Override
        public void run() {
            logout();
            fillUserInfo();
            nativeLogin(11);
        }
    };

    /**
     * Blocks the calling thread for two seconds when the previous login succeeded, then clears
     * that flag.
     */
    public void logout() {
        nativeLoginOut();
        if (needLogoutDelay) {
            SystemClock.sleep(2000);
        }
        needLogoutDelay = false;
    }

    /**
     * Lazy singleton built on first use with the application context, using double-checked
     * locking.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager(MyApplication.mContext);
                }
            }
        }
        return instance;
    }


    Context mContext;

    private LoginManager(Context context) {
        this.mContext = context;
    }

    // fill user LoginInfo
    private void fillUserInfo() {
        // Fills the app and device fields the native login sends. The platform-specific fields
        // come from PlatformUtils when it finds a chip id.
        mUserInfo.setApp_name(MyApplication.mContext.getString(R.string.app_name));
        mUserInfo.setApp_package(DeviceUtil.getPackageName(MyApplication.mContext));
        mUserInfo.setApp_version(DeviceUtil.getVersionName(MyApplication.mContext));
        mUserInfo.setApp_patch_version("0");
        // 判断pf平台
        if (!PlatformUtils.fillFromPlatform(mUserInfo)) {
            // No chip id found: the chip id becomes "<platform id>+<MAC>", run data is the MD5 of
            // it, and the Wi-Fi MAC is set only if the system returns one.
            String pfInfo = PlatformUtils.getPlatformId();
            AppLog.i("LoginManager", "第三方平台  pfInfo" + pfInfo);
            mUserInfo.setChipid(pfInfo + "+" + mUserInfo.getMac());
            mUserInfo.setSw_version(DeviceUtil.getVersionName(mContext));
            mUserInfo.setRun_data(Md5Util.md5(mUserInfo.getChipid()));
            String wifiMac = MacUtils.getWifiMac(MyApplication.mContext);
            if (!TextUtils.isEmpty(wifiMac)) {
                mUserInfo.setWifi_mac(wifiMac);
            }
        } else {
            //支持自定义 wifi mac 兼容
            String wifiMac = MacUtils.getStaticWifiMac();
            // A static Wi-Fi MAC, when present, takes precedence over the one read from the
            // system.
            if (TextUtils.isEmpty(wifiMac)) {
                AppLog.i("LoginManager", "自产盒子,通用方法 wifi mac");
                wifiMac = MacUtils.getWifiMac(MyApplication.mContext);
                if (!TextUtils.isEmpty(wifiMac)) {
                    mUserInfo.setWifi_mac(wifiMac);
                }
            } else {

                AppLog.i("LoginManager", "自产盒子,自用方法 wifi mac");
                mUserInfo.setWifi_mac(wifiMac);
            }
        }
        mUserInfo.setC_date("2022-01-12-11-36-56");
        // The Ethernet MAC is set on both paths.
        mUserInfo.setEthernet_mac(MacUtils.getEthernetMac());
        AppLog.i("LoginManager", "mUserInfo....=>" + mUserInfo.toString());
    }

    /**
     * Accepts a native reply only if the command is non-negative, the reply is present and its
     * flag is not "e". It then keeps the reply and confirms it with the CMS, calling
     * verifyCmsLogin a second time if the first call fails. Each rejection leaves a tag: for
     * example, command -3 gives "v|-3>" followed by the CommonUtils.isOnline() result.
     */
    private boolean checkResult(int cmd, VanillaInfo vanillaInfo) {
        lastError = "i";
        boolean result;
        if (cmd < 0) {
            lastError = "v|" + cmd + ">" + CommonUtils.isOnline();
            result = false;
        } else if (vanillaInfo == null) {
            lastError = "v|null";
            result = false;
        } else if ("e".equals(vanillaInfo.getFlag())) {
            lastError = vanillaInfo.getResult() + "";
            result = false;
        } else {
            this.vanillaInfo = vanillaInfo;
            if (verifyCmsLogin()) {
                lastError = "";
                result = true;
            } else {
                // retry the CMS login once
                result = verifyCmsLogin();
            }
        }
        return result;
    }

    /**
     * Posts the encrypted request to the CMS URL plus "client/login", adding a slash only when it
     * is missing; a URL ending in "x" becomes "x/client/login". It returns true only when the
     * decrypted JSON reply has result "0". Each failure kind records its own m| tag, and any
     * exception, including a missing field in the reply, ends as false.
     */
    private boolean verifyCmsLogin() {
        if (vanillaInfo == null || TextUtils.isEmpty(vanillaInfo.getCms_url())) {
            return false;
        }

        String url = vanillaInfo.getCms_url().endsWith("/") ? vanillaInfo.getCms_url() : vanillaInfo.getCms_url() + "/";
        url += "client/login";

        // Eight joined fields: MAC, code, account, device id, two empty fields and two fixed
        // values. Their MD5 is the request key, and the key derived from it is also used to
        // decrypt the reply.
        String deContent = RequestCodec.joinEightFields(mUserInfo.getMac(), mUserInfo.getCode(), vanillaInfo.getAccount(), DeviceUtil.getDeviceId(), "", "", "1000","1");
        AppLog.i("LoginManager", "login deContent prepared");
        String deKey = Md5Util.md5(deContent);
        String inKey = CryptoUtil.deriveKey(deKey);
        String content = CryptoUtil.buildContent(deContent, deKey, inKey);
        boolean flag = false;
        try {
            Response response = HttpDownloader.getInstance().post(url, vanillaInfo.getUser_agent(), RequestBody.create(MediaType.parse("text/plain"), content));
            if (response.isSuccessful()) {
                String result = CryptoUtil.decrypt(response.body().string(), inKey);
                LoginResultBean loginResultBean = JsonParser.fromJson(result, LoginResultBean.class);
                if (loginResultBean == null) {
                    AppLog.i("LoginManager"," login result =null");
                }
                if (loginResultBean == null) {
                    lastError = "m|null";
                } else if ("0".equals(loginResultBean.getResult().trim())) {
                    // Session values saved for later requests: mesc, the encoded play parameters
                    // and the token, each trimmed or stripped of newlines first.
                    PreferenceUtils.put(MyApplication.mContext, "user_mesc", loginResultBean.getMesc().trim());
                    PreferenceUtils.put(MyApplication.mContext, "user_play_params", URLEncoder.encode(RequestCodec.encryptSerialsContent(mUserInfo.getCode(), mUserInfo.getMac(), vanillaInfo.getAccount()).replace("\n", ""), "UTF-8"));
                    PreferenceUtils.put(MyApplication.mContext, "user_token", loginResultBean.getToken().trim());
                    flag = true;
                } else {
                    lastError = "m|result " + loginResultBean.getResult();
                }
            } else {
                lastError = "m|recode " + response.code();
                response.close();
            }
        } catch (Exception e) {
            lastError = "m|except ,login cms fail";
        }
        return flag;
    }

    @Override
    protected int handleMessage(int i, CmdBase cmdBase) {
        AppLog.i("LoginManager", "handleMessage => what = " + i + "  data=" + cmdBase);
        switch (i) {
            case 4: // MSG_JType_ReConnectFailed
                AppLog.i("LoginManager", "handleMessage  MSG_JType_ReConnectFailed");
                reconnectFailed = true;

                // With no network type or no connectivity, a break event is posted instead of a
                // retry. Otherwise the stored credentials are sent to login() again, which skips
                // them if a login with them is still in state 1.
                if (NetworkUtil.getNetworkType(MyApplication.mContext) == 0 || !CommonUtils.isOnline()) {
                    AppLog.i("LoginManager", "handleMessage  MSG_JType_ReConnectFailed net break");
                    postNetBreak();
                } else {
                    if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getMac()) && !TextUtils.isEmpty(mUserInfo.getCode())) {
                        AppLog.i("LoginManager", "handleMessage  MSG_JType_ReConnectFailed login again");
                        login(mUserInfo.getMac(), mUserInfo.getCode(), isAuto);
                    }
                }
                break;
            case -10: // StopProcess
                AppLog.i("LoginManager", "native login StopProcess");
                return -1;
            case 1: // heart beat
                if (cmdBase != null && cmdBase instanceof HeartBeatInfo) {
                    heartBeatInfo = (HeartBeatInfo) cmdBase;
                    handleHeartBeat();
                } else {
                    return -1;
                }
                break;
            case 2: // key update
                // A key update flagged "e" is refused; otherwise it replaces the stored reply and
                // pushes any new play-link key.
                if (cmdBase != null && cmdBase instanceof VanillaInfo) {
                    VanillaInfo vanillaInfo = (VanillaInfo) cmdBase;
                    if ("e".equals(vanillaInfo.getFlag())) {
                        return -1;
                    }
                    this.vanillaInfo = vanillaInfo;
                    if (!TextUtils.isEmpty(this.vanillaInfo.getCekey())) {
                        onPlayLinkChanged(this.vanillaInfo.getCekey());
                    }
                } else {
                    return -1;
                }
                break;
            default:
                // A good reply arms the two-second logout delay, clears the reconnect flag and
                // applies the reply. A bad one posts lastError, or "V" plus the code when no tag
                // was recorded.
                if (cmdBase != null && cmdBase instanceof VanillaInfo && checkResult(i, (VanillaInfo) cmdBase)) {
                    needLogoutDelay = true;
                    reconnectFailed = false;
                    if (cmdBase != null) {
                        applyVanillaInfo((VanillaInfo) cmdBase);
                    }
                    return 0;
                } else {
                    if (TextUtils.isEmpty(lastError)) {
                        lastError = "V" + i;
                    }
                    postError(lastError);
                }
                return -1;
        }
        return 0;
    }

    private void postNetBreak() {
        EventBus.getDefault().post(new NetBreakEvent());
    }

    /**
     * Applies an accepted reply. It pushes the play-link key, points BaseApi at the CMS URL, picks
     * the CMS mode, stores code, URL, account and user agent, and then posts success with the
     * validity days.
     */
    private void applyVanillaInfo(VanillaInfo vanillaInfo) {
        if (!TextUtils.isEmpty(this.vanillaInfo.getCekey())) {
            onPlayLinkChanged(this.vanillaInfo.getCekey());
        }
        String cmsUrl = vanillaInfo.getCms_url();
        if (!TextUtils.isEmpty(cmsUrl) && !cmsUrl.endsWith("/")) {
            cmsUrl += "/";
        }
        BaseApi.setBaseUrl(cmsUrl);
        // A missing cms_type and the tag compared here both select mode false; any other type
        // selects true.
        if (vanillaInfo != null && !TextUtils.isEmpty(vanillaInfo.getCms_type())) {
            if ("MAVIS".equals(vanillaInfo.getCms_type())) {
                switchCms(false);
            } else {
                switchCms(true);
            }
        } else {
            switchCms(false);
        }
        // Passes on the mode switchCms has just set.
        HttpCacheManager.getInstance().setCmsType(AppConfig.autoPlayNext);
        PreferenceUtils.put(MyApplication.mContext, "user_code", mUserInfo.getCode());
        PreferenceUtils.put(MyApplication.mContext, "socket_cms_url", cmsUrl);
        BaseApi.setUserAgent(vanillaInfo.getUser_agent());
        PreferenceUtils.put(MyApplication.mContext, "user_account", vanillaInfo.getAccount());
        PreferenceUtils.put(MyApplication.mContext, "socket_agent", vanillaInfo.getUser_agent());
        // Empty or non-numeric days are stored and posted as 0; otherwise "30", for example,
        // stores validityPeriod 30.
        if (!CommonUtils.isNumber(vanillaInfo.getDays()) || TextUtils.isEmpty(vanillaInfo.getDays())) {
            PreferenceUtils.put(MyApplication.mContext, "validityPeriod", 0);
            postSucceed(0, vanillaInfo.getPhone_code());
        } else {
            PreferenceUtils.put(MyApplication.mContext, "validityPeriod", Integer.valueOf(vanillaInfo.getDays().trim()));
            postSucceed(Integer.valueOf(vanillaInfo.getDays()), vanillaInfo.getPhone_code());
        }
    }

    /**
     * Stores the CMS mode in AppConfig.autoPlayNext and in preferences. Only a real change clears
     * the data: for example, current true and requested false gives true == !false, so user data,
     * history, favorites, play records and cached files are wiped on the thread pool.
     */
    private void switchCms(boolean b) {
        if (AppConfig.autoPlayNext == !b) {
            AppLog.i("LoginManager", "change cms,clear data");
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    CookieDao.clearUserData(MyApplication.mContext);
                    CookieDao.clearHistory(MyApplication.mContext);
                    CookieDao.clearFavorites(MyApplication.mContext);
                    CookieDao.clearPlayRecords(MyApplication.mContext);
                    FileUtil.deleteDir(FileUtil.getCacheDir("ColorTV_VOD"));
                    FileUtil.clearCache(MyApplication.mContext);
                    FileUtil.clearData(MyApplication.mContext);
                }
            });
        }
        AppConfig.autoPlayNext = b;
        PreferenceUtils.put(MyApplication.mContext, "is_samavis", b);
    }

    private void handleHeartBeat() {
        // Heartbeat commands not listed below are ignored.
        switch (heartBeatInfo.getCmd()) {
            case 4: // new play link key
                onPlayLinkChanged(heartBeatInfo.getCekey());
                break;
            case 5: // exit requested by server
                AppLog.e("LoginManager", "Exit App By Server");
                EventBus.getDefault().post(new ExitAppEvent(false));
                break;
            case 7: // server message
                AppLog.i("LoginManager", "server smg = " + heartBeatInfo.getMessage());
                break;
        }
    }

    public boolean isReconnectFailed() {
        return reconnectFailed;
    }

    public int getLoginState() {
        return loginState;
    }

    public int getLoginType() {
        return isAuto;
    }

    /**
     * Ends the native session and drops the CMS session this login stored.
     */
    public void clearLoginData() {
        // May block for two seconds when the last login succeeded.
        logout();
        PreferenceUtils.put(MyApplication.mContext, "user_token", "");
        PreferenceUtils.put(MyApplication.mContext, "user_mesc", "");
        PreferenceUtils.put(MyApplication.mContext, "user_play_params", "");
    }

    /**
     * Empty or repeated keys are ignored, so the callback fires only on a real change. The new key
     * is kept even with no callback set, so getPlayLinkProtect still returns it.
     */
    public void onPlayLinkChanged(String newLinkProtect) {
        AppLog.i("LoginManager", "onNativePlayLinkChanged newLinkProtect = " + newLinkProtect);
        if (!TextUtils.isEmpty(newLinkProtect) && !newLinkProtect.equals(playLinkProtect)) {
            playLinkProtect = newLinkProtect;
            if (callback != null) {
                callback.onLinkChanged(playLinkProtect);
            }
        }
    }

    public String getPlayLinkProtect() {
        return playLinkProtect;
    }

    @Override
    protected int getCurrentProgrammeId() {
        int i = 0;
        if (callback != null) {
            i = callback.getProgrammeId();
        }
        AppLog.i("LoginManager", "onNativeGetCurrentProgrammeId channelId = " + i);
        return i;
    }

    /**
     * Single listener: setCallback replaces any earlier one and clearCallback drops it.
     */
    private NativeCallback callback;

    public void setCallback(NativeCallback callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        callback = null;
    }

    /**
     * Sets state 2 and the VIP flag, then posts a sticky success event with the days, the login
     * type and the phone code passed in, so subscribers that register later still receive it.
     */
    private void postSucceed(int days, String autoCode) {
        AppLog.e("LoginManager", "postSucceed");
        loginState = 2;
        AppConfig.isVip = true;
        GuestLoginEvent guestLoginEvent = new GuestLoginEvent();
        guestLoginEvent.setType("succeed");
        guestLoginEvent.setValidityPeriod(days);
        guestLoginEvent.setLoginType(isAuto);
        guestLoginEvent.setAutoCode(autoCode);
        EventBus.getDefault().postSticky(guestLoginEvent);
    }

    /**
     * Sets state 3 and ends the native session before posting a sticky error event. A tag
     * containing -15 or -31 is reduced to that code, so "v|-15>false" becomes "-15"; other tags
     * pass through unchanged.
     */
    private void postError(String errorCode) {
        loginState = 3;
        logout();
        AppLog.e("LoginManager", "postError:" + (TextUtils.isEmpty(errorCode) ? "" : errorCode));
        GuestLoginEvent g = new GuestLoginEvent();
        g.setType("error");
        if (!TextUtils.isEmpty(errorCode)) {
            if (errorCode.contains("-15")) {
                g.setError("-15");
            } else if(errorCode.contains("-31")){
                g.setError("-31");
            } else {
                g.setError(errorCode);
            }
        } else {
            g.setError(errorCode);
        }
        g.setLoginType(isAuto);
        EventBus.getDefault().postSticky(g);
    }

    /**
     * Listener that receives each new play-link key and supplies the current programme id.
     */
    public interface NativeCallback {
        void onLinkChanged(String mLinkProtect);

        int getProgrammeId();
    }
}
