/*
 * Drives SettingActivity under Robolectric one remote key at a time and checks what each settings
 * page does to stored data, preferences, views and the seeded CMS server. Every test first calls
 * open(), which builds the activity, gives its window focus and asserts the first menu row holds
 * focus. key() then sends a down/up pair through ViewRootImpl and advances the main looper 300 ms,
 * so focus moves and posted work runs. DPAD_DOWN on the menu switches the ViewPager to the
 * matching page index, and menuRow, page and pager look views up in the live activity. tearDown
 * closes whatever open() built.
 */
package com.brivetor.stv.popvod.ui;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.database.CacheInfo;
import com.brivetor.database.CookieDao;
import com.brivetor.database.VideoFav;
import com.brivetor.database.VideoHistory;
import com.brivetor.stubs.cms.CmsServer;
import com.brivetor.stv.popvod.ActivatedState;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.config.AppConfig;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static com.brivetor.stv.popvod.ui.JobsSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings pages (clearing data, sort order, release notes, about, devices, child lock, FAQ and
 * speed test), SettingActivity started as the home
 * screen's settings button starts it. Keys go through the window's input pipeline, so DPAD moves
 * focus as on the TV (the window has focus, no touch mode).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private Application app;
    /**
     * Returned by the seeding in setUp; the device test reads its device list to confirm that each
     * unbind reached the server.
     */
    private CmsServer cms;
    /**
     * Null until open() runs, which is why tearDown checks it before closing the lifecycle.
     */
    private ActivityController<SettingActivity> controller;
    private SettingActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Seeded before each test so SettingActivity starts activated; the returned server is kept
        // for the device-list assertions.
        cms = ActivatedState.seed(app, 30);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Takes the activity through its remaining lifecycle so no live activity from this
            // test is left over for the next one.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void wipeHistoryAloneThenEverything() throws Exception {
        // One history, one favourite and one cache entry, so the counts after each button show
        // which tables that button clears.
        CookieDao.saveVideoHistory(app, new VideoHistory("101", "Silent River", "1", "", 60, 0, 1L, 0, -1, 0));
        CookieDao.saveVideoFav(app, new VideoFav("102", "Iron Coast", "1", "", 0, 0, 1L));
        CookieDao.saveCacheInfo(app, new CacheInfo("f101", "Silent River", "101", "", 100, 0, "", "", "101", 0, -1));
        // Mounted external storage lets the download folder be created here and removed by the
        // wipe.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "ColorTV_VOD");  // downloaded files
        // mkdirs returns false when the folder already exists, so this also asserts the run starts
        // without it.
        assertTrue(folder.mkdirs() && new File(folder, "f101.ts").createNewFile());
        open();

        key(KeyEvent.KEYCODE_DPAD_RIGHT);                       // into the page: "clear history"
        assertTrue(activity.findViewById(R.id.wipe_history_fl).isFocused());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // Clearing history alone empties only the history table: favourites and cache entries each
        // stay at 1.
        assertTrue(ShadowToast.showedCustomToast("Cleared", R.id.remind_tv));
        assertEquals(0, CookieDao.queryAllHistory(app).size());
        assertEquals(1, CookieDao.getAllFavorites(app).size());
        assertEquals(1, CookieDao.getAll(app).size());

        // Three DOWN presses from the first button reach the wipe-all button, so this depends on
        // the order of the page's buttons.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN);                        // "clear everything"
        assertTrue(activity.findViewById(R.id.wipe_all_fl).isFocused());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // The full wipe finishes later, so the test polls until both the cache table is empty and
        // the download folder is gone.
        waitFor(() -> CookieDao.getAll(app).isEmpty() && !folder.exists());
        assertEquals(0, CookieDao.getAllFavorites(app).size());
    }

    @Test
    public void chosenSortOrderIsMarkedKeptAndUsedByTheNextSearch() throws Exception {
        open();
        // DOWN on the menu selects the second row, and the pager follows to page 1.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, pager().getCurrentItem());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(activity.findViewById(R.id.sorting_zero_rl).isFocused());
        // Before any choice, the marker of option 0 is shown, matching the 0 default read below.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sorting_zero_iv).getVisibility());
        // Four DOWN presses from the first option reach the fifth, whose index 4 is the value
        // stored under resource_sort.
        for (int i = 0; i < 4; i++) {
            key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        key(KeyEvent.KEYCODE_DPAD_CENTER);                      // "by name"
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sorting_four_iv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sorting_zero_iv).getVisibility());
        assertEquals(4, (int) PreferenceUtils.get(app, "resource_sort", 0));
        // BACK finishes SettingActivity; the preference written above outlives it and is what the
        // search screen uses next.
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());

        // as MainActivity's search button starts it; the CMS sorts by the order the request carries
        ActivityController<SearchActivity> searchScreen = Robolectric.buildActivity(SearchActivity.class, new Intent(app, SearchActivity.class)).setup().visible();
        SearchActivity search = searchScreen.get();
        // Typing R and O gives the query the search screen sends to the server.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_R));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_O));
        final RecyclerView grid = (RecyclerView) search.findViewById(R.id.result_recycleView);
        // Advances the main looper 800 ms so work the search screen schedules after typing can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        // Both counts are checked because the adapter can hold four items before the grid has laid
        // out four child views.
        waitFor(() -> grid.getAdapter().getItemCount() == 4 && grid.getChildCount() == 4);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.video_info_name)).getText().toString());
        }
        // The four matches come back in alphabetical order, the by-name order chosen on the
        // settings page.
        assertEquals("[Iron Coast, Kitchen Heroes, Summer of Kites, Velvet Road]", names.toString());
        searchScreen.pause().stop().destroy();
    }

    @Test
    public void releaseNotesListTheVersionsWithTheirDatesAndFocusGoesInAndBack() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The shown date is formatted in the default time zone, so the test pins it to UTC and
        // restores the old zone in finally; in another zone the day could shift.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            open();
            key(KeyEvent.KEYCODE_DPAD_DOWN);
            key(KeyEvent.KEYCODE_DPAD_DOWN);
            assertEquals(2, pager().getCurrentItem());
            // page() finds the ReleaseNoteFragment among the fragments the manager holds and
            // returns its root view.
            final RecyclerView list = (RecyclerView) page(ReleaseNoteFragment.class).findViewById(R.id.msg_recyclerView);
            // Waits until the list has bound exactly one row before reading it.
            waitFor(() -> list.getChildCount() == 1);
            View version = list.getChildAt(0);
            assertEquals("Version 1.0.0", text(version, R.id.version_name_tv));
            assertEquals("01/06/2024", text(version, R.id.version_time_tv));
            assertEquals("First release: home, search, player, downloads.", text(version, R.id.version_des_tv));

            // RIGHT moves focus from the menu into the first release row.
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
            assertTrue(version.isFocused());
            key(KeyEvent.KEYCODE_DPAD_LEFT);                    // back to the menu row of this page
            // LEFT returns focus to the same menu row without changing the page.
            assertTrue(menuRow(2).isFocused());
            assertEquals(2, pager().getCurrentItem());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aboutApplicationShowsDeviceIdUserCodeAndVersion() throws Exception {
        // the splash reads the id from the Wi-Fi network's name when no interface gives one
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The SSID keeps the quotes Android puts around names; the expected id below is the part
        // after "Box-" in upper case.
        shadowOf(wifi).setSSID("\"Box-a0:b1:c2:d3:e4:f5\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Calling onWifiStateChanged with CONNECTED's ordinal makes the splash read the id now,
        // before SettingActivity opens.
        Robolectric.buildActivity(WelcomeActivity.class).setup().get().onWifiStateChanged(NetworkInfo.State.CONNECTED.ordinal());
        open();
        // Three DOWN presses select page 3.
        for (int i = 0; i < 3; i++) {
            key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals(3, pager().getCurrentItem());
        assertEquals(ActivatedState.CODE, text(activity.findViewById(R.id.user_code_tv)));
        // The version is compared with the package manager's versionName rather than a fixed
        // string.
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, text(activity.findViewById(R.id.app_version_tv)));
        assertEquals("A0:B1:C2:D3:E4:F5", text(activity.findViewById(R.id.user_id_tv)));
    }

    @Test
    public void aboutDeviceShowsModelSystemAndTheIpTheServerSees() throws Exception {
        open();
        // Four DOWN presses select page 4.
        for (int i = 0; i < 4; i++) {
            key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals(4, pager().getCurrentItem());
        assertEquals(Build.MODEL, text(activity.findViewById(R.id.about_device_tv)));
        assertEquals(Build.VERSION.RELEASE, text(activity.findViewById(R.id.about_system_tv)));
        assertEquals("No", text(activity.findViewById(R.id.about_super_system_tv)));
        // The IP text arrives after a server answer, so the test polls; the local server sees the
        // loopback address.
        waitFor(() -> "127.0.0.1".equals(text(activity.findViewById(R.id.about_ip_tv))));
    }

    @Test
    public void deviceRowOnlyWhenStartedOfflineThenListAndUnbindToAnEmptyList() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);                // GeneralUtils.isNoNetwork() is true
        open();
        // Started offline, the menu has 11 rows and row 5 is device management.
        assertEquals(11, menu().getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals("Device management", text(menuRow(5)));
        assertEquals(5, pager().getCurrentItem());
        // Opening the device page while offline shows the network-error toast instead of a list.
        assertTrue(ShadowToast.showedCustomToast("Network error. Please check your connection", R.id.remind_tv));

        // With the network back, moving one row away and back makes the page show again and
        // request its list.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_UP);                          // the page shows again and loads
        final RecyclerView list = (RecyclerView) page(DeviceManagementFragment.class).findViewById(R.id.msg_recyclerView);
        // Three devices from the server become three rows.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Device ID: 00:1A:2B:3C:4D:01", text(list.getChildAt(0), R.id.device_management_id_tv));
        assertEquals("Code: TV-LIVING-01", text(list.getChildAt(0), R.id.device_management_code_tv));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(list.getChildAt(0).isFocused());

        // Each pass unbinds the top row through its popup; left counts the rows that must remain,
        // 2 then 1 then 0.
        for (int left = 2; left >= 0; left--) {
            list.getChildAt(0).performClick();
            // The latest popup window is the one opened by the click just made.
            PopupWindow pop = shadowOf(app).getLatestPopupWindow();
            assertTrue(pop.isShowing());
            pop.getContentView().findViewById(R.id.unbind_tv).performClick();
            // Copied into a final local because the lambda cannot capture the changing loop
            // variable.
            final int remaining = left;
            // Both the server's list and the adapter must shrink, so the unbind reached the server
            // and the list was refreshed.
            waitFor(() -> cms.devices().size() == remaining && list.getAdapter().getItemCount() == remaining);
            assertTrue(ShadowToast.showedCustomToast("Device unbound", R.id.remind_tv));
        }
        // With no device left, the empty image replaces the list.
        assertEquals(View.VISIBLE, page(DeviceManagementFragment.class).findViewById(R.id.empty_iv).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(menuRow(5).isFocused());                     // focus went back to this page's menu row
        assertEquals(5, pager().getCurrentItem());
    }

    @Test
    public void childLockGoesOffWithThePinAndOnAgainAtOnce() throws Exception {
        open();
        for (int i = 0; i < 5; i++) {
            key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        // Online, row 5 is the parental lock instead of device management, so row order depends on
        // the network at start.
        assertEquals("Parental lock", text(menuRow(5)));
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        View lockSwitch = activity.findViewById(R.id.lock_switch_iv);
        assertTrue(lockSwitch.isFocused());
        // The lock starts enabled; the switch shows the lock_off drawable then and turns to
        // lock_on only once the lock is disabled.
        assertEquals(R.drawable.lock_off, drawableRes(lockSwitch.getBackground()));

        key(KeyEvent.KEYCODE_DPAD_CENTER);                      // lock is on: asks for the PIN
        Dialog pin = ShadowDialog.getLatestDialog();
        assertTrue(pin.isShowing());
        // typeInto sends digit keys straight to the dialog, not through the activity window.
        typeInto(pin, "1234");
        pin.findViewById(R.id.submit_tv).performClick();
        // A wrong PIN only shows a toast and keeps the dialog open.
        assertTrue(ShadowToast.showedCustomToast("Wrong password", R.id.remind_tv));
        assertTrue(pin.isShowing());
        // Four delete presses clear the four digits typed, so the next four form a fresh PIN.
        for (int i = 0; i < 4; i++) {
            pin.findViewById(R.id.pwd_delete_ll).performClick();
        }
        // 8989 is the PIN accepted here; the next test reads the same value as the lock_vod_pwd
        // default.
        typeInto(pin, "8989");
        pin.findViewById(R.id.submit_tv).performClick();
        // Idling lets the dialog's dismissal run before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pin.isShowing());
        assertFalse(AppConfig.loginEnabled);
        assertEquals(R.drawable.lock_on, drawableRes(lockSwitch.getBackground()));

        // Focus is put back on the switch so the CENTER key lands on it again.
        lockSwitch.requestFocus();
        key(KeyEvent.KEYCODE_DPAD_CENTER);                      // lock is off: on again at once
        assertTrue(AppConfig.loginEnabled);
        assertEquals(R.drawable.lock_off, drawableRes(lockSwitch.getBackground()));
        // LEFT from the switch returns focus to this page's menu row.
        key(KeyEvent.KEYCODE_DPAD_LEFT);                        // back to the menu row of this page
        assertTrue(menuRow(5).isFocused());
    }

    @Test
    public void changingTheLockPinTakesOldNewAndMatchingConfirmation() throws Exception {
        open();
        for (int i = 0; i < 5; i++) {
            key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        TextView hint = (TextView) activity.findViewById(R.id.input_pwd_hint);
        // Typed digits show masked, one asterisk each.
        TextView typed = (TextView) activity.findViewById(R.id.key_et);
        View submit = activity.findViewById(R.id.submit_tv);

        digits("1111");                                          // remote digits
        assertEquals("****", text(typed));
        submit.performClick();
        assertTrue(ShadowToast.showedCustomToast("Wrong password", R.id.remind_tv));
        // DEL through the window removes one digit per press.
        for (int i = 0; i < 4; i++) {
            key(KeyEvent.KEYCODE_DEL);
        }
        digits("8989");
        submit.performClick();
        // The correct current PIN moves the form to its next step and clears the entry.
        assertEquals("Enter a new password", text(hint));
        assertEquals("", text(typed));

        RecyclerView keypad = (RecyclerView) activity.findViewById(R.id.word_recycler);
        for (int k : new int[]{0, 1, 2}) {                       // on-screen keys 1 2 3
            keypad.findViewHolderForAdapterPosition(k).itemView.performClick();
        }
        submit.performClick();
        // Three digits are refused by length and the step stays at the new password.
        assertTrue(ShadowToast.showedCustomToast("The password must have 4 digits", R.id.remind_tv));
        // A fourth digit completes 1234.
        digits("4");
        submit.performClick();
        assertEquals("Enter the new password again", text(hint));
        // 1235 differs from 1234 only in its last digit.
        digits("1235");
        submit.performClick();
        assertTrue(ShadowToast.showedCustomToast("The passwords do not match", R.id.remind_tv));
        // A mismatch leaves the stored PIN unchanged; the 8989 passed here is what get returns
        // while nothing is stored.
        assertEquals("8989", PreferenceUtils.get(app, "lock_vod_pwd", "8989"));
        // DEL then 4 turns 1235 into 1234, which matches.
        key(KeyEvent.KEYCODE_DEL);
        digits("4");
        submit.performClick();
        assertTrue(ShadowToast.showedCustomToast("Password changed", R.id.remind_tv));
        // After success the stored PIN is 1234 and the form is back at its first step.
        assertEquals("1234", PreferenceUtils.get(app, "lock_vod_pwd", ""));
        assertEquals("Enter the current password", text(hint));
    }

    @Test
    public void faqShowsTheIntroductionPageForTheDeviceLanguage() throws Exception {
        open();
        for (int i = 0; i < 5; i++) {
            key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        final WebView web = (WebView) activity.findViewById(R.id.webView); // the next page, built beside this one
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();          // the page it gets will load fine
        // The sixth DOWN selects row 6, the FAQ, whose page holds the web view.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("FAQ", text(menuRow(6)));
        waitFor(() -> web.getVisibility() == View.VISIBLE);
        // The loaded address ends with the English page, the language of the test's default
        // locale.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/aicms/faq/en.html"));
    }

    @Test
    public void speedTestRunsUpToItsHiddenAddressAndEndsInTheFailurePath() throws Exception {
        open();
        // Seven DOWN presses select page 7.
        for (int i = 0; i < 7; i++) {
            key(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals(7, pager().getCurrentItem());
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        final TextView start = (TextView) activity.findViewById(R.id.start_test_tv);
        assertTrue(start.isFocused());
        assertEquals("Start test", text(start));
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // The button's text changes when the run ends; polling waits for that.
        waitFor(() -> "Test again".equals(text(start)));
        // A 0KB/s speed and an empty percent are what the failure path leaves.
        assertEquals("0KB/s", text(activity.findViewById(R.id.current_speed_tv)));
        assertEquals("", text(activity.findViewById(R.id.speed_percent_tv)));
    }

    /** As the home screen's settings button (main_set_ll) starts it; the TV gives the window focus. */
    private void open() {
        // setup() runs create, start and resume, visible() attaches the window, and window focus
        // makes keys act as from a remote, without touch mode.
        controller = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class))
                .setup().visible().windowFocusChanged(true);
        activity = controller.get();
        // 100 ms lets posted focus requests run before the first row is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(menuRow(0).isFocused());
    }

    /** A remote key press through the window's input pipeline (focus moves as on the device). */
    private void key(int code) {
        // Going through ViewRootImpl rather than the activity lets the framework's focus search
        // handle DPAD keys.
        ViewRootImpl root = activity.getWindow().getDecorView().getViewRootImpl();
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        // Both events are sent because views click on the up event of CENTER.
        root.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        // 300 ms of looper time lets focus changes, page switches and posted work settle after
        // each press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void digits(String s) {
        for (char c : s.toCharArray()) {
            // Maps each digit to its key code: '7' gives KEYCODE_0 + 7, which is KEYCODE_7.
            key(KeyEvent.KEYCODE_0 + (c - '0'));
        }
    }

    private static void typeInto(Dialog dialog, String s) {
        for (char c : s.toCharArray()) {
            // Same mapping as digits(), but sent straight to the dialog instead of the activity
            // window.
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + (c - '0')));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + (c - '0')));
        }
    }

    private RecyclerView menu() {
        return (RecyclerView) activity.findViewById(R.id.setting_menu_recycler);
    }

    private View menuRow(int i) {
        // The holder is null for rows not laid out, so the assertion names the row rather than
        // failing later with a NullPointerException.
        RecyclerView.ViewHolder holder = menu().findViewHolderForAdapterPosition(i);
        assertNotNull("menu row " + i, holder);
        return holder.itemView;
    }

    private View page(Class<?> type) {
        // The first fragment of the requested type wins; an AssertionError means the manager holds
        // none.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private ViewPager pager() {
        return (ViewPager) activity.findViewById(R.id.setting_viewPager);
    }

    private static int drawableRes(Drawable d) {
        // Reads which resource the drawable was built from, so backgrounds compare by resource id.
        return shadowOf(d).getCreatedFromResId();
    }

    private static String text(View v) {
        // Casts to TextView; a view of another type throws ClassCastException.
        return ((TextView) v).getText().toString();
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }
}
