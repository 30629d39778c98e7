/*
 * Lets the user enter an access code on a TV, from a 16-key on-screen keypad or the remote's digit
 * and A–F keys, and sends it with the device ID to LoginManager. The ID comes from DeviceHelper at
 * start. When that ID is empty or "OPEN_WIFI", Wi-Fi is switched on if needed and a
 * WifiStateMonitor calls onWifiStateChanged until a MAC is resolved; a delayed handler message
 * raises a Wi-Fi tip if none arrives. The result comes back as a sticky GuestLoginEvent: success
 * saves the code, flags a code change in AppConfig and moves on, and failure shows a typed
 * ConnectRemindDialog.
 */
package com.brivetor.stv.popvod.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.AppStateManager;
import com.brivetor.common.util.util.CommonUtils;
import com.brivetor.common.util.util.DeviceUtil;
import com.brivetor.common.util.util.NetworkUtil;
import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.common.util.util.WifiInfoUtil;
import com.brivetor.common.util.util.WifiStateListener;
import com.brivetor.common.util.util.WifiStateMonitor;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.KeyAdapter;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.config.AppConfig;
import com.brivetor.stv.popvod.event.ExitAppEvent;
import com.brivetor.stv.popvod.event.GuestLoginEvent;
import com.brivetor.stv.popvod.event.LoginStatusEvent;
import com.brivetor.stv.popvod.login.LoginManager;
import com.brivetor.stv.popvod.util.DeviceHelper;
import com.brivetor.stv.popvod.util.GeneralUtils;
import com.brivetor.stv.popvod.util.GridSpacingDecoration;
import com.brivetor.stv.popvod.util.ToastUtil;
import com.brivetor.stv.popvod.view.BaseRecyclerViewTV;
import com.brivetor.stv.popvod.view.ConnectRemindDialog;
import com.brivetor.stv.popvod.view.EditViewNoFocus;
import com.brivetor.stv.popvod.view.ExitAppDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for the submit, delete and clear views, and as the key listener for
 * the keypad adapter.
 */
public class LoginActivity extends BaseActivity implements WifiStateListener, KeyAdapter.OnKeyClickListener {

    private String mac;
    /**
     * code holds the text last submitted after trimming and upper-casing. lastCode holds the code
     * prefilled at start, or the last one accepted, and markCodeChanged compares the two.
     */
    private String code, lastCode;
    private String errorCode;
    ConnectRemindDialog tipDialog;
    private WifiStateMonitor macFetcher;
    private ExitAppDialog exitDialog;
    /**
     * Records the time of the last back press that showed the exit toast. Starting at 0 means the
     * first press always shows the toast.
     */
    private long lastBackTime = 0;

    /**
     * Delay before the Wi-Fi tip appears after a Wi-Fi state other than 0 or 1.
     */
    private static final Long DELAY_MILLIS = 2000l;
    private TextView versionText;
    private ImageView loadingImage;
    private TextView macText;
    private EditViewNoFocus codeInput;
    private LinearLayout deleteLayout;
    private LinearLayout clearLayout;
    private BaseRecyclerViewTV keyboardGrid;
    private TextView daysText;
    private TextView statusText;
    private TextView submitButton;
    private KeyAdapter keyboardAdapter;
    private ArrayList<String> keyList;
    /**
     * Days left on the code. It is read from preferences, with -1 when nothing is stored, and
     * replaced by the server value on a successful login.
     */
    private int validityDays;

    /**
     * Only message 1 is used: the delayed Wi-Fi tip that onWifiStateChanged posts.
     */
    private final Handler handler = new LoginHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initViews();
        initFocusAndListeners();
        initData();

        // Registered after initData, so a sticky login result posted earlier is delivered here
        // with the views and the stored code in place; unregistered in onDestroy.
        EventBus.getDefault().register(this);

    }

    private void initViews() {

        versionText = (TextView) findViewById(R.id.version_tv);
        loadingImage = (ImageView) findViewById(R.id.loading_iv);
        macText = (TextView) findViewById(R.id.tv_mac);
        codeInput = (EditViewNoFocus) findViewById(R.id.et_login);

        deleteLayout = (LinearLayout) findViewById(R.id.rl_del);
        clearLayout = (LinearLayout) findViewById(R.id.rl_clear);

        keyboardGrid = (BaseRecyclerViewTV) findViewById(R.id.word_gridView);

        daysText = (TextView) findViewById(R.id.tv_days);
        statusText = (TextView) findViewById(R.id.tv_status);

        submitButton = (TextView) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
    }

    private void initFocusAndListeners() {
        // Submit starts with focus, so it is the first target for remote navigation and can send
        // the prefilled code at once.
        submitButton.requestFocus();
        submitButton.requestFocusFromTouch();
        submitButton.setOnClickListener(this);

        deleteLayout.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
    }

    private void initData() {
        versionText.setText("V " + DeviceUtil.getVersionName(this));

        // -1 is the default when no period has been stored. refreshExpiry handles it like any
        // non-positive value and shows the expired text.
        validityDays = PreferenceUtils.getInt(mContext, "validityPeriod", -1);
        refreshExpiry();

        // Keys in grid order are "1" to "9", then "0", then "A" to "F" (65 is 'A' in ASCII), 16 in
        // all. The 8-column grid lays them out as two rows, and onKeyClick indexes this list by
        // position.
        keyList = new ArrayList<String>();
        for (int i = 1; i < 10; i++) {
            keyList.add("" + i);
        }
        keyList.add("0");
        for (int i = 0; i < 6; i++) {
            char c = (char) (65 + i);
            keyList.add("" + c);
        }

        keyboardAdapter = new KeyAdapter(this, keyList, true);
        keyboardAdapter.setOnKeyClickListener(this);

        int gridSpace = (int) mContext.getResources().getDimension(R.dimen._3px_in720p);
        keyboardGrid.addItemDecoration(new GridSpacingDecoration(gridSpace, gridSpace,8));
        keyboardGrid.setLayoutManager(new GridLayoutManager(this, 8, GridLayoutManager.VERTICAL, false));
        keyboardGrid.setAdapter(keyboardAdapter);


        mac = DeviceHelper.getDeviceId();
        AppLog.i("LoginActivity", "mac:" + mac);

        // An empty ID and "OPEN_WIFI" are resolved through Wi-Fi. "ID_ERROR" instead shows tip
        // type 4 and stops there, so the ID line is never filled.
        if (TextUtils.isEmpty(mac) || "OPEN_WIFI".equals(mac) || "ID_ERROR".equals(mac)) {
            if ("ID_ERROR".equals(mac)) {
                hideExpiry();
                showTip(4, this.getString(R.string.own_login_not_get_id));
            }else {
                WifiManager wifiManager = (WifiManager) MyApplication.mContext.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    if (!wifiManager.isWifiEnabled()) {
                        AppLog.i("LoginActivity","open wifi switch");
                        // Recorded so that onWifiStateChanged switches Wi-Fi back off once the MAC
                        // has been read.
                        wifiOpenedByApp = true;
                        wifiManager.setWifiEnabled(true);
                    }
                    // The monitor reports through onWifiStateChanged. It is unregistered there
                    // once an address is found, or in onDestroy.
                    macFetcher = new WifiStateMonitor(this, this);
                }
            }
        } else {
            macText.setText(String.format(getString(R.string.login_id), mac));

        }
        // The saved code is prefilled and also taken as lastCode, so markCodeChanged flags only a
        // code that differs from it.
        code = DeviceHelper.getCode();
        codeInput.setText(code);
        lastCode = code;

    }

    private void refreshExpiry() {
        // Example: 30 stored days shows the will-expire text with 30, while 0 or -1 shows the
        // expired text. Each branch recolours the status and days text together.
        if (validityDays > 0) {
            daysText.setText(String.format(getString(R.string.code_will_be_expired), validityDays));
            setStatusColor(Color.parseColor("#3BDE2A"));
        } else if (validityDays <= 0) {
            daysText.setText(getString(R.string.your_code_is_expired));
            setStatusColor(Color.parseColor("#999999"));
        } else {
            daysText.setVisibility(View.GONE);
            setStatusColor(Color.parseColor("#999999"));
        }
    }

    private void hideExpiry() {
        daysText.setVisibility(View.GONE);
        setStatusColor(Color.parseColor("#999999"));
    }

    private void setStatusColor(int color) {
        statusText.setTextColor(color);
        daysText.setTextColor(color);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submitCode();
                break;
            case R.id.rl_del:
                deleteLastChar();
                break;
            case R.id.rl_clear:
                codeInput.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Removes one trailing character. An empty field is left as it is.
     */
    private void deleteLastChar() {
        String oldCode = codeInput.getText().toString();
        if (oldCode != null && oldCode.length() > 0) {
            String newCode = oldCode.substring(0, oldCode.length() - 1);
            codeInput.setText(newCode);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Remote keys map to the keypad's characters. KEYCODE_0 is 7, and 7 + 41 = 48 is '0'.
        // KEYCODE_A is 29, and 29 + 36 = 65 is 'A'. Only A to F are accepted, matching the
        // keypad's letters.
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            char c = (char) (keyCode + 41);
            appendChar("" + c);
        } else if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_F) {
            char c = (char) (keyCode + 36);
            appendChar("" + c);
        } else {

            switch (keyCode) {
                case KeyEvent.KEYCODE_DEL:
                    deleteLastChar();
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    submitCode();
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // Users who are not VIP must press back twice within 2000 ms. The first press
                    // records the time, shows a toast and consumes the key. A second press, say
                    // 1500 ms later, posts ExitAppEvent(true) for onExitApp. A press more than
                    // 2000 ms later starts the cycle again. VIP users simply close this screen.
                    if (!AppConfig.isVip) {
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastBackTime > 2000) {
                            lastBackTime = currentTime;
                            ToastUtil.makeToast(getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
                            return true;
                        } else {
                            EventBus.getDefault().post(new ExitAppEvent(true));
                        }
                    } else {
                        finish();
                    }
                    break;

            }
        }
        // Every key handled above, except the consumed first back press, still reaches the
        // superclass handler.
        return super.onKeyDown(keyCode,keyEvent);
    }

    private void submitCode() {
        // first check network
        if (NetworkUtil.getNetworkType(this) == 0) {
            showTip(1, "");
        } else if ("OPEN_WIFI".equals(mac)) {
            showTip(2, "");
        } else if ("ID_ERROR".equals(mac)) {
            showTip(4, this.getString(R.string.own_login_not_get_id));
        } else {
            // While LoginManager reports login type 1 with loginState 0, a submit sends no
            // request.
            if (LoginManager.getInstance().getLoginType() == 1
                    && LoginManager.getInstance().loginState == 0){
            }else {
                // Example: " ab12" is sent as "AB12". markCodeChanged and applyLoginSuccess later
                // use this same value.
                code = codeInput.getText().toString().trim().toUpperCase();

                if (!TextUtils.isEmpty(mac)) {
                    if (!TextUtils.isEmpty(code)) {
                        // The spinner stays until GuestLogin receives the result and hides it.
                        CommonUtils.showLoading(loadingImage, true);

                        LoginManager.getInstance().login(mac, code, 0);

                    } else {
                        ToastUtil.makeToast(getString(R.string.login_code_not_empty), 1).show();
                    }
                } else {
                    ToastUtil.makeToast(getString(R.string.login_id_not_empty), 1).show();
                }
            }
        }
    }

    /**
     * Sets the global flags only when a previous code existed and differs from the one just
     * accepted. NewestFragment reads codeChanged to drop its list and refetch. lastCode then
     * advances, so the flags are set once per change.
     */
    private void markCodeChanged() {
        if (!TextUtils.isEmpty(lastCode) && !lastCode.equals(code)) {
            AppConfig.hasPlayed = true;
            AppConfig.codeChanged = true;

            lastCode = code;
        }
    }

    /**
     * Because the subscription is sticky, a result posted before registration is still delivered.
     * Only login type 0 is handled, and the event is then removed so no later subscriber receives
     * it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void GuestLogin(GuestLoginEvent evt) throws IOException {
        if (evt != null && evt.getLoginType() == 0) {
            AppLog.e("LoginActivity", "GuestLogin " + evt.toString());
            CommonUtils.showLoading(loadingImage, false);
            if ("succeed".equals(evt.getType())) {
                // The server period replaces the stored one before applyLoginSuccess redraws the
                // expiry line. markCodeChanged runs before saveCode, while code still holds the
                // newly accepted value.
                validityDays = evt.getValidityPeriod();
                markCodeChanged();
                if (validityDays > 0) {
                    ToastUtil.makeToast(getString(R.string.code_is_well), 1)
                            .show();
                }
                applyLoginSuccess();
                // When the loginFromPlayInfo extra is set, the screen only finishes and returns to
                // its caller. Otherwise MainActivity starts and a sticky LoginStatusEvent(true) is
                // posted for its subscribers.
                if (getIntent() != null && getIntent().getBooleanExtra(AppConfig.loginFromPlayInfo,false)){

                }else {
                    Intent it = new Intent(this, MainActivity.class);
                    Bundle bundle = new Bundle();
                    it.putExtras(bundle);
                    startActivity(it);

                    EventBus.getDefault().postSticky(new LoginStatusEvent(true));
                }
                this.finish();

            } else {
                errorCode = evt.getError();
                handleLoginFailure();
            }
            EventBus.getDefault().removeStickyEvent(evt);
        }
    }

    /**
     * Failure handling runs in order. No network shows tip 1, and an empty error shows tip 3 with
     * the generic text. A numeric error is mapped through GeneralUtils. A non-numeric one, e.g.
     * "abc", throws NumberFormatException and is shown raw in the login_fail format.
     */
    private void handleLoginFailure() {
        daysText.setVisibility(View.GONE);
        setStatusColor(Color.parseColor("#999999"));

        if (NetworkUtil.getNetworkType(this) == 0
                || !CommonUtils.isNetworkAvailable()) {
            showTip(1, "");
        } else if (TextUtils.isEmpty(errorCode)) {
            showTip(3, getString(R.string.dialog_no_login));
        } else {
            try {
                if (Integer.parseInt(errorCode) == 1
                        || Integer.parseInt(errorCode) == -1) {

                    // Errors 1 and -1 mark the code as expired: the stored period becomes 0. The
                    // user_token is also cleared when the rejected code is the saved one, and with
                    // an empty token MovieFragment and NewestFragment send the user back here.
                    PreferenceUtils.putInt(MyApplication.mContext, "validityPeriod", 0);
                    if (code != null
                            && code.equals(DeviceHelper.getCode())) {
                        PreferenceUtils.putString(MyApplication.mContext, "user_token", "");
                    }

                    daysText.setVisibility(View.VISIBLE);
                    daysText.setText(getString(R.string.your_code_is_expired));
                }
                showTip(3,
                        GeneralUtils.getErrorMessage(this, Integer.parseInt(errorCode)));
            } catch (Exception e) {
                showTip(3, String.format(getString(R.string.login_fail), errorCode));
            }
        }
    }

    private void applyLoginSuccess() {
        daysText.setVisibility(View.VISIBLE);
        refreshExpiry();

        // Saving makes this code the prefill the next time this screen opens.
        DeviceHelper.saveCode(code);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the bus subscription, the Wi-Fi receiver and any pending Wi-Fi tip message, so
        // none of them reaches this screen after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (macFetcher != null) {
            macFetcher.unregisterWifiReceiver();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * macResolved turns true once an address is read, after which Wi-Fi callbacks do nothing.
     * wifiOpenedByApp records that this screen switched Wi-Fi on.
     */
    private boolean macResolved = false;
    private boolean wifiOpenedByApp = false;
    @Override
    public void onWifiStateChanged(int state) {
        // Any state other than 0 or 1 restarts a 2000 ms timer. Message 1 is removed first, so
        // repeated states keep pushing the tip back, and it appears only if no state 0 or 1
        // arrives in time.
        if (state != 0 && 1 != state) {
            hideExpiry();
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, DELAY_MILLIS);
        } else if (!macResolved) {
            // Cancels the pending Wi-Fi tip, since a state 0 or 1 has arrived.
            handler.removeCallbacksAndMessages(null);
            String bssId;
            bssId = WifiInfoUtil.getMacAddress(MyApplication.mContext);
            if (!TextUtils.isEmpty(bssId)) {
                macResolved = true;
                // The resolved ID can still be "OPEN_WIFI". In that case tip 2 is shown instead of
                // the ID.
                mac = DeviceHelper.resolveMac(bssId.trim(), true);
                if (!TextUtils.isEmpty(mac) && !("OPEN_WIFI").equals(mac)) {
                    AppLog.i("LoginActivity", "wifi mac:" + mac);
                    macText.setText(String.format(getString(R.string.login_id), mac));
                    // Only a type 2 dialog is dismissed, since that is the Wi-Fi tip this
                    // resolution answers.
                    if (tipDialog != null && tipDialog.isShowing()
                            && tipDialog.getType() == 2) {
                        tipDialog.dismiss();
                    }
                } else {
                    showTip(2, "");
                }
                if (wifiOpenedByApp) {
                    WifiManager wifiManager = (WifiManager) MyApplication.mContext.getSystemService(Context.WIFI_SERVICE);
                    if (wifiManager != null && wifiManager.isWifiEnabled()) {
                        wifiManager.setWifiEnabled(false);
                        wifiOpenedByApp = false;
                    }
                }
                if (macFetcher != null) {
                    macFetcher.unregisterWifiReceiver();
                    macFetcher = null;
                }
            } else if (1 == state) {
                hideExpiry();
                showTip(2, "");
            }
        }
    }

    /**
     * The message "exit_app" opens the exit dialog instead of a tip. Every other call replaces
     * tipDialog with a new dialog of the given type, and onWifiStateChanged later checks that
     * type.
     */
    private void showTip(int error, String msg) {
        if ("exit_app".equals(msg)) {
            showExitDialog();
        } else {
            tipDialog = new ConnectRemindDialog(error, msg);
            tipDialog.show();
        }
    }

    private void showExitDialog() {
        // At most one exit dialog shows at a time. It is attached to the activity that
        // AppStateManager reports as last.
        if (exitDialog == null || !exitDialog.isShowing()) {
            exitDialog = new ExitAppDialog(AppStateManager.getInstance().getLastActivity());
            exitDialog.show();
        }
    }

    /**
     * Holds the activity weakly, so a queued delayed message does not keep a finished screen in
     * memory. onDestroy also removes pending messages.
     */
    private static class LoginHandler extends Handler {
        private final WeakReference<LoginActivity> activityRef;

        public LoginHandler(LoginActivity activity) {
            activityRef = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null != activityRef) {
                switch (msg.what) {
                    case 1:
                        activityRef.get().showTip(2, "");
                        break;
                }
            }
        }
    }

    @Override
    public void onKeyClick(int postion) {
        // position indexes keyList, so 9 gives "0" and 10 gives "A".
        String s = keyList.get(postion);
        appendChar(s);
    }

    private void appendChar(String s) {
        // Codes are capped at 12 characters. A 12th key is accepted, while a 13th shows the
        // reminder toast and leaves the field unchanged.
        String newCode = codeInput.getText().toString() + s;
        if (newCode != null && newCode.length() > 12) {
            ToastUtil.makeToast(mContext.getString(R.string.login_code_remind),
                    1).show();
        } else {
            codeInput.setText(newCode);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitApp(ExitAppEvent evt) {
        // debugMode is true only between onResume and onPause, so exit events are acted on only
        // while this screen is in front. isExit true exits the app; false shows the exit dialog.
        if (evt != null) {
            if (AppConfig.debugMode) {
                AppLog.i("LoginActivity", "onExitApp  false");
                if (!evt.isExit()) {
                    AppLog.i("LoginActivity", "onExitApp  false");
                    ExitAppDialog dialog = new ExitAppDialog(this);
                    dialog.show();
                } else {
                    GeneralUtils.exitApp(true);
                }
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConfig.debugMode = true;
    }
    @Override
    protected void onPause() {
        super.onPause();
        AppConfig.debugMode = false;
    }
}
