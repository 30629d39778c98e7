/*
 * Drives PlayActivity under Robolectric the way a user reaches it: openDetail builds
 * PlayInfoActivity for a title id, openPlayer clicks its Play row and builds PlayActivity from the
 * intent that click recorded, and play then waits until the total time is known and the loading
 * icon is gone. The player's position moves only with the main looper's clock, so idle advances
 * playback, while waitFor and advanceUntil also sleep in real time for answers from OkHttp and
 * server threads. Requests are checked by counting the URLs the CMS server logged, compared with a
 * count taken before the action. Built activities are kept in opened and torn down newest first,
 * and the AppConfig and BasePopup flags they change are reset after each test.
 */
package com.brivetor.stv.popvod.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.database.CookieDao;
import com.brivetor.database.VideoHistory;
import com.brivetor.login.NativeLogin;
import com.brivetor.stubs.cms.CmsServer;
import com.brivetor.stv.popvod.ActivatedState;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.config.AppConfig;
import com.brivetor.stv.popvod.event.GuestLoginEvent;
import com.brivetor.stv.popvod.login.LoginManager;
import com.brivetor.stv.popvod.view.BasePopup;
import com.brivetor.stv.popvod.view.player.VodIjkVideoView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static com.brivetor.stv.popvod.ui.JobsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Playback: controls, seeking, episodes, subtitles, audio tracks, lines, rating and a new play key. PlayActivity
 * is started with the intent the detail page starts when Play is pressed, against the CMS stand-in; the player
 * stand-in's position follows Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {
    private Application app;
    /**
     * The server returned by ActivatedState.seed; count reads its served log, and the tests also
     * read its hits and scores.
     */
    private CmsServer cms;
    /**
     * The latest detail page; openPlayer clicks Play on it, and theProgrammeIsRated reads its
     * rating count.
     */
    private PlayInfoActivity detail;
    /**
     * Replaced on every openPlayer call, so view, text, key and click always act on the newest
     * player.
     */
    private PlayActivity player;
    private ActivityController<PlayActivity> playerController;
    /**
     * Every controller in build order; tearDown destroys them from the last one back, so a player
     * goes before the detail page beneath it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Only set by tests that need their own CMS copy; tearDown stops it.
     */
    private CmsServer variant;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().removeAllStickyEvents();
        CookieDao.clearHistory(app); // the database stays open across the tests of one JVM
        CookieDao.clearFavorites(app);
        // Must run before any activity is built, since it points the app at the returned server.
        cms = ActivatedState.seed(app, 30);
        AppConfig.isVip = true; // the in-process flag only LoginManager.postSucceed sets
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV box: the remote moves the focus
    }

    @After
    public void tearDown() {
        // Walks backwards so each screen is destroyed before the one that opened it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy(); // leaves the EventBus
        }
        // These statics outlive an activity; each is put back to the value a test expects at the
        // start, otherwise a flag set by one test would carry into the next.
        AppConfig.isVip = false;
        AppConfig.autoPlayNext = true;
        AppConfig.lastChannelId = "";
        AppConfig.p2pServers = null;
        BasePopup.popupShowing = false; // process state: a popup left open when its screen closed keeps it set
        if (variant != null) {
            variant.stop();
        }
    }

    @Test
    public void filmPlaysByItsHlsLink() throws Exception {
        // The HLS URL carries mode=1, the stored user_play_params and the current play key;
        // counting before play isolates the one request this play makes.
        int before = count("media/film.m3u8?mode=1&params=" + PreferenceUtils.get(app, "user_play_params", "")
                + "&key=" + LoginManager.getInstance().getPlayLinkProtect());
        play("102");
        assertEquals("Iron Coast", text(R.id.video_title_tv));
        assertEquals("00:00:30", text(R.id.tv_total_time));
        assertEquals(before + 1, count("media/film.m3u8?mode=1&params=" + PreferenceUtils.get(app, "user_play_params", "")
                + "&key=" + LoginManager.getInstance().getPlayLinkProtect()));
        // The more-lines icon is hidden because this title offers only the HLS line.
        assertEquals(View.GONE, view(R.id.iv_more_video).getVisibility());
        // The label shows whole seconds; the last 500 ms update before 5.75 s still reads
        // 00:00:05.
        idle(5750); // the bar follows the position every 500 ms
        assertEquals("00:00:05", text(R.id.tv_play_time));
        assertEquals(View.GONE, view(R.id.center_iv).getVisibility());
        ((VodIjkVideoView) view(R.id.vod_player_view)).onBufferingUpdate(null, 60); // as the player reports it while playing
        idle(10);
        assertEquals(View.GONE, view(R.id.center_iv).getVisibility());
    }

    @Test
    public void filmPlaysByItsP2pLinkAndAHitIsSentAfterTwoMinutes() throws Exception {
        // Null when the server has never recorded a hit for this title.
        Integer before = cms.hits().get(101);
        int streams = count("p2p/f101.ts");
        play("101");
        assertEquals("Silent River", text(R.id.video_title_tv));
        assertEquals("00:20:00", text(R.id.tv_total_time)); // declared by the P2P stream, served on 127.0.0.1:9908
        assertEquals(streams + 1, count("p2p/f101.ts"));
        assertEquals(View.VISIBLE, view(R.id.iv_more_video).getVisibility()); // the HLS line is there too
        // Just under two minutes of clock: no hit may have been recorded yet.
        idle(119_000);
        assertEquals(before, cms.hits().get(101));
        // The extra 1.5 s crosses the two-minute mark; the hit reaches the server from another
        // thread, so it is polled for below.
        idle(1500);
        // A title with no previous hit expects 1; otherwise one more than before, for example 4
        // becomes 5.
        final int expected = before == null ? 1 : before + 1;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Integer.valueOf(expected).equals(cms.hits().get(101));
            }
        });
        // The play time label reads 00:02:00 here, so the hit was sent while playback stood at two
        // minutes.
        assertEquals("00:02:00", text(R.id.tv_play_time));
    }

    @Test
    public void onAMavisCmsTheP2pStreamStartsWithTheFirstLinkCode() throws Exception {
        AppConfig.autoPlayNext = false; // as WelcomeActivity sets it from the preference a MAVIS login leaves
        int streams = count("p2p/f101.ts");
        play("101"); // waits in the loading view for client/querylink
        assertEquals(streams + 1, count("p2p/f101.ts"));
        assertEquals("00:20:00", text(R.id.tv_total_time));
        // The link code fetched for the stream is kept in AppConfig.lastChannelId; tearDown clears
        // it.
        assertEquals(8, AppConfig.lastChannelId.length());
    }

    @Test
    public void onAMavisCmsALinkCodeThatCannotBeFetchedShowsPlaybackFailed() throws Exception {
        AppConfig.autoPlayNext = false;
        // An unchanged private copy, so its server can be stopped without touching the shared one.
        variant = JobsSupport.cmsVariant(app, tmp.newFolder(), c -> { });
        openDetail("101");
        variant.stop(); // the server is gone when Play is pressed: client/querylink fails
        openPlayer();
        waitFor(() -> "Playback failed. Please try again later".equals(text(R.id.msg_tv)));
        assertEquals(View.GONE, view(R.id.center_iv).getVisibility()); // no endless loading
    }

    @Test
    public void aP2pStreamStillSlowAfter40sAsksForTheServerListAndStartsAgain() throws Exception {
        final int streams = count("p2p/f105.ts"); // served at 400 bytes/s
        openDetailAndPlayer("105");
        idle(40_500); // not playing yet: the engine measures the speed and the player asks client/fccs for servers
        // Two more stream requests, the first open and the restart; they come from another thread,
        // hence the poll.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count("p2p/f105.ts") == streams + 2;
            }
        });
        assertEquals(1, AppConfig.p2pServers.size()); // the stand-in lists itself
        assertEquals(View.VISIBLE, view(R.id.center_iv).getVisibility()); // loading while the stream starts again
    }

    @Test
    public void playResumesFromHistoryAndBackSavesIt() throws Exception {
        // A history entry at 300000 ms (5:00) for this title, so play resumes from there.
        CookieDao.saveVideoHistory(app, new VideoHistory("101", "Silent River", "3", "", 300_000, 0, System.currentTimeMillis(), 0, -1, -1));
        play("101");
        idle(10_750);
        // 5:00 plus 10.75 s of clock reads 00:05:10.
        assertEquals("00:05:10", text(R.id.tv_play_time));
        // The first BACK leaves the player open and only the second finishes it; the position is
        // saved on the way out.
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(player.isFinishing());
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
        int saved = CookieDao.queryVideoHistory(app, "101").getCurPlayTime();
        // 300 s plus 10.75 s of playback gives a window of 310000 to 311000 ms for the saved
        // position.
        assertTrue("saved " + saved, saved >= 310_000 && saved <= 311_000);
    }

    @Test
    public void historyIsSavedAtTheEndAndOnHome() throws Exception {
        play("102");
        // Title 102 lasts 30 s, so 31 s runs past its end.
        idle(31_000);
        assertEquals("Playback finished", text(R.id.msg_tv));
        assertEquals(View.VISIBLE, view(R.id.play_center_ll).getVisibility());
        // A film played to the end is stored with position 0, and leaving afterwards keeps it at
        // 0.
        assertEquals(0, CookieDao.queryVideoHistory(app, "102").getCurPlayTime());
        key(KeyEvent.KEYCODE_BACK);
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
        assertEquals(0, CookieDao.queryVideoHistory(app, "102").getCurPlayTime());
        // Removed from opened so tearDown does not destroy it a second time.
        opened.remove(playerController);
        playerController.pause().stop().destroy();

        // HOME: MainActivity's HomeKeyWatcherReceiver turns the system's broadcast into HomeKeyEvent
        GuestLoginEvent ok = new GuestLoginEvent();
        // Sticky, so the MainActivity built next receives the event as soon as it registers.
        ok.setType("succeed");
        EventBus.getDefault().postSticky(ok);
        // Inserted at the front of opened so the home screen is destroyed after the players built
        // on top of it.
        opened.add(0, Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup());
        play("101");
        idle(20_250);
        // HOME: the system broadcasts its reason, which can arrive before the player is paused
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Lets the broadcast reach MainActivity before the player is paused, the order the comment
        // above allows.
        idle(100);
        // Paused and stopped but not destroyed, as pressing HOME leaves it.
        playerController.pause().stop();
        int saved = CookieDao.queryVideoHistory(app, "101").getCurPlayTime();
        // 20.25 s of clock with updates every 500 ms gives a saved position between 19750 and
        // 20250 ms.
        assertTrue("saved " + saved, saved >= 19_750 && saved <= 20_250);
        playerController.restart().resume(); // back to the app: BACK leaves the released player
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
        opened.remove(playerController);
        playerController.pause().stop().destroy();
    }

    @Test
    public void theRemoteShowsControlsPausesAndSeeks() throws Exception {
        play("101");
        assertEquals(View.VISIBLE, view(R.id.ijk_player_control).getVisibility()); // shown while the stream opens
        idle(10_500);
        assertEquals(View.GONE, view(R.id.ijk_player_control).getVisibility()); // hidden after 10 s
        key(KeyEvent.KEYCODE_DPAD_DOWN); // the first key only shows them
        assertEquals(View.VISIBLE, view(R.id.ijk_player_control).getVisibility());

        // With the controls shown, CENTER pauses, and the centre icon shows the pause drawable.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(View.VISIBLE, view(R.id.center_iv).getVisibility());
        assertEquals(R.drawable.pause_selected, shadowOf(view(R.id.center_iv).getBackground()).getCreatedFromResId());
        // Lets the last update before the pause reach the label.
        idle(600);
        int paused = seconds(R.id.tv_play_time);
        // The pause came after about 10.5 s of clock, so a window of 9 to 11 s is allowed.
        assertTrue("paused at " + paused, paused >= 9 && paused <= 11);
        idle(5000);
        // Five more seconds of clock leave the label unchanged while paused.
        assertEquals(paused, seconds(R.id.tv_play_time));
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // A second CENTER resumes and hides the centre icon.
        assertEquals(View.GONE, view(R.id.center_iv).getVisibility());
        idle(2000);
        int resumed = seconds(R.id.tv_play_time);
        // Two seconds of clock after resuming moves the label on by 1 to 3 seconds.
        assertTrue("resumed at " + resumed, resumed >= paused + 1 && resumed <= paused + 3);

        // holding RIGHT on the focused bar: 1 of 500 per key, and 5 more on four of every six repeats
        SeekBar bar = (SeekBar) view(R.id.sb_progress);
        int from = bar.getProgress();
        for (int repeat = 0; repeat < 6; repeat++) {
            // The last argument is the repeat count, 0 to 5 here, which decides how far each press
            // moves the bar.
            player.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, repeat));
        }
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Six presses give 6, and four of the repeats add 5 each, which is 20 more, so the bar
        // ends 26 ahead.
        assertEquals(from + 26, bar.getProgress());
        // Maps progress out of 500 onto the 1200 s film; for example progress 100 gives 240 s.
        int target = bar.getProgress() * 1200 / 500; // seconds of the 20 min film
        // The label follows the bar before the seek itself has run.
        assertEquals(target, seconds(R.id.tv_play_time)); // the time the bar points at
        idle(1000); // the seek runs 250 ms after the key is let go
        int at = seconds(R.id.tv_play_time);
        // After the seek, playback is at the target or one second past it.
        assertTrue(target + " at " + at, at >= target && at <= target + 1);
        // UP hides the controls again.
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(View.GONE, view(R.id.ijk_player_control).getVisibility());
    }

    @Test
    public void theNextEpisodePlaysAtTheEndOfOne() throws Exception {
        final int next = count("p2p/f201e2.ts");
        play("201"); // episodes by P2P
        assertEquals("Harbour Lights S1 E1", text(R.id.video_title_tv));
        // Twenty minutes plus 500 ms runs past the end of episode 1.
        idle(1_200_500);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both the request for episode 2 and its total time must be seen, since the
                // request alone does not mean the player has opened the stream.
                return count("p2p/f201e2.ts") == next + 1 && "00:20:00".equals(text(R.id.tv_total_time));
            }
        });
        assertEquals("Harbour Lights S1 E2", text(R.id.video_title_tv));
        // 3.75 s of clock reads 00:00:03.
        idle(3750);
        assertEquals("00:00:03", text(R.id.tv_play_time));
    }

    @Test
    public void anEpisodeIsPickedInThePlayer() throws Exception {
        play("211");
        assertEquals("Cold Case Files E1", text(R.id.video_title_tv));
        click(R.id.iv_episodes);
        RecyclerView rows = rows(popup());
        assertEquals(3, rows.getAdapter().getItemCount());
        // Row labels are episode numbers, so position 2 is episode 3.
        assertEquals("3", itemText(rows, 2));
        int requests = count("media/episode.m3u8");

        // Episode 3 loads a 20 s HLS stream, which means exactly one more episode request.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "00:00:20".equals(text(R.id.tv_total_time));
            }
        });
        assertEquals("Cold Case Files E3", text(R.id.video_title_tv));
        assertEquals(requests + 1, count("media/episode.m3u8"));

        click(R.id.iv_episodes);
        rows = rows(popup());
        rows.findViewHolderForAdapterPosition(2).itemView.performClick(); // the same one again
        assertTrue(ShadowToast.showedCustomToast("This episode is already playing", R.id.remind_tv));
        // Picking the playing episode sends no new request.
        assertEquals(requests + 1, count("media/episode.m3u8"));
    }

    @Test
    public void subtitlesAreChosenDownloadedAndShownInTime() throws Exception {
        final int fetched = count("sub/101_en.srt");
        play("101");
        idle(5000); // the default (EN) subtitle is fetched 5 s after the start
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count("sub/101_en.srt") == fetched + 1;
            }
        });
        // Advances the clock in 50 ms steps, up to 2 s, until the English cue appears.
        waitShown("Nobody saw the boat leave.", 2000);

        click(R.id.iv_subtitle);
        RecyclerView rows = rows(popup());
        assertEquals(3, rows.getAdapter().getItemCount());
        // The rows are EN, FR and then "No subtitles" at position 2.
        assertEquals("FR", itemText(rows, 1));
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The French cue must show within 1.5 s of the choice, and its next cue follows 2.5 s
        // later.
        waitShown("Personne n'a vu partir le bateau.", 1500);
        idle(2500);
        assertEquals("Jusqu'au matin.", text(R.id.subtitleView));

        rows.findViewHolderForAdapterPosition(1).itemView.performClick(); // the same one again
        assertTrue(ShadowToast.showedCustomToast("These subtitles are already in use", R.id.remind_tv));
        rows.findViewHolderForAdapterPosition(2).itemView.performClick(); // "No subtitles"
        idle(500);
        // After "No subtitles" the view is blank.
        assertEquals("", text(R.id.subtitleView));
    }

    @Test
    public void subtitlesChosenAgainAfterOnesThatFailedToLoadAreShownAgain() throws Exception {
        File cmsDir = tmp.newFolder();
        variant = JobsSupport.cmsVariant(app, cmsDir, catalogue -> { });
        assertTrue(new File(cmsDir, "sub/101_fr.srt").delete()); // the FR file is listed but gone from the server
        // Plays from the copy, since cmsVariant pointed the app at its server.
        play("101");
        idle(5000);
        waitShown("Nobody saw the boat leave.", 2000);
        click(R.id.iv_subtitle);
        RecyclerView rows = rows(popup());
        rows.findViewHolderForAdapterPosition(1).itemView.performClick(); // FR, which fails to load
        idle(500);
        // Subtitles that fail to load leave the view blank rather than keeping the old text.
        assertEquals("", text(R.id.subtitleView));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick(); // EN again
        // Choosing EN again shows its cues once more, within 4 s of clock.
        waitShown("Until morning.", 4000);
    }

    @Test
    public void lineAndResolutionAreSwitched() throws Exception {
        play("101"); // line 1: P2P
        click(R.id.iv_more_video);
        PopupWindow lines = popup();
        int hls = count("media/film.m3u8");
        // Line two is the HLS stream; its 30 s total time shows that the player has switched.
        lines.getContentView().findViewById(R.id.line_two_tv).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "00:00:30".equals(text(R.id.tv_total_time));
            }
        });
        assertEquals(hls + 1, count("media/film.m3u8"));
        // Lets the popup refill its list with the variants of the new line.
        idle(100);
        RecyclerView rows = (RecyclerView) lines.getContentView().findViewById(R.id.select_recyclerView);
        assertEquals(2, rows.getAdapter().getItemCount()); // the HLS line's variants
        assertEquals("HD", itemText(rows, 0));
        assertEquals("Full HD", itemText(rows, 1));

        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(100);
        // The chosen row takes the selected colour 0xFFFFFF00.
        assertEquals(0xFFFFFF00, textColor(rows, 1));
        rows.findViewHolderForAdapterPosition(1).itemView.performClick(); // the same one again
        assertTrue(ShadowToast.showedCustomToast("This quality is already playing", R.id.remind_tv));
        lines.getContentView().findViewById(R.id.line_two_tv).performClick();
        assertTrue(ShadowToast.showedCustomToast("This line is already playing", R.id.remind_tv));

        int p2p = count("p2p/f101.ts");
        // Back to line one; its 20-minute total time and one more P2P request show the switch.
        lines.getContentView().findViewById(R.id.line_one_tv).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "00:20:00".equals(text(R.id.tv_total_time));
            }
        });
        assertEquals(p2p + 1, count("p2p/f101.ts"));
    }

    @Test
    public void audioTrackIsSwitchedAndRemembered() throws Exception {
        play("211");
        click(R.id.iv_more_audio);
        RecyclerView rows = rows(popup());
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("en", itemText(rows, 0));
        assertEquals("fr", itemText(rows, 1));
        // The first track is the selected one at the start.
        assertEquals(0xFFFFFF00, textColor(rows, 0));

        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(100);
        assertEquals(0xFFFFFF00, textColor(rows, 1));
        rows.findViewHolderForAdapterPosition(1).itemView.performClick(); // the same one again
        assertTrue(ShadowToast.showedCustomToast("This audio track is already playing", R.id.remind_tv));
        key(KeyEvent.KEYCODE_BACK);
        key(KeyEvent.KEYCODE_BACK);
        // Two BACKs leave the player, and the chosen track index 1 is stored in the history entry.
        assertEquals(1, CookieDao.queryVideoHistory(app, "211").getAudioIndex());

        play("211"); // "Continue": the track chosen last time is selected again
        click(R.id.iv_more_audio);
        rows = rows(popup());
        assertEquals(0xFFFFFF00, textColor(rows, 1));
        // The other row is back to the unselected colour 0xFFF1F1F1.
        assertEquals(0xFFF1F1F1, textColor(rows, 0));
    }

    @Test
    public void pictureRatioAndDecoderAreSwitched() throws Exception {
        play("102");
        // Each click steps to the next ratio, so the icons come in this order from the start.
        int[] ratios = {R.drawable.video_full_selected, R.drawable.video_16to9_selected, R.drawable.video_4to3_selected,
                R.drawable.video_normal_selected};
        for (int ratio : ratios) {
            click(R.id.iv_proportion);
            assertEquals(ratio, shadowOf(view(R.id.iv_proportion).getBackground()).getCreatedFromResId());
        }
        // Builds up 8.25 s of position so the reopen below can be checked against it.
        idle(8250);
        int opens = count("media/film.m3u8");
        // Whichever decoder icon is shown now; the click must change it.
        int decoder = shadowOf(view(R.id.iv_decode).getBackground()).getCreatedFromResId();
        click(R.id.iv_decode); // the stream is opened again with the other decoder, at the same place
        assertNotEquals(decoder, shadowOf(view(R.id.iv_decode).getBackground()).getCreatedFromResId());
        final int reopened = opens + 1;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count("media/film.m3u8") == reopened;
            }
        });
        waitPlaying();
        idle(750);
        // The reopened stream goes on from about 8.25 s, so 8 to 10 is allowed.
        int at = seconds(R.id.tv_play_time);
        assertTrue("at " + at, at >= 8 && at <= 10);

        play("110"); // 4K: no decoder switch
        // Title 110 hides the decoder button.
        assertEquals(View.GONE, view(R.id.iv_decode).getVisibility());
    }

    @Test
    public void favouriteIsToggledWhileWatching() throws Exception {
        play("101");
        click(R.id.iv_collection);
        // The first click adds a favourite row and the second removes it, and the icon follows
        // each change.
        assertNotNull(CookieDao.queryVideoFav(app, "101"));
        assertEquals(R.drawable.collection_selected, shadowOf(view(R.id.iv_collection).getBackground()).getCreatedFromResId());
        click(R.id.iv_collection);
        assertEquals(null, CookieDao.queryVideoFav(app, "101"));
        assertEquals(R.drawable.uncollection_selected, shadowOf(view(R.id.iv_collection).getBackground()).getCreatedFromResId());
    }

    @Test
    public void theProgrammeIsRated() throws Exception {
        // The server keeps one count per rating option; clone keeps this baseline fixed even if
        // the server changes that array in place, and a title with no scores starts from four
        // zeros.
        final int[] before = cms.scores().get(101) == null ? new int[4] : cms.scores().get(101).clone();
        play("101");
        final TextView count = (TextView) detail.findViewById(R.id.evaluate_two_tv);
        // The detail page's label starts with the count as its first word.
        int shown = Integer.parseInt(count.getText().toString().split(" ")[0]);
        click(R.id.iv_evaluate);
        PopupWindow rating = popup();
        // Choosing this option closes the popup and raises the count at index 1 on the server.
        rating.getContentView().findViewById(R.id.two_ll).performClick();
        assertFalse(rating.isShowing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cms.scores().get(101) != null && cms.scores().get(101)[1] == before[1] + 1;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedCustomToast("Thank you for rating", R.id.remind_tv);
            }
        });
        assertTrue(count.getText().toString().startsWith((shown + 1) + " ")); // the detail page under the player counts it
    }

    @Test
    public void aNewPlayKeyReopensTheHlsStream() throws Exception {
        LoginManager.getInstance().onPlayLinkChanged("KEY-1"); // the key a login leaves (the engine stand-in sends none)
        // Baseline for requests that carry the new key.
        final int before = count("key=KEY-2");
        play("102");
        // The first HLS request carries the key set above.
        assertTrue(count("key=KEY-1") > 0);
        idle(4250);
        // Delivered as the login engine would send it, carrying the new key KEY-2.
        heartbeat("{\"cmd\":4,\"cekey\":\"KEY-2\"}");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Exactly one more request, carrying KEY-2.
                return count("key=KEY-2") == before + 1;
            }
        });
        waitPlaying();
        idle(750);
        int at = seconds(R.id.tv_play_time); // it goes on from where it was
        // About 4.25 s had played before the new key, so 4 to 6 s is allowed.
        assertTrue("at " + at, at >= 4 && at <= 6);
    }

    @Test
    public void aLinkThatFailsToOpenShowsPlaybackFailed() throws Exception {
        int before = count("media/lost_reel.m3u8");
        openDetailAndPlayer("190"); // its file was withdrawn from the server
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Playback failed. Please try again later".equals(text(R.id.msg_tv));
            }
        });
        // The failure message shows in the centre panel.
        assertEquals(View.VISIBLE, view(R.id.play_center_ll).getVisibility());
        // Exactly one attempt to open the link.
        assertEquals(before + 1, count("media/lost_reel.m3u8"));
        click(R.id.iv_more_audio);
        // After the failure, a change of audio track is refused with a toast.
        assertTrue(ShadowToast.showedCustomToast("The audio track cannot be changed now", R.id.remind_tv));
    }

    @Test
    public void withTheNetworkGoneItSaysSoAndRetriesWhenItIsBack() throws Exception {
        // the link cannot be fetched and there is no network: the player blames the network, and tries again when it is back
        int before = count("media/lost_reel.m3u8");
        openDetail("190");
        // The network is removed after the detail page loaded but before Play is pressed.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        openPlayer();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "The network is disconnected".equals(text(R.id.msg_tv));
            }
        });
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // the state at registration
        idle(100);
        // The network comes back as Wi-Fi; the broadcast below lets the player see it and try
        // again.
        shadowOf(connectivity()).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "Playback failed. Please try again later".equals(text(R.id.msg_tv));
            }
        });
        // Two requests: the one that failed offline and the retry after the network returned.
        assertEquals(before + 2, count("media/lost_reel.m3u8"));
    }

    // ---------------------------------------------------------------------------------------------

    /** Opens the player as the detail page does, and waits until the stream plays. */
    private void play(String id) throws Exception {
        openDetailAndPlayer(id);
        // Fails after the 30 s limit of waitFor if the stream never becomes ready.
        waitPrepared();
    }

    /** The detail page of a title as history opens it, Play pressed there, the player started with the intent it starts. */
    private void openDetailAndPlayer(String id) throws Exception {
        openDetail(id);
        openPlayer();
    }

    private void openDetail(String id) throws Exception {
        ActivityController<PlayInfoActivity> c = Robolectric.buildActivity(PlayInfoActivity.class,
                new Intent(app, PlayInfoActivity.class).putExtra("video_channel_id", id).putExtra("save_type", 2)).setup().visible();
        opened.add(c);
        detail = c.get();
        // A non-empty title means the detail answer has arrived; Play is only clicked after that.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) detail.findViewById(R.id.video_name_tv)).getText().length() > 0;
            }
        });
    }

    private void openPlayer() {
        detail.findViewById(R.id.play_status_ll).performClick();
        // Runs the click's work so the intent for the player is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the detail page's own intent, so the player gets exactly the extras a real
        // Play press sends.
        playerController = Robolectric.buildActivity(PlayActivity.class, intent).setup().visible();
        opened.add(playerController);
        player = playerController.get();
    }

    private void waitPrepared() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Ready means a total time other than 00:00:00 and the loading icon hidden.
                return !"00:00:00".equals(text(R.id.tv_total_time)) && view(R.id.center_iv).getVisibility() == View.GONE;
            }
        });
    }

    /** Moves the clock in 50 ms steps (up to maxMs) while answers come back on other threads, until the condition holds. */
    private void advanceUntil(Callable<Boolean> condition, long maxMs) throws Exception {
        // Besides maxMs of clock there is an 8 s real-time limit; each step sleeps 30 ms for other
        // threads, then moves the clock 50 ms, so maxMs 2000 allows at most 40 steps.
        long end = System.currentTimeMillis() + 8000;
        for (long moved = 0; !condition.call(); moved += 50) {
            assertTrue("timed out", moved < maxMs && System.currentTimeMillis() < end);
            Thread.sleep(30);
            idle(50);
        }
    }

    private void waitShown(final String subtitle, long maxMs) throws Exception {
        advanceUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Compares the whole text of the subtitle view, so the cue must show on its own.
                return subtitle.equals(text(R.id.subtitleView));
            }
        }, maxMs);
    }

    /** After a reopen the position is sought back to where it was: loading shows until it moves on. */
    private void waitPlaying() throws Exception {
        advanceUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Loading is shown until the position moves on after the seek.
                return view(R.id.center_iv).getVisibility() == View.GONE;
            }
        }, 1500);
    }

    /** A heartbeat message as the login engine sends it: from a thread of its own, through NativeLogin's callback. */
    private static void heartbeat(String json) throws Exception {
        // The callback is private and static, so it is reached by reflection.
        final Method post = NativeLogin.class.getDeclaredMethod("postMessageFromNative", Object.class, int.class, String.class);
        post.setAccessible(true);
        // The callback receives the engine as a weak reference to the LoginManager instance.
        final Object engineRef = new WeakReference<NativeLogin>(LoginManager.getInstance());
        final Object[] failure = new Object[1];
        // An exception in another thread would not fail the test, so it is kept and checked after
        // join.
        Thread engine = new Thread(() -> {
            try {
                post.invoke(null, engineRef, 1, json);
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        engine.start();
        // Waits for the post so the message is queued before the test idles the looper.
        engine.join();
        assertNull(failure[0]);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Counts logged URLs containing the given text, so a path also matches its versions with query
     * parameters.
     */
    private int count(String part) {
        int n = 0;
        for (String s : cms.served()) {
            if (s.contains(part)) {
                n++;
            }
        }
        return n;
    }

    /** The time label in seconds. */
    private int seconds(int id) {
        String[] f = text(id).split(":");
        // "HH:MM:SS" to seconds; for example "00:05:10" gives 310.
        return Integer.parseInt(f[0]) * 3600 + Integer.parseInt(f[1]) * 60 + Integer.parseInt(f[2]);
    }

    private View view(int id) {
        return player.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        // Lets the click's posted work run.
        idle(50);
    }

    private void key(int code) {
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        // Down then up, as a remote sends one press; some handlers act only on one of the two.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(10);
    }

    private PopupWindow popup() {
        // The most recent popup must be showing; idling then lets its list bind rows.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        idle(50);
        return popup;
    }

    private RecyclerView rows(PopupWindow popup) {
        return (RecyclerView) popup.getContentView().findViewById(R.id.select_recyclerView);
    }

    private String itemText(RecyclerView rows, int position) {
        // Popup rows keep their label in number_tv.
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.number_tv)).getText().toString();
    }

    private int textColor(RecyclerView rows, int position) {
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.number_tv)).getCurrentTextColor();
    }

    private void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs every message that falls due, which
        // is what moves the player's position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
