/*
 * Splash screen that plays a bundled video and decides at start-up whether the device can log in
 * automatically. After five seconds it opens MainActivity or LoginActivity according to
 * autoLoginPending. When the device id needs Wi-Fi, it turns Wi-Fi on if needed and waits for
 * WifiStateMonitor callbacks to read an id from the SSID. It then logs in with that id and
 * restores the Wi-Fi switch. Delayed work goes through a handler that holds the activity weakly:
 * message 1 is navigation and message 2 is the network error dialog. Back must be pressed twice
 * within two seconds to exit.
 */
package com.brivetor.stv.popvod.ui;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.WifiUtils;
import com.brivetor.common.util.util.WifiStateListener;
import com.brivetor.common.util.util.WifiStateMonitor;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.config.AppConfig;
import com.brivetor.stv.popvod.login.LoginManager;
import com.brivetor.stv.popvod.util.DeviceHelper;
import com.brivetor.stv.popvod.util.ToastUtil;
import com.brivetor.stv.popvod.util.GeneralUtils;
import com.brivetor.stv.popvod.view.ConnectRemindDialog;
import com.brivetor.stv.popvod.view.player.CustomerVideoView;

import java.lang.ref.WeakReference;

public class WelcomeActivity extends BaseActivity implements WifiStateListener {
    private static final Long SPLASH_DELAY_MS = 5000L;
    private static final Long ERROR_RETRY_DELAY_MS = 2000L;
    private CustomerVideoView videoView;
    /**
     * Read when message 1 fires; once a login call is made it is set to true, independent of the
     * outcome of that call.
     */
    private boolean autoLoginPending = true;
    private final Handler handler = new WelcomeHandler(this);
    /**
     * Holds the activity through a WeakReference, so a queued message does not keep a finished
     * activity reachable; messages for a collected activity are dropped.
     */
    private static class WelcomeHandler extends Handler {
        private final WeakReference<WelcomeActivity> activityRef;
        public WelcomeHandler(WelcomeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().dispatchMessage(msg.what);
            }
        }
    }
    private long lastBackPressTime = 0;
    private WifiStateMonitor wifiConnector;
    private boolean wifiMacResolved = false;
    /**
     * Set only when this class turned Wi-Fi on, so Wi-Fi is turned off again after the id is read,
     * and a switch the user had on is left alone.
     */
    private boolean wifiEnabledByApp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        videoView = findViewById(R.id.ijkVideoView);
        PreferenceUtils.saveLaunchTime(MyApplication.mContext, System.currentTimeMillis());

        // The preference defaults to true when absent, so autoPlayNext is cleared only by an
        // explicit false.
        if(!PreferenceUtils.getBoolean(MyApplication.mContext, "is_samavis", true)) {
            AppConfig.autoPlayNext = false;
        }
        AppLog.i("WelcomeActivity", "Welcome Constants.isSaMavis="+ AppConfig.autoPlayNext);

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // For what == -10000 the video view is hidden; other errors leave it visible.
                if (what == -10000) {
                    videoView.setVisibility(View.GONE);
                }
                return false;
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });

        videoView.setVideoURI(Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/2131099648"));
        checkLoginState();
        // Scheduled on every path; the Wi-Fi path has these five seconds to set autoLoginPending
        // before the choice is made.
        handler.sendEmptyMessageDelayed(1, SPLASH_DELAY_MS);
    }

    private void dispatchMessage(int what) {
        switch (what) {
            case 1:
                if (autoLoginPending) {
                    startActivity(new Intent(mContext, MainActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                finish();
                break;
            case 2:
                showNetworkErrorDialog();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoView.stopPlayback();
    }

    String mac;
    private void checkLoginState() {
        mac = DeviceHelper.getDeviceId();
        String deviceCode = DeviceHelper.getActivationCode();
        AppLog.i("WelcomeActivity", "mac:" + mac + "   code:" + (TextUtils.isEmpty(deviceCode) ? "" : "***"));
        // Any missing value or either marker id rules out auto login. Only a present code with mac
        // equal to OPEN_WIFI starts the Wi-Fi path. An empty code, an empty mac or ID_ERROR leaves
        // autoLoginPending false, so the splash ends on LoginActivity.
        if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(deviceCode) || "OPEN_WIFI".equals(mac) || "ID_ERROR".equals(mac)) {
            autoLoginPending = false;
            if (!TextUtils.isEmpty(deviceCode) && !"ID_ERROR".equals(mac)) {
                if ("OPEN_WIFI".equals(mac)) {
                    WifiManager wifi = (WifiManager) MyApplication.mContext.getSystemService(Context.WIFI_SERVICE);
                    if (wifi != null) {
                        if (!wifi.isWifiEnabled()) {
                            AppLog.i("WelcomeActivity", "open wifi switch");
                            wifiEnabledByApp = true;
                            wifi.setWifiEnabled(true);
                        }
                        wifiConnector = new WifiStateMonitor(this, this);
                    }
                }
            }
        } else {
            AppLog.i("WelcomeActivity", "autoLogin");
            LoginManager.getInstance().login(mac, deviceCode, 1);
            autoLoginPending = true;
        }
    }

    @Override
    public void onBackPressed() {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: presses at 0 and 1500 ms exit; presses at 0 and 2500 ms show the toast twice,
        // with the second press restarting the window.
        if (currentTimeMillis - lastBackPressTime > 2000) {
            lastBackPressTime = currentTimeMillis;
            if (MyApplication.mContext != null)
                ToastUtil.makeToast(getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(this, (getString(R.string.press_again_to_exit)), Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
            if (ToastUtil.getToast() != null)
                ToastUtil.getToast().cancel();
            // exitApp clears the handler so that a pending message 1 cannot open another activity
            // after exit.
            exitApp();
        }
    }

    private void exitApp() {
        AppLog.i("WelcomeActivity", "exitApp");
        handler.removeCallbacksAndMessages(null);
        GeneralUtils.exitApp(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (wifiConnector != null) {
            wifiConnector.unregisterWifiReceiver();
        }
    }

    @Override
    public void onWifiStateChanged(int state) {
        // States 0 and 1 both try to read the SSID, but wifiMacResolved lets only the first
        // non-empty SSID be used. An empty SSID shows the error dialog only for state 1.
        if (state == 0 || 1 == state) {
            if (!wifiMacResolved) {
                // Cancels an error dialog scheduled by an earlier state of another kind.
                handler.removeMessages(2);
                String ssid = WifiUtils.getCurrentSsid(MyApplication.mContext);
                if (!TextUtils.isEmpty(ssid)) {
                    wifiMacResolved = true;
                    mac = DeviceHelper.parseMac(ssid.trim(), true);
                    AppLog.i("WelcomeActivity", "wifi mac:" + mac);
                    if (!TextUtils.isEmpty(mac) && !"OPEN_WIFI".equals(mac)) {
                        AppLog.i("WelcomeActivity", "autoLogin again");
                        // The id resolved over Wi-Fi stands in for the device id from now on.
                        AppConfig.lastTitle = mac;
                        LoginManager.getInstance().login(mac, DeviceHelper.getActivationCode(), 1);
                        autoLoginPending = true;
                    } else {
                        showNetworkErrorDialog();
                    }

                    // Wi-Fi is switched back off and the monitor is dropped whether or not the
                    // parsed id was usable.
                    if (wifiEnabledByApp) {
                        WifiManager wifi = (WifiManager) MyApplication.mContext.getSystemService(Context.WIFI_SERVICE);
                        if (wifi != null) {
                            if (wifi.isWifiEnabled()) {
                                wifi.setWifiEnabled(false);
                                wifiEnabledByApp = false;
                            }
                        }
                    }
                    if (wifiConnector != null) {
                        wifiConnector.unregisterWifiReceiver();
                        wifiConnector = null;
                    }
                } else if (1 == state) {
                    showNetworkErrorDialog();
                }
            }
        } else {
            // Other states schedule the error dialog two seconds later, replacing any already
            // queued; a state 0 or 1 arriving within that time cancels it.
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(2, ERROR_RETRY_DELAY_MS);
        }
    }

    private void showNetworkErrorDialog() {
        new ConnectRemindDialog(2).show();
    }
}
