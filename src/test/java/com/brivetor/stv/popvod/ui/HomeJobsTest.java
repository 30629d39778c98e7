/*
 * Drives MainActivity under Robolectric against a CMS server: each test opens the home screen
 * through JobsSupport.openHome, polls the main looper until the tiles that load on other threads
 * are bound, then clicks or focuses views and checks the intent Robolectric recorded for the
 * screen that opens. Sticky EventBus events are cleared before every test, so a login event posted
 * by activatedThisRun in one test cannot change how the home screen starts in the next. Tests that
 * build their own CMS copy keep it in variant so the @After hook can stop it. Network state is
 * switched through the ConnectivityManager shadow and its sticky broadcast.
 */
package com.brivetor.stv.popvod.ui;

import static com.brivetor.stv.popvod.ui.JobsSupport.cmsVariant;
import static com.brivetor.stv.popvod.ui.JobsSupport.currentPage;
import static com.brivetor.stv.popvod.ui.JobsSupport.latestToast;
import static com.brivetor.stv.popvod.ui.JobsSupport.network;
import static com.brivetor.stv.popvod.ui.JobsSupport.settle;
import static com.brivetor.stv.popvod.ui.JobsSupport.tileName;
import static com.brivetor.stv.popvod.ui.JobsSupport.waitFor;
import static com.brivetor.stv.popvod.ui.JobsSupport.waitForTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivetor.common.util.util.TimeFormatter;
import com.brivetor.database.CookieDao;
import com.brivetor.stubs.cms.CmsServer;
import com.brivetor.stv.popvod.ActivatedState;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.event.GuestLoginEvent;
import com.brivetor.stv.popvod.http.api.BaseApi;
import com.brivetor.stv.popvod.http.resultBean.ChannelListBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

/** The home screen (its tabs, tiles, buttons, clock and network icon) against the CMS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * One application for the whole test; openHome, network and nextStarted all go through it, so
     * the activities a click starts are queued in its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Gives cmsVariant a fresh directory per test to copy the catalogue into.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Null unless a test calls cmsVariant, which is why stopVariant checks it.
     */
    private CmsServer variant;

    @Before
    public void activated() throws Exception {
        // Sticky events stay in the default bus between tests; without this a GuestLoginEvent from
        // an earlier test would still be delivered to the next MainActivity.
        EventBus.getDefault().removeAllStickyEvents();
        // The CmsServer this returns is not kept here; only variant is stopped after the test.
        ActivatedState.seed(app, 30);
    }

    @After
    public void stopVariant() {
        // A variant server listens on a port of its own, so it is stopped here even when the test
        // failed halfway.
        if (variant != null) {
            variant.stop();
        }
    }

    @Test
    public void recommendationsShowAfterActivationAndOpenTheirDetail() throws Exception {
        activatedThisRun();
        MainActivity main = openHome();
        RecyclerView grid = main.findViewById(R.id.recommend_recycler);
        // The tiles arrive from another thread, so this polls for up to 30 s; once tile 0 shows
        // its name, every tile asserted below is bound.
        waitForTile(grid, 0, "Silent River");
        assertEquals(9, grid.getAdapter().getItemCount());
        assertEquals("Harbour Lights", tileName(grid, 1));
        assertEquals("Summer Concerts", tileName(grid, 8));

        // Tile 0 opens PlayInfoActivity and tile 1 opens SeriesActivity, so the screen depends on
        // the item; the name travels as title_type and the item itself as the serialized
        // video_content.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = nextStarted(PlayInfoActivity.class);
        assertEquals("Silent River", detail.getStringExtra("title_type"));
        assertEquals("101", ((ChannelListBean) detail.getSerializableExtra("video_content")).getId());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Harbour Lights", nextStarted(SeriesActivity.class).getStringExtra("title_type"));
    }

    @Test
    public void newestTabShowsTheNewestTitlesAndOpensOne() throws Exception {
        MainActivity main = openHome();
        // currentPage idles the looper first, so after this click it returns the fragment of the
        // newest tab rather than the one shown before.
        main.findViewById(R.id.title_newest).performClick();
        RecyclerView grid = currentPage(main).findViewById(R.id.newest_recycler);
        waitForTile(grid, 0, "Ocean Between Us");
        assertEquals(5, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Ocean Between Us", nextStarted(PlayInfoActivity.class).getStringExtra("title_type"));
    }

    @Test
    public void sectionTilesOpenTheGenreBrowserOrARankedList() throws Exception {
        MainActivity main = openHome();
        main.findViewById(R.id.title_movies).performClick();
        RecyclerView grid = currentPage(main).findViewById(R.id.movie_recycler);
        waitForTile(grid, 0, "Movies by genre");
        String movies = main.getString(R.string.main_title_movies);

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent genres = nextStarted(CategoryActivity.class);
        assertEquals("movies_all", genres.getStringExtra("video_type"));
        // The title is the tab label and the tile name joined by "  >  ", for example the movies
        // label followed by "  >  Movies by genre".
        assertEquals(movies + "  >  Movies by genre", genres.getStringExtra("title_type"));
        // Tile 2 leads to a ranked list instead, with order_type 2 and the same label-and-name
        // title.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent hot = nextStarted(HotActivity.class);
        assertEquals(2, hot.getIntExtra("order_type", -1));
        assertEquals(movies + "  >  Popular movies", hot.getStringExtra("title_type"));
    }

    @Test
    public void focusOnATitleSwitchesTheTabAndUpFromItsGridComesBack() throws Exception {
        MainActivity main = openHome();
        TextView tv = main.findViewById(R.id.title_tv);
        // Focus alone, with no click, moves the pager to page 3; the focused title takes the
        // highlight colour and the recommend title goes back to white.
        tv.requestFocus();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.main_viewPager)).getCurrentItem());
        assertEquals(Color.parseColor("#DA251C"), tv.getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.title_recommend)).getCurrentTextColor());

        RecyclerView grid = currentPage(main).findViewById(R.id.movie_recycler);
        waitForTile(grid, 0, "Series by genre");
        // Moving focus into the grid takes it from the title, so the DPAD_UP below has to bring it
        // back.
        grid.findViewHolderForAdapterPosition(0).itemView.requestFocus();
        assertFalse(tv.isFocused());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(tv.isFocused());
    }

    @Test
    public void bottomButtonsOpenTheirScreens() {
        MainActivity main = openHome();
        // Buttons and screens are paired by index; each click must start exactly the screen at the
        // same index, and the me button opens LoginActivity.
        int[] buttons = {R.id.main_search_ll, R.id.main_me_ll, R.id.main_fav_ll, R.id.main_history_ll, R.id.main_set_ll};
        Class<?>[] screens = {SearchActivity.class, LoginActivity.class, FavoriteActivity.class, HistoryActivity.class, SettingActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            nextStarted(screens[i]);
        }
    }

    @Test
    public void clockDateAndNetworkIcon() throws Exception {
        // Set before the activity is built, so the icon shows the state at start-up.
        network(app, ConnectivityManager.TYPE_WIFI);
        MainActivity main = openHome();
        View icon = main.findViewById(R.id.net_status_iv);
        assertEquals(R.drawable.wifi_on, shadowOf(icon.getBackground()).getCreatedFromResId());
        assertClock(main);

        ((TextView) main.findViewById(R.id.time_tv)).setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // The broadcast is delivered on the main looper, so the receiver only runs once the looper
        // is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertClock(main);

        // network sends the connectivity broadcast and idles, so the open screen updates its icon
        // without being reopened; type -1 gives wifi_off.
        network(app, ConnectivityManager.TYPE_ETHERNET);
        assertEquals(R.drawable.ethernet, shadowOf(icon.getBackground()).getCreatedFromResId());
        network(app, -1);
        assertEquals(R.drawable.wifi_off, shadowOf(icon.getBackground()).getCreatedFromResId());
    }

    @Test
    public void anEmptyColumnLeavesBlankTilesThatHaveNoContent() throws Exception {
        variant = cmsVariant(app, tmp.newFolder(), new JobsSupport.Edit() {
            public void apply(JsonObject catalogue) {
                // The recommend column is replaced by an empty array in this test's own copy of
                // the catalogue.
                catalogue.getAsJsonObject("columns").add("recommend_cv", new JsonArray());
            }
        });
        activatedThisRun();
        MainActivity main = openHome();
        final String url = BaseApi.getBaseUrl() + "vodhome/recommend_cv";
        // An empty column adds no tile to wait for, so a cookie stored for the column's URL is
        // taken as the sign that the answer has been handled.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return CookieDao.getCookie(app, url) != null;
            }
        });
        RecyclerView grid = main.findViewById(R.id.recommend_recycler);
        // The tile is still bound but blank, and clicking it gives the no-data toast.
        assertEquals("", tileName(grid, 0));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(main.getString(R.string.main_no_data), latestToast());
    }

    @Test
    public void withoutNetworkTheFailedRequestLeavesBlankTiles() throws Exception {
        network(app, -1);
        // Any request to this address fails, so the only possible answer comes from OkHttp's
        // cache.
        BaseApi.setBaseUrl("http://127.0.0.1:1/aicms/");  // a CMS address with nothing in OkHttp's cache
        MainActivity main = openHome();
        assertEquals(R.drawable.wifi_off, shadowOf(main.findViewById(R.id.net_status_iv).getBackground()).getCreatedFromResId());
        // The recommend title holds the focus when the screen opens, even with no network.
        assertTrue(main.findViewById(R.id.title_recommend).isFocused());
        main.findViewById(R.id.title_newest).performClick();
        settle(1000);  // offline, HeaderInterceptor lets OkHttp answer from its cache only: a 504 here
        RecyclerView grid = currentPage(main).findViewById(R.id.newest_recycler);
        assertEquals("", tileName(grid, 0));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(main.getString(R.string.main_no_data), latestToast());
    }

    /** What LoginManager.postSucceed leaves when the splash screen's automatic activation succeeded. */
    private static void activatedThisRun() {
        // Posted sticky so MainActivity receives it when it registers, although the event is
        // posted before the activity exists.
        GuestLoginEvent ok = new GuestLoginEvent();
        ok.setType("succeed");
        ok.setLoginType(1);
        EventBus.getDefault().postSticky(ok);
    }

    private MainActivity openHome() {
        return JobsSupport.openHome(app);
    }

    private Intent nextStarted(Class<?> screen) {
        // getNextStartedActivity takes the intent off the queue, so calls must follow the clicks
        // in order; if nothing was started it returns null and the next line fails the test.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static void assertClock(MainActivity main) {
        Date now = new Date(System.currentTimeMillis());
        // The time uses 24-hour HH:mm; the date label is the weekday from TimeFormatter, a line
        // break, then dd/MM/yyyy.
        assertEquals(new SimpleDateFormat("HH:mm").format(now), ((TextView) main.findViewById(R.id.time_tv)).getText().toString());
        assertEquals(TimeFormatter.getWeekday(main) + "\n" + new SimpleDateFormat("dd/MM/yyyy").format(now),
                ((TextView) main.findViewById(R.id.date_tv)).getText().toString());
    }
}
