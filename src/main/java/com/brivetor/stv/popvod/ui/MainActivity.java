/*
 * Runs the home screen: five title tabs drive a ViewPager of fragments, and side entries open the
 * search, favorites, history, download, settings and login screens. Broadcast receivers keep the
 * clock, the network icon and the login state current. EventBus subscribers react to login
 * results, exit requests, log uploads and reconnect failures by showing or dismissing one shared
 * remindDialog. A delayed handler message starts an update check whose result goes through
 * checkUpdate, or on error or an unusable result into the patch check; both share apkPath and end
 * in onTaskComplete, which the download listener proxy calls. onDestroy unregisters everything and
 * ends the process.
 */
package com.brivetor.stv.popvod.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTask;
import com.brivetor.common.util.util.AppCleanupHelper;
import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.AppStateManager;
import com.brivetor.common.util.util.DeviceUtil;
import com.brivetor.common.util.util.Md5Util;
import com.brivetor.common.util.util.NetworkUtil;
import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.common.util.util.TimeFormatter;
import com.brivetor.common.util.util.UploadLogEvent;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.FragmentPageAdapter;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.config.AppConfig;
import com.brivetor.stv.popvod.event.NetBreakEvent;
import com.brivetor.stv.popvod.event.SideEdgeEvent;
import com.brivetor.stv.popvod.event.ExitAppEvent;
import com.brivetor.stv.popvod.event.FlagEvent;
import com.brivetor.stv.popvod.event.GuestLoginEvent;
import com.brivetor.stv.popvod.event.IntTypeEvent;
import com.brivetor.stv.popvod.event.LoginStatusEvent;
import com.brivetor.stv.popvod.http.api.AppListRequest;
import com.brivetor.stv.popvod.http.api.CheckUpdateApi;
import com.brivetor.stv.popvod.http.api.HotFixRequest;
import com.brivetor.stv.popvod.http.callback.BaseRequest;
import com.brivetor.stv.popvod.http.client.HttpCacheManager;
import com.brivetor.stv.popvod.http.client.HttpManager;
import com.brivetor.stv.popvod.http.resultBean.HotFixBean;
import com.brivetor.stv.popvod.http.resultBean.MsgResultBean;
import com.brivetor.stv.popvod.http.resultBean.MsgRootBean;
import com.brivetor.stv.popvod.login.LoginManager;
import com.brivetor.stv.popvod.receiver.HomeKeyWatcherReceiver;
import com.brivetor.stv.popvod.util.DeviceHelper;
import com.brivetor.stv.popvod.util.GeneralUtils;
import com.brivetor.stv.popvod.util.ServiceController;
import com.brivetor.stv.popvod.util.ToastUtil;
import com.brivetor.stv.popvod.view.CompeteRemindDialog;
import com.brivetor.stv.popvod.view.ConnectRemindDialog;
import com.brivetor.stv.popvod.view.ExitAppDialog;
import com.brivetor.stv.popvod.view.UpdateInstallDialog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnFocusChangeListener, BaseRequest {

    /**
     * The five tab titles in pager order 0 to 4. updateTitleColors paints the one for the current
     * page red (#DA251C) and the rest white.
     */
    private TextView recommendTitle, newestTitle, moviesTitle, tvTitle, showTitle;

    private ImageView netStatusIcon;
    private TextView timeText, dateText;
    private ViewPager viewPager;
    private LinearLayout searchLayout, meLayout, favLayout, historyLayout, downloadLayout, settingLayout;
    /**
     * The title that last took focus or was synced to the page. FlagEvent handling refocuses or
     * recolors it, and it starts as the recommend title.
     */
    private TextView selectedTitle;
    /**
     * True only between onResume and onPause. Clicks and focus changes are ignored otherwise, so
     * focus moves during setup do not switch pages.
     */
    private boolean resumed;

    /**
     * Time of the last back press that showed the exit toast, compared against a 2000 ms window in
     * onKeyDown.
     */
    private long lastBackTime = 0;

    private HomeKeyWatcherReceiver homeKeyReceiver;
    private List<BaseFragment> fragments;
    private FragmentPageAdapter pagerAdapter;
    private ConnectRemindDialog remindDialog;
    private ExitAppDialog exitDialog;

    /**
     * Set by a SideEdgeEvent. While offline, onPageSelected recolors and syncs the titles once per
     * such event and then clears the flag.
     */
    private boolean tabSyncPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Sticky subscribers get a matching sticky event as soon as they register, so a login
        // result posted before this screen opened is still handled.
        EventBus.getDefault().register(this);
        initViews();
        bindListeners();
        initFragments();

        // The receiver updates the network icon, posts IntTypeEvent and retries login when
        // connectivity returns. It is unregistered in onDestroy.
        if (netChangeReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(netChangeReceiver, intentFilter);
        }
        registerHomeKeyWatcher();
        //版本更新
        int versionCode = PreferenceUtils.get(this, "app_version_code", 0);
        // The stored code is from the previous launch, and 0 means none was stored. A running
        // version above a stored one means the app was upgraded, e.g. stored 5 and running 6. In
        // that case the app list is fetched so updateCallback can show what changed, and the
        // delayed update check is skipped for this launch. On first run (stored 0) or without an
        // upgrade, the update check is queued instead.
        if (versionCode != 0 && DeviceUtil.getVersionCode(this) > PreferenceUtils.get(this, "app_version_code", 0)) {
            new HttpManager(updateCallback, this).request(new AppListRequest(), MsgRootBean.class);
        } else {
            // Message 1 makes MainHandler call requestUpdateCheck after UPDATE_CHECK_DELAY_MS.
            handler.sendEmptyMessageDelayed(1, UPDATE_CHECK_DELAY_MS);
        }
        // Written after the comparison above, so the next launch compares against the version
        // running now.
        PreferenceUtils.put(this, "app_version_code", DeviceUtil.getVersionCode(this));
    }

    /**
     * Handles the app-list response requested after an upgrade. Errors are ignored.
     */
    private BaseRequest<MsgRootBean> updateCallback = new BaseRequest<MsgRootBean>() {
        @Override
        public void onSuccess(MsgRootBean msgRootBean, String s) {
            showUpdateTip(msgRootBean, s);
        }

        @Override
        public void onError(String s) {
        }

        public void showUpdateTip(MsgRootBean msgRootBean, String s) {
            // Only the first app-list entry is checked. The dialog appears only when its version
            // code equals the running one and it has update text.
            if (msgRootBean != null && msgRootBean.getApplist() != null && msgRootBean.getApplist().size() > 0) {
                MsgResultBean bean = msgRootBean.getApplist().get(0);
                if (bean.getVersioncode() == DeviceUtil.getVersionCode(MyApplication.mContext)) {
                    if (!TextUtils.isEmpty(bean.getUpdatecontent())) {
                        new CompeteRemindDialog(MainActivity.this, bean).show();
                    }
                }
            }
        }
    };

    private void initViews() {
        timeText = (TextView) findViewById(R.id.time_tv);
        dateText = (TextView) findViewById(R.id.date_tv);
        netStatusIcon = (ImageView) findViewById(R.id.net_status_iv);
        recommendTitle = (TextView) findViewById(R.id.title_recommend);
        // Recommend is page 0, the pager's first page, so it starts as the selected title.
        selectedTitle = recommendTitle;
        // Offline, the recommend title takes focus; online, it is only painted red as the selected
        // tab. Because resumed is still false here, this focus gain does not reach
        // handleTitleClick.
        if (GeneralUtils.isNoNetwork()) {
            recommendTitle.requestFocus();
        } else {
            recommendTitle.setTextColor(Color.parseColor("#DA251C"));
        }
        newestTitle = (TextView) findViewById(R.id.title_newest);
        moviesTitle = (TextView) findViewById(R.id.title_movies);
        tvTitle = (TextView) findViewById(R.id.title_tv);
        showTitle = (TextView) findViewById(R.id.title_show);
        viewPager = (ViewPager) findViewById(R.id.main_viewPager);
        searchLayout = (LinearLayout) findViewById(R.id.main_search_ll);
        meLayout = (LinearLayout) findViewById(R.id.main_me_ll);
        favLayout = (LinearLayout) findViewById(R.id.main_fav_ll);
        historyLayout = (LinearLayout) findViewById(R.id.main_history_ll);
        downloadLayout = (LinearLayout) findViewById(R.id.main_download_ll);
        settingLayout = (LinearLayout) findViewById(R.id.main_set_ll);
    }

    /**
     * Success result of requestUpdateCheck, for which this activity is the callback. It is cast to
     * MsgResultBean and passed to checkUpdate.
     */
    @Override
    public void onSuccess(Object result, String cacheTag) {
        checkUpdate((MsgResultBean) result, cacheTag);
    }

    /**
     * Titles listen for both click and focus, so moving focus onto a title is enough to switch
     * pages. The side layouts react only to clicks.
     */
    private void bindListeners() {
        recommendTitle.setOnClickListener(this);
        recommendTitle.setOnFocusChangeListener(this);
        newestTitle.setOnClickListener(this);
        newestTitle.setOnFocusChangeListener(this);
        moviesTitle.setOnClickListener(this);
        moviesTitle.setOnFocusChangeListener(this);
        tvTitle.setOnClickListener(this);
        tvTitle.setOnFocusChangeListener(this);
        showTitle.setOnClickListener(this);
        showTitle.setOnFocusChangeListener(this);

        searchLayout.setOnClickListener(this);
        meLayout.setOnClickListener(this);
        favLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        downloadLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * List order fixes the page positions: 0 recommend, 1 newest, 2 movies, 3 TV serials, 4 shows.
     * This matches handleTitleClick, syncTitleState and updateTitleColors. The three MovieFragment
     * pages differ only in the string passed to newInstance.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(new RecommendFragment());
        fragments.add(new NewestFragment());
        fragments.add(MovieFragment.newInstance("movies_home_cv"));
        fragments.add(MovieFragment.newInstance("tv_serials_home_cv"));
        fragments.add(MovieFragment.newInstance("show_home_cv"));
        pagerAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Sets the network icon once from the current type. Later changes arrive through
        // netChangeReceiver.
        GeneralUtils.setWifiIcon(NetworkUtil.getNetworkType(MyApplication.mContext), netStatusIcon);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so the clock updates only while the
        // screen is visible. onResume refreshes it at once because ACTION_TIME_TICK fires only
        // when the minute changes.
        if (timeTickReceiver != null) {
            registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        refreshTime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (timeTickReceiver != null) {
            unregisterReceiver(timeTickReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed update-check message so MainHandler does not act after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        // Matches the register calls in downloadApk and downloadPatch.
        Aria.download(this).unRegister();
        if (netChangeReceiver != null) {
            unregisterReceiver(netChangeReceiver);
        }
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        //退出应用时注销广播接收者
        unregisterHomeKeyWatcher();
        // exitApp(false) logs out, clears caches and kills the process without finishing other
        // activities, so destroying this screen ends the whole app.
        exitApp(false);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored while this screen is not resumed.
        if (!resumed) return;
        // Every title is a TextView and every other clickable here is a LinearLayout, so the view
        // type alone picks the branch.
        if (v instanceof TextView) {
            handleTitleClick(v);
        } else {
            // Each side layout id maps to one destination screen.
            Intent intent = null;
            switch (v.getId()) {
                case R.id.main_search_ll:
                    intent = new Intent(this, SearchActivity.class);
                    break;
                case R.id.main_fav_ll:
                    intent = new Intent(this, FavoriteActivity.class);
                    break;
                case R.id.main_history_ll:
                    intent = new Intent(this, HistoryActivity.class);
                    break;
                case R.id.main_download_ll:
                    intent = new Intent(this, DownLoadActivity.class);
                    break;
                case R.id.main_set_ll:
                    intent = new Intent(this, SettingActivity.class);
                    break;
                case R.id.main_me_ll:
                    intent = new Intent(this, LoginActivity.class);
                    break;
            }
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Two back presses within 2000 ms exit. A press at 10000 ms sets lastBackTime and
                // shows the toast. A second press at 11500 ms (1500 ms later) calls finish, while
                // one at 13000 ms restarts the window instead.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastBackTime > 2000) {
                    lastBackTime = currentTime;
                    ToastUtil.makeToast(getString(R.string.press_again_to_exit), Toast.LENGTH_SHORT).show();
                    // The first press also stops a running log service, the same way exitApp does.
                    if (AppLog.logServiceRunning) {
                        AppLog.logServiceRunning = false;
                        ServiceController.getInstance().hide();
                        AppCleanupHelper.getInstance().release();
                    }
                    return true;
                } else {
                    // After finish the switch breaks, and the default key handling below still
                    // runs.
                    finish();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tabGetFocusEvent(FlagEvent flagEvent) {
        // A true flag paints the selected title white and returns focus to it. A false flag only
        // paints it red so the current tab stays marked.
        if (selectedTitle != null) {
            if (flagEvent.flag) {
                selectedTitle.setTextColor(Color.parseColor("#FFFFFF"));
                selectedTitle.requestFocus();
            } else {
                selectedTitle.setTextColor(Color.parseColor("#DA251C"));
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        AppLog.i("MainActivity", "onFocusChange v=" + v);
        if (resumed) {
            // A focused title becomes the selected one and switches the pager, so focus alone
            // navigates the tabs. The white color marks focus, and onPageSelected may repaint the
            // titles afterwards.
            if (hasFocus && v instanceof TextView) {
                ((TextView) v).setTextColor(Color.parseColor("#FFFFFF"));
                selectedTitle = (TextView) v;
                handleTitleClick(v);
            }
        }
    }

    /**
     * Maps each title id to its page; any other id does nothing.
     */
    private void handleTitleClick(View v) {
        switch (v.getId()) {
            case R.id.title_recommend:
                selectPage(0);
                break;
            case R.id.title_newest:
                selectPage(1);
                break;
            case R.id.title_movies:
                selectPage(2);
                break;
            case R.id.title_tv:
                selectPage(3);
                break;
            case R.id.title_show:
                selectPage(4);
                break;
        }
    }

    private void selectPage(int position) {
        // Skips setCurrentItem when the pager is already on that page, avoiding a redundant page
        // change.
        if (viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Offline, titles follow the page only when tabSyncPending is set, and clearing it keeps
        // later selections from syncing. Online, every selection recolors the titles but leaves
        // selectedTitle as it is.
        if (GeneralUtils.isNoNetwork()) {
            if (tabSyncPending) {
                tabSyncPending = false;
                updateTitleColors(position);
                syncTitleState(position);
            }
        } else {
            updateTitleColors(position);
        }
    }

    /**
     * Marks that the next page selection came from a side-edge move, so onPageSelected syncs the
     * titles to it while offline.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void leftSwitchRightEvent(SideEdgeEvent event) {
        AppLog.i("MainActivity", "leftSwitchRightEvent");
        tabSyncPending = true;
    }

    /**
     * Positions 0 to 4 map to the titles in pager order. Any other value leaves selectedTitle
     * unchanged.
     */
    private void syncTitleState(int position) {
        switch (position) {
            case 0:
                selectedTitle = recommendTitle;
                break;
            case 1:
                selectedTitle = newestTitle;
                break;
            case 2:
                selectedTitle = moviesTitle;
                break;
            case 3:
                selectedTitle = tvTitle;
                break;
            case 4:
                selectedTitle = showTitle;
                break;
        }
    }

    /**
     * Paints the title at the given position red and the other four white; e.g. position 3 makes
     * tvTitle red. Positions outside 0 to 4 change nothing.
     */
    private void updateTitleColors(int position) {
        switch (position) {
            case 0:
                recommendTitle.setTextColor(Color.parseColor("#DA251C"));
                newestTitle.setTextColor(Color.parseColor("#FFFFFF"));
                moviesTitle.setTextColor(Color.parseColor("#FFFFFF"));
                tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
                showTitle.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 1:
                moviesTitle.setTextColor(Color.parseColor("#FFFFFF"));
                newestTitle.setTextColor(Color.parseColor("#DA251C"));
                recommendTitle.setTextColor(Color.parseColor("#FFFFFF"));
                tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
                showTitle.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 2:
                recommendTitle.setTextColor(Color.parseColor("#FFFFFF"));
                newestTitle.setTextColor(Color.parseColor("#FFFFFF"));
                moviesTitle.setTextColor(Color.parseColor("#DA251C"));
                tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
                showTitle.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 3:
                recommendTitle.setTextColor(Color.parseColor("#FFFFFF"));
                newestTitle.setTextColor(Color.parseColor("#FFFFFF"));
                moviesTitle.setTextColor(Color.parseColor("#FFFFFF"));
                tvTitle.setTextColor(Color.parseColor("#DA251C"));
                showTitle.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case 4:
                newestTitle.setTextColor(Color.parseColor("#FFFFFF"));
                recommendTitle.setTextColor(Color.parseColor("#FFFFFF"));
                moviesTitle.setTextColor(Color.parseColor("#FFFFFF"));
                tvTitle.setTextColor(Color.parseColor("#FFFFFF"));
                showTitle.setTextColor(Color.parseColor("#DA251C"));
                break;
        }
    }

    /**
     * Network type 0 is treated as no connection, here and in showLoginFail.
     */
    private BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                int status = NetworkUtil.getNetworkType(MyApplication.mContext);
                AppLog.i("MainActivity", "ACTION_NET_CHANGE status:" + status);
                GeneralUtils.setWifiIcon(status, netStatusIcon);
                // Posts IntTypeEvent with the raw status so subscribers can react to connectivity
                // changes.
                EventBus.getDefault().post(new IntTypeEvent(status));
                if (status != 0) {
                    // When not VIP, login is retried only on a change from 0 to connected.
                    // lastNetState starts at -1, so the first broadcast after registration never
                    // counts as a restore.
                    if (!AppConfig.isVip && lastNetState == 0) {
                        AppLog.i("MainActivity", "login no success,network restore then auto login");
                        autoLogin();
                    }
                    //正常登录了
                    if (AppConfig.isVip) {
                        //正常登录了，心跳重连失败
                        if (LoginManager.getInstance().isReconnectFailed()) {
                            // Reached for a VIP session whose reconnect failed. It is logged in
                            // again whatever the previous state was.
                            AppLog.i("MainActivity", "login  success,heat reconnect fail");
                            autoLogin();
                        }
                    }

                    // type 1 is the no-network reminder
                    if (remindDialog != null && remindDialog.isShowing() && remindDialog.type == 1) {
                        // Only the no-network dialog (type 1) closes when the network returns;
                        // login-failure dialogs stay open.
                        remindDialog.dismiss();
                    }
                }
                // Recorded for every status, including 0, so the next broadcast can detect a
                // restore.
                lastNetState = status;
            }
        }
    };
    /**
     * -1 means no connectivity broadcast has been handled yet.
     */
    private int lastNetState = -1;

    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                refreshTime();
            }
        }
    };

    /**
     * A non-empty AppConfig.lastTitle overrides the device id from DeviceHelper.
     */
    private void autoLogin() {
        String deviceId;
        if (TextUtils.isEmpty(AppConfig.lastTitle)) {
            deviceId = DeviceHelper.getDeviceId();
        } else {
            deviceId = AppConfig.lastTitle;
        }

        String userId = PreferenceUtils.get(this, "user_code", "");
        // Login is skipped when either id is empty or the device id is one of the two sentinel
        // strings. Login type 1 is the type GuestLogin processes, so the result comes back there.
        if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(userId) && !"OPEN_WIFI".equals(deviceId) && !"ID_ERROR".equals(deviceId)) {
            AppLog.e("MainActivity", "autoLogin");
            LoginManager.getInstance().login(deviceId, userId, 1);
        }
    }

    private void refreshTime() {
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        // The time shows as 24-hour HH:mm, e.g. 14:07. The date text is the weekday, a newline,
        // then day/month/year.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        timeText.setText(timeFormat.format(date));
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        dateText.setText(TimeFormatter.getWeekday(MyApplication.mContext) + "\n" + dateFormat.format(date));
    }

    /**
     * Created with the activity and cleared in onDestroy.
     */
    private final Handler handler = new MainHandler(this);

    private void requestUpdateCheck() {
        // This activity is the callback: onSuccess passes the result to checkUpdate, and onError
        // starts checkPatchUpdate.
        new HttpManager(this, this).request(new CheckUpdateApi(), MsgResultBean.class);
    }


    /**
     * Static and holding only a WeakReference, so a queued message does not keep the activity
     * strongly reachable.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<MainActivity> activityRef;

        public MainHandler(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null) {
                switch (msg.what) {
                    // what 1 is the delayed update check queued by onCreate; other codes are
                    // ignored.
                    case 1:
                        activityRef.get().requestUpdateCheck();
                        break;
                }
            }
        }
    }

    /**
     * Set by checkUpdate and read by downloadApk, onTaskComplete and promptInstall.
     */
    private MsgResultBean updateInfo;
    /**
     * Download destination shared by the app update and the patch. Whichever check ran last
     * decides the file name.
     */
    private String apkPath;
    /**
     * Set only in downloadPatch. Once it is non-empty, onTaskComplete treats the finished download
     * as a patch.
     */
    private String patchMd5;

    /**
     * Reached when the update check fails or returns no usable url and md5.
     */
    private void checkPatchUpdate() {
        AppLog.i("MainActivity", "checkPatchUpdate");
        HotFixRequest request = new HotFixRequest();
        new HttpManager(patchCallback, this).request(request, HotFixBean.class);
    }

    private BaseRequest<HotFixBean> patchCallback = new BaseRequest<HotFixBean>() {
        @Override
        public void onSuccess(HotFixBean result, String cacheTag) {
            handleHotFix(result, cacheTag);
        }

        @Override
        public void onError(String s) {
            AppLog.i("MainActivity", "onError:" + s);
        }

        // Requires both a url and an md5. The file goes to the external cache directory, falling
        // back to external storage, and is named popvod_patch.apk. If neither directory gives a
        // path, nothing is downloaded.
        public void handleHotFix(HotFixBean bean, String s) {
            if (bean != null) {
                AppLog.i("MainActivity", bean.toString());
                if (!TextUtils.isEmpty(bean.getUrl()) && !TextUtils.isEmpty(bean.getMd5())) {
                    // getExternalCacheDir returns null when external storage is unavailable, hence
                    // the empty-string fallback.
                    apkPath = MyApplication.mContext.getExternalCacheDir() == null ? "" : MyApplication.mContext.getExternalCacheDir().getPath();
                    if (TextUtils.isEmpty(apkPath)) {
                        apkPath = Environment.getExternalStorageDirectory().getPath();
                        if (TextUtils.isEmpty(apkPath)) {
                            return;
                        }
                    }
                    apkPath = apkPath + "/popvod_patch.apk";
                    downloadPatch(bean.getUrl(), bean.getMd5());
                }
            }
        }
    };

    /**
     * An existing file whose MD5 matches is applied with Tinker at once. Otherwise the file is
     * deleted and fetched again, and onTaskComplete applies it when the download ends.
     */
    private void downloadPatch(String url, String md5) {
        File apkFile = new File(apkPath);
        // Set before any download starts so onTaskComplete takes the patch branch.
        patchMd5 = md5;
        if (apkFile.exists()) {
            //版本相同的情况下，不重新下载
            if (Md5Util.checkMd5(apkPath, md5)) {
                AppLog.i("MainActivity", "patch already download");
                AppLog.i("MainActivity", "fix patch package");
                com.tencent.tinker.lib.tinker.TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(), apkPath);
                return;
            }
            //删除文件，重新下载
            apkFile.delete();
        }
        // Registers this activity with Aria so download completion reaches onTaskComplete through
        // the listener proxy.
        Aria.download(this).register();
        Aria.download(this).load(url).setDownloadPath(apkPath).start();
    }

    /**
     * Error from requestUpdateCheck. Any failure of the update check falls through to the patch
     * check.
     */
    @Override
    public void onError(String s) {
        checkPatchUpdate();
    }

    /**
     * A result counts as an update only with a non-null url and md5; otherwise the patch check
     * runs instead. The apk path uses the same directory choice as the patch, with the file named
     * ColorTVVOD.apk.
     */
    public void checkUpdate(MsgResultBean item, String s) {
        AppLog.i("MainActivity", "check update:" + (item == null ? "" : item.toString()));
        if (item != null && item.getUrl() != null && item.getMd5() != null) {
            updateInfo = item;
            apkPath = MyApplication.mContext.getExternalCacheDir() == null ? "" : MyApplication.mContext.getExternalCacheDir().getPath();
            if (TextUtils.isEmpty(apkPath)) {
                apkPath = Environment.getExternalStorageDirectory().getPath();
                if (TextUtils.isEmpty(apkPath)) {
                    return;
                }
            }
            apkPath = apkPath + "/ColorTVVOD.apk";
            downloadApk();
        } else {
            checkPatchUpdate();
        }
    }

    /**
     * 下载新版本
     */
    private void downloadApk() {
        AppLog.i("MainActivity", "toDownLoadApk");
        // An already downloaded file is reused only if its MD5 matches updateInfo, which skips the
        // download. A mismatching file is deleted first so Aria writes a fresh copy.
        File apkFile = new File(apkPath);
        if (apkFile.exists()) {
            //版本相同的情况下，不重新下载
            if (Md5Util.checkMd5(apkPath, updateInfo.getMd5())) {
                AppLog.i("MainActivity", "apk already download");
                promptInstall();
                return;
            }
            //删除文件，重新下载
            apkFile.delete();
        }
        Aria.download(this).register();
        Aria.download(this).load(updateInfo.getUrl()).setDownloadPath(apkPath).start();
    }

    /**
     * Called by the download listener proxy. An empty patchMd5 means the finished file is the app
     * update, which is offered for install after an MD5 check. Otherwise the file is checked
     * against patchMd5 and handed to Tinker. A file that fails its check is left in place.
     */
    public void onTaskComplete(DownloadTask task) {
        AppLog.i("MainActivity", "onTaskComplete");
        if (TextUtils.isEmpty(patchMd5)) {
            if (Md5Util.checkMd5(apkPath, updateInfo.getMd5())) {
                promptInstall();
            }
        } else {
            if (Md5Util.checkMd5(apkPath, patchMd5)) {
                AppLog.i("MainActivity", "fix patch package  fileSavePath:" + apkPath);
                com.tencent.tinker.lib.tinker.TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(), apkPath);
            }
        }
    }

    /**
     * Requires updateInfo and a non-empty path. The stored version becomes one above the running
     * one, e.g. running 6 stores 7. At the next launch onCreate then sees an upgrade only if the
     * installed version exceeds 7.
     */
    private void promptInstall() {
        if (updateInfo != null && !TextUtils.isEmpty(apkPath)) {
            new UpdateInstallDialog(this, updateInfo, apkPath).show();
            PreferenceUtils.put(this, "app_version_code", DeviceUtil.getVersionCode(this) + 1);
        }
    }

    /**
     * True until the first GuestLogin result that reaches the end of the handler. While it is
     * true, a non-numeric failure retries the login.
     */
    private boolean firstLogin = true;

    /**
     * 登录接口回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void GuestLogin(GuestLoginEvent guestLoginEvent) throws IOException {
        // Only login type 1, the type autoLogin uses, is processed.
        if (guestLoginEvent != null && 1 == guestLoginEvent.getLoginType()) {
            AppLog.i("MainActivity", "GuestLogin " + guestLoginEvent.toString());
            // "succeed" publishes a sticky LoginStatusEvent(true) and closes any reminder dialog.
            // Every other type publishes false and inspects the error text.
            if ("succeed".equals(guestLoginEvent.getType())) {
                EventBus.getDefault().postSticky(new LoginStatusEvent(true));
                hideRemindDialog();
            } else {
                EventBus.getDefault().postSticky(new LoginStatusEvent(false));
                String text = guestLoginEvent.getError();
                if (!TextUtils.isEmpty(text)) {
                    text = text.trim();
                    try {
                        // Error codes 1 and -1 clear the stored token and validity period. -31
                        // shows a type 3 dialog, and other numbers show a type 0 dialog through
                        // showLoginFail, both with text from GeneralUtils.getErrorMessage. These
                        // numeric paths return before the sticky event is removed and before
                        // firstLogin is cleared.
                        if (Integer.parseInt(text) == 1 || Integer.parseInt(text) == -1) {
                            //清空token和有效期
                            PreferenceUtils.put(MyApplication.mContext, "user_token", "");
                            PreferenceUtils.put(MyApplication.mContext, "validityPeriod", 0);
                        }
                        if ("-31".equals(text)) {
                            remindDialog = new ConnectRemindDialog(3, GeneralUtils.getErrorMessage(MainActivity.this, Integer.parseInt(text)));
                            remindDialog.show();
                            return;
                        } else {
                            showLoginFail(GeneralUtils.getErrorMessage(MainActivity.this, Integer.parseInt(text)), false);
                            return;
                        }
                    } catch (Exception e) {
                        // Non-numeric text, such as exit_app, ends up here and goes to
                        // showLoginFail unchanged, retrying the login if this is the first result.
                        AppLog.i("MainActivity", "Exception: " + e.toString());
                        showLoginFail(text, firstLogin);
                    }
                } else {
                    showLoginFail(text, firstLogin);
                }
            }
            // Removing the sticky event stops it from being delivered again on a later
            // registration.
            EventBus.getDefault().removeStickyEvent(guestLoginEvent);
            firstLogin = false;
        }
    }

    /**
     * exit_app opens the exit dialog. Any other text closes the current dialog first. With a
     * network, autoLogin true retries the login and shows nothing, while false shows a type 0
     * dialog with the text. Without a network a type 1 dialog is shown, which netChangeReceiver
     * closes when connectivity returns.
     */
    private void showLoginFail(String errorCode, boolean autoLogin) {
        AppLog.i("MainActivity", "showLoginFail  " + errorCode);
        if ("exit_app".equals(errorCode)) {
            //退出应用程序
            showExitDialog();
        } else {
            hideRemindDialog();
            if (NetworkUtil.getNetworkType(MainActivity.this) != 0) {
                //自动重登录
                if (autoLogin) {
                    AppLog.i("MainActivity", "showLoginFail autoLogin again");
                    autoLogin();
                    return;
                } else {
                    AppLog.i("MainActivity", "showLoginFail");
                    remindDialog = new ConnectRemindDialog(0, errorCode);
                }
            } else {
                AppLog.i("MainActivity", "showLoginFail no net ");
                remindDialog = new ConnectRemindDialog(1);
            }
            AppLog.i("MainActivity", "remindDialog.show before");
            remindDialog.show();
            AppLog.i("MainActivity", "remindDialog.show");
        }
    }

    private void hideRemindDialog() {
        AppLog.i("MainActivity", "hideRemindDialog");
        if (remindDialog != null && remindDialog.isShowing()) {
            remindDialog.dismiss();
        }
    }

    /****************************
     * 监测键退出应用程序
     ****************************/

    /**
     * 注册广播接收者
     */
    private void registerHomeKeyWatcher() {
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast, among other cases, when the home key is
        // pressed. HomeKeyWatcherReceiver handles it.
        homeKeyReceiver = new HomeKeyWatcherReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, filter);
    }

    /**
     * 注销广播接收者
     */
    public void unregisterHomeKeyWatcher() {
        // Registered in onCreate and unregistered here from onDestroy.
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitApp(ExitAppEvent exitApp) {
        AppLog.i("MainActivity", "onExitApp");
        // Ignored in debug mode. isExit false asks the user through the exit dialog; true exits at
        // once and finishes every tracked activity.
        if (!AppConfig.debugMode && exitApp != null) {
            if (!exitApp.isExit()) {
                AppLog.i("MainActivity", "onExitApp  false");
                showExitDialog();
            } else {
                exitApp(true);
            }
        }
    }

    private void showExitDialog() {
        // Shown only with a network and when no exit dialog is already showing. It is built on the
        // last activity tracked by AppStateManager, so it appears over the screen in front.
        if (!GeneralUtils.isNoNetwork() && (exitDialog == null || !exitDialog.isShowing())) {
            exitDialog = new ExitAppDialog(AppStateManager.getInstance().getLastActivity());
            exitDialog.show();
        }
    }

    /**
     * Stops a running log service, clears the HTTP cache, logs out and resets a stored long to 0.
     * With needShutdown, every tracked activity is finished first. Killing the process ends the
     * app, so callers run nothing after this.
     */
    private void exitApp(boolean needShutdown) {
        AppLog.i("MainActivity", "exitApp");
        if (AppLog.logServiceRunning) {
            AppLog.logServiceRunning = false;
            ServiceController.getInstance().hide();
            AppCleanupHelper.getInstance().release();
        }
        HttpCacheManager.getInstance().clear();
        LoginManager.getInstance().logout();
        PreferenceUtils.putLong(MyApplication.mContext, 0L);
        if (needShutdown) {
            AppStateManager.getInstance().finishAll();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadLogStatus(UploadLogEvent event) {
        if (event != null) {
            ServiceController.getInstance().hide();
            // Upload types 1, 2 and 3 show success, failure and cancel toasts. Any other type
            // shows no toast, but the service is still hidden and released.
            if (event.getUploadType() == 1) {
                ToastUtil.makeToast(mContext.getString(R.string.upload_log_ok), Toast.LENGTH_LONG).show();
            } else if (event.getUploadType() == 2) {
                ToastUtil.makeToast(mContext.getString(R.string.upload_log_fail), Toast.LENGTH_LONG).show();
            } else if (event.getUploadType() == 3) {
                ToastUtil.makeToast(mContext.getString(R.string.upload_log_cancel), Toast.LENGTH_LONG).show();
            }
            AppCleanupHelper.getInstance().release();
        }
    }

    /**
     * 心跳重连失败
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void heatReConnectFailed(NetBreakEvent event) {
        // Any current dialog is closed and replaced by a type 1 dialog with an empty message, the
        // type netChangeReceiver dismisses when the network returns.
        hideRemindDialog();
        remindDialog = new ConnectRemindDialog(1, "");
        remindDialog.show();
    }

    /**
     * 20000 ms, i.e. 20 s between onCreate and the first update check.
     */
    private static final Long UPDATE_CHECK_DELAY_MS = 20000L;

}
