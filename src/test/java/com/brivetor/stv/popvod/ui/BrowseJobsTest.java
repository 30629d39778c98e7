/*
 * Drives the category, hot-list and series screens as a TV remote would. Each test builds an
 * activity with the extras MovieFragment puts on a section tile, then sends keys through the
 * window's input queue with press or clicks views directly. It uses waitFor for lists that load
 * asynchronously. setUp seeds the app state and leaves touch mode so focus moves by keys. open
 * records every controller so tearDown can end it. Grid contents are read from the adapter's
 * items, names from laid-out rows, and labels from TextViews. The expected titles, tags and counts
 * are those of the data the screens load.
 */
package com.brivetor.stv.popvod.ui;

import static com.brivetor.stv.popvod.ui.JobsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.database.CookieDao;
import com.brivetor.stv.popvod.ActivatedState;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.adapter.FragmentListPagerAdapter;
import com.brivetor.stv.popvod.config.AppConfig;
import com.brivetor.stv.popvod.http.api.BaseApi;
import com.brivetor.stv.popvod.http.resultBean.ChannelListBean;
import com.brivetor.stv.popvod.http.resultBean.TagTypeBean;
import com.brivetor.stv.popvod.util.GeneralUtils;
import com.brivetor.stv.popvod.view.PayDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * Browsing a section by column, filtering by tags,
 * the latest/hot/rank lists and the series page, started with the intents MovieFragment and the lists build,
 * against the CMS stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {
    private Application app;
    /**
     * Every activity built by open, including screens a test opens twice, so tearDown can end all
     * of them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test starts from the state ActivatedState.seed sets up for this application.
        ActivatedState.seed(app, 30);
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV box: remote keys, no touch screen
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> c : opened) {
            // Pause, stop and destroy in that order, as on a normal exit, so each screen's
            // teardown runs before the next test.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void browseByGenrePagesThroughAColumnInTheChosenSortOrder() throws Exception {
        PreferenceUtils.put(app, "resource_sort", 4); // settings: by name
        // The column menu has four entries, and three DPAD_DOWN presses from the first reach the
        // fourth, Archive. The ViewPager then shows that column's page.
        CategoryActivity screen = open(CategoryActivity.class, section(GeneralUtils.getShowChannelName(), "Shows  >  Shows by genre"));
        final RecyclerView menu = screen.findViewById(R.id.category_menu_recycler);
        assertEquals("Shows  >  Shows by genre", text(screen, R.id.title_type_tv));
        assertEquals("[Talk, Music, Travel, Archive]", names(menu, R.id.menu_name_tv).toString());
        assertTrue(menu.getChildAt(0).requestFocus()); // the remote's focus on the first column
        for (int i = 0; i < 3; i++) {
            press(screen, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        final RecyclerView grid = grid(screen);
        // 80 items is one page. The column holds 85 (Total: 85 below), so 5 remain for page 2.
        waitFor(() -> grid.getAdapter().getItemCount() == 80);
        assertEquals(3, ((ViewPager) screen.findViewById(R.id.category_viewPager)).getCurrentItem());
        assertEquals("Total: 85", text(screen, R.id.page_tv));
        // Item 1 is checked to confirm that the order chosen by resource_sort 4 is in effect.
        assertEquals("Archive Reel 10", ((ChannelListBean) item(grid, 1)).getName());

        press(screen, KeyEvent.KEYCODE_DPAD_RIGHT); // from the menu into the grid
        assertTrue(grid.getChildAt(0).hasFocus());
        // Moving down row by row until the adapter grows past 80 loads page 2. The 17-row bound
        // ends the loop so a missing load fails in waitFor instead of looping forever.
        for (int row = 0; row < 17 && grid.getAdapter().getItemCount() == 80; row++) {
            press(screen, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        waitFor(() -> grid.getAdapter().getItemCount() == 85);
        // A few more presses put the focus on item 81. Once a title has focus, page_tv changes
        // from the Total form to position/total.
        for (int row = 0; row < 3 && !"81/85".equals(text(screen, R.id.page_tv)); row++) {
            press(screen, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertEquals("81/85", text(screen, R.id.page_tv)); // the first title of page 2 has the focus

        press(screen, KeyEvent.KEYCODE_BACK); // from the grid BACK returns to the column
        assertTrue(menu.getChildAt(3).hasFocus());
        press(screen, KeyEvent.KEYCODE_DPAD_UP); // another column and back: page 1 again, then page 2 again
        press(screen, KeyEvent.KEYCODE_DPAD_DOWN);
        // Switching columns resets the grid to page 1 with 80 items, and scrolling must load page
        // 2 again, so no paging state is left from the first pass.
        waitFor(() -> grid.getAdapter().getItemCount() == 80);
        press(screen, KeyEvent.KEYCODE_DPAD_RIGHT);
        for (int row = 0; row < 17 && grid.getAdapter().getItemCount() == 80; row++) {
            press(screen, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        waitFor(() -> grid.getAdapter().getItemCount() == 85);
    }

    @Test
    public void filterByTagsFromTheMenuKey() throws Exception {
        // The Movies column shows 7 items before any filter.
        CategoryActivity screen = open(CategoryActivity.class, section(GeneralUtils.getMoviesChannelName(), "Movies  >  Movies by genre"));
        final RecyclerView grid = grid(screen);
        waitFor(() -> grid.getAdapter().getItemCount() == 7);
        // MENU opens the tag filter popup. It is polled from Robolectric's latest popup window
        // because it appears after the key is handled.
        press(screen, KeyEvent.KEYCODE_MENU);
        final PopupWindow[] pop = new PopupWindow[1];
        waitFor(() -> (pop[0] = shadowOf(app).getLatestPopupWindow()) != null && pop[0].isShowing());
        RecyclerView genres = pop[0].getContentView().findViewById(R.id.genre_recyclerView);
        RecyclerView regions = pop[0].getContentView().findViewById(R.id.region_recyclerView);
        assertEquals("[Action, Drama, Comedy, Thriller, Animation]", tagNames(genres).toString());

        choose(genres, 3); // Thriller
        waitFor(() -> grid.getAdapter().getItemCount() == 5);
        assertEquals("Total: 5", text(screen, R.id.page_tv));
        // Tags combine: Thriller plus Asia leaves 3 of the 5 Thriller titles.
        choose(regions, 1); // Asia
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals("Total: 3", text(screen, R.id.page_tv));
        assertEquals("Midnight Express Line", ((ChannelListBean) item(grid, 0)).getName());

        pop[0].dismiss(); // BACK closes the popup; the column keeps the focus
        press(screen, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(screen, KeyEvent.KEYCODE_DPAD_LEFT); // out of the filtered grid: back to the whole column
        // The total label follows the reload back to Total: 7.
        waitFor(() -> grid.getAdapter().getItemCount() == 7);
        assertEquals("Total: 7", text(screen, R.id.page_tv));
    }

    @Test
    public void filterWithNoMatchShowsTheEmptyView() throws Exception {
        CategoryActivity screen = open(CategoryActivity.class, section(GeneralUtils.getMoviesChannelName(), "Movies  >  Movies by genre"));
        final RecyclerView grid = grid(screen);
        waitFor(() -> grid.getAdapter().getItemCount() == 7);
        press(screen, KeyEvent.KEYCODE_MENU);
        final PopupWindow[] pop = new PopupWindow[1];
        waitFor(() -> (pop[0] = shadowOf(app).getLatestPopupWindow()) != null && pop[0].isShowing());
        choose((RecyclerView) pop[0].getContentView().findViewById(R.id.genre_recyclerView), 4); // Animation
        // The empty image sits beside the grid under its parent, not in the activity layout.
        final View empty = ((View) grid.getParent()).findViewById(R.id.empty_iv);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, grid.getAdapter().getItemCount());
        // page_tv is hidden here, unlike the failed hot-list load, which shows Total: 0.
        assertEquals(View.GONE, screen.findViewById(R.id.page_tv).getVisibility());
    }

    @Test
    public void childLockHidesTheAdultColumnUntilThePinIsGiven() throws Exception {
        CategoryActivity locked = open(CategoryActivity.class, section(GeneralUtils.getMoviesChannelName(), "Movies  >  Movies by genre"));
        // With the lock on, four columns are listed and Late night is absent.
        assertEquals("[Action, Drama, Comedy, Family]", names((RecyclerView) locked.findViewById(R.id.category_menu_recycler), R.id.menu_name_tv).toString());

        PayDialog pin = new PayDialog(locked, true); // as LockFragment opens it to switch the lock off
        pin.show();
        // The four digit keys go straight to the dialog's onKeyDown, then the submit view is
        // clicked.
        for (int key : new int[]{KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9}) {
            pin.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        }
        pin.findViewById(R.id.submit_tv).performClick();
        // The accepted PIN switches AppConfig.loginEnabled off, and a screen opened afterwards
        // lists a fifth column.
        assertFalse(AppConfig.loginEnabled);

        CategoryActivity open = open(CategoryActivity.class, section(GeneralUtils.getMoviesChannelName(), "Movies  >  Movies by genre"));
        final RecyclerView menu = open.findViewById(R.id.category_menu_recycler);
        assertEquals("[Action, Drama, Comedy, Family, Late night]", names(menu, R.id.menu_name_tv).toString());
        // Late night is at index 4, and clicking it loads its 2 titles.
        menu.getChildAt(4).performClick();
        final RecyclerView grid = grid(open);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals("Late Night Velvet", ((ChannelListBean) item(grid, 0)).getName());
    }

    @Test
    public void hotListOpensTheDetailOfTheChosenTitle() throws Exception {
        Intent intent = section(GeneralUtils.getMoviesChannelName(), "Movies  >  Popular movies");
        intent.putExtra("order_type", 2); // MovieFragment tile 2
        HotActivity screen = open(HotActivity.class, intent);
        final RecyclerView grid = screen.findViewById(R.id.hot_recycler);
        // The list holds 19 titles, and the first row shows 2 Guns Down.
        waitFor(() -> grid.getAdapter().getItemCount() == 19);
        assertEquals("2 Guns Down", ((TextView) grid.getChildAt(0).findViewById(R.id.video_info_name)).getText().toString());

        // RIGHT moves the focus from the first title to the second, shown as 2/19.
        press(screen, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("2/19", text(screen, R.id.page_tv));
        // CENTER opens the focused title. The started intent carries its ChannelListBean (id 102)
        // and title_type Iron Coast, not the section path the list was given.
        press(screen, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", ((ChannelListBean) next.getSerializableExtra("video_content")).getId());
        assertEquals("Iron Coast", next.getStringExtra("title_type"));
    }

    @Test
    public void hotListWhenTheServerCannotBeReached() throws Exception {
        // Binding a ServerSocket to port 0 and closing it gives a port that was just free, so
        // connecting to it is refused.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        BaseApi.setBaseUrl("http://127.0.0.1:" + port + "/aicms/");
        Intent intent = section(GeneralUtils.getMoviesChannelName(), "Movies  >  Latest movies");
        intent.putExtra("order_type", 1);
        final HotActivity screen = open(HotActivity.class, intent);
        // The failure shows the empty image, a custom toast in remind_tv and a total of 0.
        waitFor(() -> screen.findViewById(R.id.empty_iv).getVisibility() == View.VISIBLE);
        assertTrue(ShadowToast.showedCustomToast("Please check your network connection", R.id.remind_tv));
        assertEquals("Total: 0", text(screen, R.id.page_tv));
    }

    @Test
    public void seriesPageListsItsPartsAndTogglesTheFavourite() throws Exception {
        Intent intent = section(GeneralUtils.getSerialsChannelName(), "TV serials  >  Popular series");
        intent.putExtra("order_type", 2);
        HotActivity hot = open(HotActivity.class, intent);
        final RecyclerView list = hot.findViewById(R.id.hot_recycler);
        // Waits for the first row to be laid out before clicking it.
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick(); // Harbour Lights, type 6
        Intent toSeries = shadowOf(app).getNextStartedActivity();
        // This title opens SeriesActivity rather than PlayInfoActivity.
        assertEquals(SeriesActivity.class.getName(), toSeries.getComponent().getClassName());

        // Robolectric only records the start, so open builds the activity from the captured
        // intent.
        SeriesActivity series = open(SeriesActivity.class, toSeries);
        final RecyclerView parts = series.findViewById(R.id.movie_more_recycler);
        waitFor(() -> parts.getChildCount() == 2);
        assertEquals("Harbour Lights", text(series, R.id.channel_name_tv));
        assertEquals("[Harbour Lights Season 1, Harbour Lights Season 2]", names(parts, R.id.video_info_name).toString());

        // The favourite button toggles: the first click adds and the second removes. Each click
        // shows a toast and changes the favourite row for id 200 later, hence the waitFor.
        series.findViewById(R.id.far_ll).performClick();
        assertTrue(ShadowToast.showedCustomToast("Added to favourites", R.id.remind_tv));
        waitFor(() -> CookieDao.getFavorite(app, "200") != null);
        series.findViewById(R.id.far_ll).performClick();
        assertTrue(ShadowToast.showedCustomToast("Removed from favourites", R.id.remind_tv));
        waitFor(() -> CookieDao.getFavorite(app, "200") == null);

        // The second part opens the detail page with its own id, 202.
        parts.getChildAt(1).performClick();
        Intent toDetail = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayInfoActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals("202", ((ChannelListBean) toDetail.getSerializableExtra("video_content")).getId());
    }

    @Test
    public void seriesPageOfAWithdrawnTitleSaysNoData() throws Exception {
        Intent intent = new Intent(app, SeriesActivity.class); // as HistoryActivity opens a record
        // A record with id 119 and save_type 2, for which no series data comes back.
        intent.putExtra("video_channel_id", "119");
        intent.putExtra("save_type", 2);
        SeriesActivity series = open(SeriesActivity.class, intent);
        // No data appears only as a toast; the parts list stays empty and nothing is stored as a
        // favourite.
        waitFor(() -> ShadowToast.showedCustomToast("No data", R.id.remind_tv));
        assertEquals(0, ((RecyclerView) series.findViewById(R.id.movie_more_recycler)).getAdapter().getItemCount());
        assertNull(CookieDao.getFavorite(app, "119"));
    }

    // ---------------------------------------------------------------------------------------------

    /** The extras MovieFragment.onCategoryClick puts on the intent for a section tile. */
    private Intent section(String videoType, String title) {
        // A bare intent with no component; open sets the class.
        Intent intent = new Intent();
        intent.putExtra("video_type", videoType);
        intent.putExtra("title_type", title);
        return intent;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        // setClass fills in the component, so the same helper serves intents from section() and
        // from getNextStartedActivity().
        intent.setClass(app, type);
        // windowFocusChanged(true) gives the window focus, as a shown screen has, before any key
        // is sent.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        opened.add(controller);
        final T activity = controller.get();
        // CategoryActivity fills its column menu after setup. Waiting for the first row lets
        // callers index menu children straight away.
        if (activity instanceof CategoryActivity) {
            waitFor(() -> ((RecyclerView) activity.findViewById(R.id.category_menu_recycler)).getChildCount() > 0);
        }
        return activity;
    }

    /** The grid of the column page shown. */
    private RecyclerView grid(CategoryActivity screen) {
        ViewPager pager = screen.findViewById(R.id.category_viewPager);
        // The fragment for the current page is taken from the adapter. Its view is null if that
        // page was never created, which assertNotNull reports plainly.
        View page = ((FragmentListPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        assertNotNull(page);
        return page.findViewById(R.id.categoryRecycleView);
    }

    private static Object item(RecyclerView list, int position) {
        // Reads the adapter's backing items, so positions that are off screen can be checked too.
        return ((com.brivetor.stv.popvod.adapter.BaseRecyclerAdapter<?, ?>) list.getAdapter()).items.get(position);
    }

    /** Moves to a tag of a filter row and presses OK on it. */
    private static void choose(RecyclerView row, int position) {
        // Scrolling first and idling the main looper make the row's view holder exist before the
        // click; without this, a far position has no holder.
        row.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        row.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static List<String> tagNames(RecyclerView row) {
        List<String> names = new ArrayList<>();
        // Filter rows hold TagTypeBean.TagBean items; the cast fails on anything else.
        for (Object tag : ((com.brivetor.stv.popvod.adapter.BaseRecyclerAdapter<?, ?>) row.getAdapter()).items) {
            names.add(((TagTypeBean.TagBean) tag).getName());
        }
        return names;
    }

    private static List<String> names(RecyclerView list, int textId) {
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so this lists visible rows, unlike item and tagNames.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return names;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A remote key, through the window's input queue (so unhandled DPAD keys move the focus as on a box). */
    private static void press(Activity activity, int keyCode) throws Exception {
        ViewRootImpl window = activity.getWindow().getDecorView().getViewRootImpl();
        window.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        window.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // 500 ms of main-looper time after each key lets posted focus changes and short delays run
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }
}
