/*
 * Drives the history and favourites screens under Robolectric with records written straight into
 * the database through CookieDao. The tests check the grid order, the filtering by tab, deletion,
 * and which screen a poster click starts. History records get timestamps a given number of hours
 * in the past, so the day tabs can split them; favourites get timestamps a second apart, which
 * sets their order. tab() picks a tab the way a remote does, with focus and then OK, and every
 * helper idles the main looper for 200 ms so the grid rebinds before names() reads it.
 */
package com.brivetor.stv.popvod.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivetor.database.CookieDao;
import com.brivetor.database.VideoFav;
import com.brivetor.database.VideoHistory;
import com.brivetor.stv.popvod.ActivatedState;
import com.brivetor.stv.popvod.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** History and favourites from the home screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFavJobsTest {
    /**
     * One hour in milliseconds, used for timestamps relative to now.
     */
    private static final long HOUR = 3600 * 1000L;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ActivatedState.seed(app, 30);
    }


    /** A record as PlayActivity.saveFavoriteOrHistory writes it when watching stops. */
    private void watched(String id, String name, String type, long hoursAgo) {
        // The timestamp is now minus hoursAgo hours, so 30 gives a time 30 hours back.
        CookieDao.saveVideoHistory(app, new VideoHistory(id, name, type, "", 754000, 0,
                System.currentTimeMillis() - hoursAgo * HOUR, 0, -1, -1));
    }

    @Test
    public void resumeFromHistoryByDayTabs() throws Exception {
        watched("101", "Silent River", "3", 1);
        watched("200", "Harbour Lights", "6", 3);
        watched("102", "Iron Coast", "3", 30);
        watched("210", "Night Shift", "4", 72);
        // Ages of 1 h and 3 h fall under Today, 30 h under Yesterday and 72 h under More; the All
        // list shows the newest first.
        ActivityController<HistoryActivity> c = open(HistoryActivity.class);
        HistoryActivity screen = c.get();
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.history_recycleView);
        assertEquals("[Silent River, Harbour Lights, Iron Coast, Night Shift]", names(grid).toString());

        tab(screen, R.id.today_tv);
        assertEquals("[Silent River, Harbour Lights]", names(grid).toString());
        tab(screen, R.id.yesterday_tv);
        assertEquals("[Iron Coast]", names(grid).toString());
        tab(screen, R.id.more_tv);
        assertEquals("[Night Shift]", names(grid).toString());

        tab(screen, R.id.today_tv);
        // Type 3 opens the detail page and type 6 the series page, both with save_type 2 for
        // history.
        poster(grid, 0).performClick();
        Intent film = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayInfoActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("101", film.getStringExtra("video_channel_id"));
        assertEquals(2, film.getIntExtra("save_type", 0));
        // Focus moves onto the next poster before it is clicked, as it would with the remote.
        assertTrue(poster(grid, 1).requestFocus());
        poster(grid, 1).performClick();
        Intent series = shadowOf(app).getNextStartedActivity();
        assertEquals(SeriesActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("200", series.getStringExtra("video_channel_id"));
        assertEquals(2, series.getIntExtra("save_type", 0));

        // back from the detail page after watching more of another title: the tab reloads
        c.pause().stop();
        // While the screen is stopped, Iron Coast gets a record stamped now, so after the restart
        // the Today tab lists it first.
        watched("102", "Iron Coast", "3", 0);
        c.restart().resume();
        idle();
        assertEquals("[Iron Coast, Silent River, Harbour Lights]", names(grid).toString());
        // the focus, still on the poster, moves up to another tab: that tab shows
        assertTrue(screen.findViewById(R.id.more_tv).requestFocus());
        idle();
        assertEquals("[Night Shift]", names(grid).toString());
    }

    @Test
    public void deleteHistoryItemsAndAll() throws Exception {
        watched("101", "Silent River", "3", 1);
        watched("102", "Iron Coast", "3", 2);
        watched("103", "Paper Moons", "3", 3);
        watched("210", "Night Shift", "4", 30);
        HistoryActivity screen = open(HistoryActivity.class).get();
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.history_recycleView);

        // MENU enters delete mode; a poster click then selects the poster and shows a toast.
        press(screen, KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.delete_rl).getVisibility());
        poster(grid, 0).performClick();
        assertEquals(screen.getString(R.string.item_video_selected),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.remind_tv)).getText().toString());
        // Positions 0 and 2 of the All list are Silent River and Paper Moons.
        poster(grid, 2).performClick();
        screen.findViewById(R.id.delete_tv).performClick();
        idle();
        assertEquals("[Iron Coast, Night Shift]", names(grid).toString());
        assertNull(CookieDao.queryVideoHistory(app, "101"));
        assertNull(CookieDao.queryVideoHistory(app, "103"));

        // "Delete all" on the Yesterday tab removes that day only
        tab(screen, R.id.yesterday_tv);
        // DEL is pressed before Delete all on this tab, where Yesterday holds only Night Shift.
        press(screen, KeyEvent.KEYCODE_DEL);
        screen.findViewById(R.id.delete_all_tv).performClick();
        idle();
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_iv).getVisibility());
        // Iron Coast, two hours old, is the one record left.
        assertEquals(1, CookieDao.queryAllHistory(app).size());

        // and on the All tab everything
        tab(screen, R.id.all_tv);
        assertEquals("[Iron Coast]", names(grid).toString());
        press(screen, KeyEvent.KEYCODE_MENU);
        screen.findViewById(R.id.delete_all_tv).performClick();
        idle();
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(0, CookieDao.queryAllHistory(app).size());
    }

    /** Favourites as the detail page (PlayInfoActivity.toggleFavorite) and the series page write them. */
    private void favourites() {
        // The four favourites a second apart set the order, newest first; Harbour Lights goes in
        // through saveFavorite with time 0 and is listed last.
        long now = System.currentTimeMillis();
        CookieDao.insertFav(app, new VideoFav("101", "Silent River", "3", "", 0, 0, now - 1000));
        CookieDao.insertFav(app, new VideoFav("120", "Star Harbour Saga", "5", "", 0, 0, now - 2000));
        CookieDao.insertFav(app, new VideoFav("210", "Night Shift", "4", "", 0, 0, now - 3000));
        CookieDao.insertFav(app, new VideoFav("300", "Late Talk Tonight", "7", "", 0, 0, now - 4000));
        CookieDao.saveFavorite(app, new VideoFav("200", "Harbour Lights", "6", "", 0, 0, 0L));
    }

    @Test
    public void openAFavouriteFromItsTypeTab() throws Exception {
        favourites();
        ActivityController<FavoriteActivity> c = open(FavoriteActivity.class);
        FavoriteActivity screen = c.get();
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.fav_recycleView);
        // Tabs split by type: 3 and 5 under movies, 7 under more, and 4 and 6 under tv.
        assertEquals("[Silent River, Star Harbour Saga, Night Shift, Late Talk Tonight, Harbour Lights]", names(grid).toString());
        tab(screen, R.id.movies_tv);
        assertEquals("[Silent River, Star Harbour Saga]", names(grid).toString());
        tab(screen, R.id.more_tv);
        assertEquals("[Late Talk Tonight]", names(grid).toString());
        tab(screen, R.id.tv_tv);
        assertEquals("[Night Shift, Harbour Lights]", names(grid).toString());

        // On the tv tab, Harbour Lights (type 6) opens the series page and Night Shift (type 4)
        // opens the detail page, both with save_type 1 for favourites.
        poster(grid, 1).performClick();
        Intent series = shadowOf(app).getNextStartedActivity();
        assertEquals(SeriesActivity.class.getName(), series.getComponent().getClassName());
        assertEquals("200", series.getStringExtra("video_channel_id"));
        assertEquals(1, series.getIntExtra("save_type", 0));
        assertTrue(poster(grid, 0).requestFocus());
        poster(grid, 0).performClick();
        Intent film = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayInfoActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("210", film.getStringExtra("video_channel_id"));
        assertEquals(1, film.getIntExtra("save_type", 0));

        // back from the detail page with the focus on the poster, then up to another category: it shows
        c.pause().stop().restart().resume();
        idle();
        assertTrue(screen.findViewById(R.id.movies_tv).requestFocus());
        idle();
        assertEquals("[Silent River, Star Harbour Saga]", names(grid).toString());
    }

    @Test
    public void deleteFavouritesAndAll() throws Exception {
        favourites();
        FavoriteActivity screen = open(FavoriteActivity.class).get();
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.fav_recycleView);

        tab(screen, R.id.tv_tv);
        // The delete icon is a second way into delete mode.
        screen.findViewById(R.id.delete_iv).performClick();
        poster(grid, 0).performClick();
        screen.findViewById(R.id.delete_tv).performClick();
        idle();
        assertEquals("[Harbour Lights]", names(grid).toString());
        assertNull(CookieDao.getFavorite(app, "210"));

        tab(screen, R.id.movies_tv);
        press(screen, KeyEvent.KEYCODE_MENU);
        // Delete all on the movies tab removes only Silent River and Star Harbour Saga.
        screen.findViewById(R.id.delete_all_tv).performClick();
        idle();
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_iv).getVisibility());

        tab(screen, R.id.all_tv);
        // What the other tabs held stays in the list.
        assertEquals("[Late Talk Tonight, Harbour Lights]", names(grid).toString());
        press(screen, KeyEvent.KEYCODE_MENU);
        screen.findViewById(R.id.delete_all_tv).performClick();
        idle();
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(0, CookieDao.getAllFavorites(app).size());
    }

    @Test
    public void emptyListsShowTheEmptyImage() throws Exception {
        HistoryActivity history = open(HistoryActivity.class).get();
        assertEquals(0, ((RecyclerView) history.findViewById(R.id.history_recycleView)).getAdapter().getItemCount());
        // Each screen shows empty_iv when its grid has no rows.
        assertEquals(View.VISIBLE, history.findViewById(R.id.empty_iv).getVisibility());
        FavoriteActivity favourites = open(FavoriteActivity.class).get();
        assertEquals(0, ((RecyclerView) favourites.findViewById(R.id.fav_recycleView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.empty_iv).getVisibility());
    }

    @Test
    public void aTitleWithdrawnFromTheServerLeavesHistoryWhenOpened() throws Exception {
        watched("119", "Gone Tomorrow", "3", 1);
        watched("101", "Silent River", "3", 2);
        ActivityController<HistoryActivity> c = open(HistoryActivity.class);
        RecyclerView grid = (RecyclerView) c.get().findViewById(R.id.history_recycleView);
        // Gone Tomorrow is the newest record, so it is at position 0.
        poster(grid, 0).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("119", detail.getStringExtra("video_channel_id"));

        c.pause().stop();
        // The detail page is built without visible(); its load removes the withdrawn title's
        // history record and leaves the others.
        ActivityController<PlayInfoActivity> d = Robolectric.buildActivity(PlayInfoActivity.class, detail).setup();
        JobsSupport.waitFor(() -> CookieDao.queryVideoHistory(app, "119") == null);
        assertNotNull(CookieDao.queryVideoHistory(app, "101"));
        d.pause().stop().destroy();
        // Returning to the history screen reloads the grid, which no longer has the removed title.
        c.restart().resume();
        idle();
        assertEquals("[Silent River]", names(grid).toString());
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type) {
        // as MainActivity's main_history_ll / main_fav_ll buttons start them
        ActivityController<T> c = Robolectric.buildActivity(type, new Intent(app, type)).setup().visible();
        idle();
        return c;
    }

    private static void idle() {
        // Advances the looper clock by 200 ms so posted loads and binding finish before anything
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The remote moves focus onto a tab (it loads) and presses OK. */
    private static void tab(Activity screen, int id) {
        // Focus alone loads a tab, as the focus checks show; the click then does what OK does.
        assertTrue(screen.findViewById(id).requestFocus());
        screen.findViewById(id).performClick();
        idle();
    }

    private static void press(Activity screen, int keyCode) {
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    private static View poster(RecyclerView grid, int position) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        // A null holder means the position is not laid out; the message names the position.
        assertNotNull("poster " + position, holder);
        return holder.itemView;
    }

    private static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        // Every position is read through poster(), so a row that is not laid out fails the test
        // instead of being skipped.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            names.add(((TextView) poster(grid, i).findViewById(R.id.video_info_name)).getText().toString());
        }
        return names;
    }
}
