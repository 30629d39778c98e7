/*
 * Drives the programme detail page (PlayInfoActivity) under Robolectric, starting from locally
 * seeded records and the title data the page loads, and checks what the page shows and which
 * screen each click starts. A test may seed history or favourites through CookieDao, calls
 * activated() when the page must behave as for an activated user, opens the page with open(), and
 * then waits with waitFor for the loaded name before reading other views. Clicks post work to the
 * main looper, so startedActivity idles the looper before it takes the next started intent. Every
 * opened controller is kept so tearDown can destroy it, and tearDown also clears the static
 * AppConfig flags.
 */
package com.brivetor.stv.popvod.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetor.database.CookieDao;
import com.brivetor.database.VideoFav;
import com.brivetor.database.VideoHistory;
import com.brivetor.stv.popvod.ActivatedState;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.config.AppConfig;
import com.brivetor.stv.popvod.http.resultBean.ChannelListBean;
import com.brivetor.stv.popvod.view.PayDialog;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The programme detail page: details, recommendations, play or continue, episodes, subtitles, the adult lock
 * and favourites, opened as lists, search and history open it.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailJobsTest {
    private Application app;
    /**
     * The page opened last; open() replaces it, so text() and recycler() always read the newest
     * page.
     */
    private PlayInfoActivity activity;
    /**
     * Controllers of every page opened in a test, including a second detail page, so tearDown can
     * destroy each one.
     */
    private final List<ActivityController<PlayInfoActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the database stays open across tests of one JVM
        CookieDao.clearHistory(app);
        CookieDao.clearFavorites(app);
    }

    /** Seeds what a successful activation leaves: the preferences, and the in-process flag only LoginManager.postSucceed sets. */
    private void activated() throws Exception {
        ActivatedState.seed(app, 30);
        // A static flag, reset in tearDown so a test that skips activated() runs as unactivated.
        AppConfig.isVip = true;
    }

    @After
    public void tearDown() {
        for (ActivityController<PlayInfoActivity> c : opened) {
            c.pause().stop().destroy(); // leaves the EventBus
        }
        // Both are static fields, and without this reset they would stay set for the next test in
        // the same run.
        AppConfig.isVip = false;
        AppConfig.forceLogin = false;
    }

    @Test
    public void detailsAndRecommendationsAreShown() throws Exception {
        activated();
        open(byId("101", 2));
        // Waits until the loaded name appears, then lets layout run so the other fields have been
        // filled before they are read.
        waitFor(R.id.video_name_tv, "Silent River");
        assertTrue(text(R.id.release_time_tv).contains("2024-03-01"));
        assertTrue(text(R.id.video_director_tv).contains("N. Ortega"));
        assertTrue(text(R.id.video_score_tv).contains("8.1"));
        // The trailing space in the prefix keeps a longer count such as 250 from matching "25".
        assertTrue(text(R.id.evaluate_four_tv).startsWith("25 "));
        // No history record exists for 101 here, so the button reads Play; the next test seeds one
        // and expects Continue.
        assertEquals("Play", text(R.id.play_status_tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subtitle_status_ll).getVisibility());
        // Title 101 has no episode list, so the episode section stays hidden while the subtitle
        // choice is offered.
        assertEquals(View.GONE, activity.findViewById(R.id.play_info_episodes_ll).getVisibility());
        RecyclerView recommend = recycler(R.id.recommend_recycler);
        // Recommendations arrive separately from the details, so this waits until the adapter has
        // items.
        waitForItems(recommend);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recommend_ll).getVisibility());
        // The first recommendation must be another title, not the one being shown.
        assertFalse("Silent River".equals(itemText(recommend, 0, R.id.video_info_name)));
    }

    @Test
    public void playOrContinueOpensThePlayerWithTheTitlesLinks() throws Exception {
        activated();
        // the player left a record of this title: the page offers "Continue"
        CookieDao.saveVideoHistory(app, new VideoHistory("101", "Silent River", "3", "", 600, 0, System.currentTimeMillis(), 0, -1, 0));
        open(byId("101", 2));
        waitFor(R.id.video_name_tv, "Silent River");
        assertEquals("Continue", text(R.id.play_status_tv));

        // The click starts PlayActivity with the title and its links as extras; the checks below
        // read that intent, not the player.
        activity.findViewById(R.id.play_status_ll).performClick();
        Intent play = startedActivity(PlayActivity.class);
        ChannelListBean video = (ChannelListBean) play.getSerializableExtra("video_content");
        assertEquals("101", video.getId());
        assertEquals("f101", video.getLinks().get(0).getFilmid());
        assertTrue(video.getLinks().get(0).getHttpurl().endsWith("/aicms/media/film.m3u8"));
        // Both are read with a default of 0, so getting -1 proves the page set them: no episode
        // and no subtitle was picked.
        assertEquals(-1, play.getIntExtra("video_play_index", 0));
        assertEquals(-1, play.getIntExtra("video_subtitle_index", 0));
        assertEquals(3, ((List<?>) play.getSerializableExtra("video_subtitle")).size());
        assertFalse(play.getBooleanExtra("video_is_recommend", true));
    }

    @Test
    public void withoutActivationPlayOpensTheActivationScreen() {
        // no seeded state: a title handed over as a list does, then "Play"
        ChannelListBean video = new Gson().fromJson("{\"id\":\"102\",\"name\":\"Iron Coast\",\"type\":\"3\",\"proType\":\"1\"}", ChannelListBean.class);
        // The whole title arrives in the extra, so its name shows without waiting for a load.
        Intent intent = new Intent(app, PlayInfoActivity.class).putExtra("video_content", video).putExtra("title_type", "Iron Coast");
        open(intent);
        assertEquals("Iron Coast", text(R.id.video_name_tv));

        activity.findViewById(R.id.play_status_ll).performClick();
        Intent login = startedActivity(LoginActivity.class);
        assertTrue(login.getBooleanExtra("login_from_play_info", false));
        // getNextStartedActivity removes the intent it returns, so null here means the click
        // started nothing beyond the activation screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void episodeRangeAndNumberPlayThatEpisode() throws Exception {
        activated();
        open(byId("220", 2)); // Deep Archive: 20 episodes, episode 17 missing
        waitFor(R.id.video_name_tv, "Deep Archive");
        RecyclerView ranges = recycler(R.id.episodes_tab_recycler), numbers = recycler(R.id.episodes_recycler);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_info_episodes_ll).getVisibility());
        // The 20 episodes are split into two range tabs; the second is labelled 16-20, so the
        // first holds 15 numbers.
        assertEquals(2, ranges.getAdapter().getItemCount());
        assertEquals("16-20", itemText(ranges, 1, R.id.number_tv));
        assertEquals(15, numbers.getAdapter().getItemCount());

        ranges.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Idling lets the number list rebind to the new range before its count and holders are
        // read.
        layout();
        // The range 16-20 holds five numbers, so position 2 is 18.
        assertEquals(5, numbers.getAdapter().getItemCount());
        assertEquals("18", itemText(numbers, 2, R.id.number_tv));

        numbers.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent play = startedActivity(PlayActivity.class);
        assertEquals("220", ((ChannelListBean) play.getSerializableExtra("video_content")).getId());
        // Links exist only for present episodes: episodes 1 to 16 take indices 0 to 15, 17 has no
        // link, so 18 lands on index 16.
        assertEquals(16, play.getIntExtra("video_play_index", -1)); // the 17th link is episode 18
    }

    @Test
    public void aMissingEpisodeIsRefused() throws Exception {
        activated();
        open(byId("220", 2));
        waitFor(R.id.video_name_tv, "Deep Archive");
        recycler(R.id.episodes_tab_recycler).findViewHolderForAdapterPosition(1).itemView.performClick();
        layout();
        RecyclerView numbers = recycler(R.id.episodes_recycler);
        // Position 1 of the 16-20 range is the episode that has no link.
        assertEquals("17", itemText(numbers, 1, R.id.number_tv));

        numbers.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The refusal is a custom toast with its text in remind_tv, and no player is started.
        assertTrue(ShadowToast.showedCustomToast("This episode is not available", R.id.remind_tv));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aSubtitlePickedBeforePlayingGoesToThePlayer() throws Exception {
        activated();
        open(byId("101", 2));
        waitFor(R.id.video_name_tv, "Silent River");

        // Opening the subtitle list before playing shows a popup instead of starting the player.
        activity.findViewById(R.id.subtitle_status_ll).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's list needs a layout pass before its view holders exist.
        layout();
        RecyclerView rows = (RecyclerView) popup.getContentView().findViewById(R.id.select_recyclerView);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("FR", itemText(rows, 1, R.id.number_tv));
        assertEquals("No subtitles", itemText(rows, 2, R.id.number_tv));

        // Picking a row closes the popup and starts the player right away with that subtitle
        // index; the play index stays -1 because no episode was chosen.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(popup.isShowing());
        Intent play = startedActivity(PlayActivity.class);
        assertEquals(1, play.getIntExtra("video_subtitle_index", -1));
        assertEquals(-1, play.getIntExtra("video_play_index", 0));
    }

    @Test
    public void aRecommendationOpensItsOwnDetailPage() throws Exception {
        activated();
        open(byId("101", 2));
        waitFor(R.id.video_name_tv, "Silent River");
        RecyclerView recommend = recycler(R.id.recommend_recycler);
        waitForItems(recommend);
        // The name is read before the click so the new page can be checked against it.
        String name = itemText(recommend, 0, R.id.video_info_name);

        recommend.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = startedActivity(PlayInfoActivity.class);
        // The next page gets the recommendation as a whole bean plus its name as title_type, the
        // same hand-off the unactivated test uses.
        assertEquals(name, ((ChannelListBean) next.getSerializableExtra("video_content")).getName());
        assertEquals(name, next.getStringExtra("title_type"));
        // Opening this intent replaces activity, and the new page loads its own recommendations.
        open(next);
        assertEquals(name, text(R.id.video_name_tv));
        waitForItems(recycler(R.id.recommend_recycler));
    }

    @Test
    public void anAdultTitleAsksForTheLockPinThenPlays() throws Exception {
        activated();
        open(byId("151", 2));
        waitFor(R.id.video_name_tv, "Late Night Velvet");

        // For this title the play click opens a PIN dialog instead of starting the player.
        activity.findViewById(R.id.play_status_ll).performClick();
        PayDialog pin = (PayDialog) ShadowDialog.getLatestDialog();
        assertTrue(pin.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Digits go to the dialog as key events, one down and one up for each.
        type(pin, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9);
        // The field shows an asterisk for each digit typed.
        assertEquals("****", ((TextView) pin.findViewById(R.id.key_et)).getText().toString());
        pin.findViewById(R.id.submit_tv).performClick();
        // The check after submit posts work to the main looper, so the looper is drained before
        // the dialog state is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(pin.isShowing());
        Intent play = startedActivity(PlayActivity.class);
        assertEquals("151", ((ChannelListBean) play.getSerializableExtra("video_content")).getId());
        // Unlike title 101, this start sets video_is_recommend to true.
        assertTrue(play.getBooleanExtra("video_is_recommend", false));
    }

    @Test
    public void aWrongPinIsRefused() throws Exception {
        activated();
        open(byId("151", 2));
        waitFor(R.id.video_name_tv, "Late Night Velvet");
        activity.findViewById(R.id.play_status_ll).performClick();
        PayDialog pin = (PayDialog) ShadowDialog.getLatestDialog();

        // Four digits other than the accepted ones; the dialog stays open for another try.
        type(pin, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4);
        pin.findViewById(R.id.submit_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.showedCustomToast("Wrong password", R.id.remind_tv));
        assertTrue(pin.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFavouriteIsAddedAndRemoved() throws Exception {
        activated();
        open(byId("102", 2));
        waitFor(R.id.video_name_tv, "Iron Coast");
        View fav = activity.findViewById(R.id.fav_status_ll);

        // Each click toggles: the first adds a record under the title's name, the second removes
        // it.
        fav.performClick();
        assertTrue(ShadowToast.showedCustomToast("Added to favourites", R.id.remind_tv));
        assertEquals("Iron Coast", CookieDao.getFav(app, "102").getChannelName());

        fav.performClick();
        assertTrue(ShadowToast.showedCustomToast("Removed from favourites", R.id.remind_tv));
        assertNull(CookieDao.getFav(app, "102"));
    }

    @Test
    public void anAdultTitleCannotBeAFavourite() throws Exception {
        activated();
        // Opened the way the favourites list opens it, with save_type 1.
        open(byId("152", 1));
        waitFor(R.id.video_name_tv, "After Hours Club");
        // The favourite control is hidden for this title, so no record can be added.
        assertEquals(View.GONE, activity.findViewById(R.id.fav_status_ll).getVisibility());
        assertNull(CookieDao.getFav(app, "152"));
    }

    @Test
    public void aWithdrawnTitleDropsItsFavouriteAndShowsNothing() throws Exception {
        activated();
        CookieDao.insertFav(app, new VideoFav("119", "Withdrawn", "3", "", 0, 0, System.currentTimeMillis()));
        open(byId("119", 1)); // as the favourites list opens it
        // Loading a withdrawn title removes its favourite record; the test waits for that removal
        // because it happens after the load.
        JobsSupport.waitFor(() -> CookieDao.getFav(app, "119") == null);
        // The name stays empty because no details arrived.
        assertEquals("", text(R.id.video_name_tv));

        activity.findViewById(R.id.play_status_ll).performClick();
        // With no details loaded, Play reports No data and starts nothing.
        assertTrue(ShadowToast.showedCustomToast("No data", R.id.remind_tv));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The extras history (save_type 2) and favourites (save_type 1) open the page with. */
    private Intent byId(String id, int saveType) {
        return new Intent(app, PlayInfoActivity.class).putExtra("video_channel_id", id).putExtra("save_type", saveType);
    }

    private void open(Intent intent) {
        // setup() takes the page through create, start and resume; visible() attaches its window
        // so clicks and focus act on real views.
        ActivityController<PlayInfoActivity> c = Robolectric.buildActivity(PlayInfoActivity.class, intent).setup().visible();
        opened.add(c);
        activity = c.get();
        // Advances the main looper by 100 ms so work the page posted during startup runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private Intent startedActivity(Class<?> screen) {
        // A click may post the start, so the looper is idled before the intent is taken.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull(next);
        // Comparing class names checks which screen was started, not only that something started.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private RecyclerView recycler(int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    private String itemText(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out yet,
        // so callers idle with layout() before calling this.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private void layout() {
        // Advances the main looper clock by 50 ms so posted layout and binding run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private void type(PayDialog dialog, int... keys) {
        for (int key : keys) {
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
    }

    private void waitFor(int id, String expected) throws Exception {
        // Polls through JobsSupport.waitFor until the TextView shows the expected text, then lets
        // layout settle.
        JobsSupport.waitFor(() -> expected.equals(text(id)));
        layout();
    }

    private void waitForItems(RecyclerView list) throws Exception {
        // Keeps waiting while the adapter is empty, then lets the new rows lay out.
        JobsSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        layout();
    }
}
