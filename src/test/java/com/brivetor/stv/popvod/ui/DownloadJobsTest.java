/*
 * Drives the downloads screen and the local player under Robolectric against the stub catalogue
 * server that ActivatedState.seed returns, using real files in the download folder. Tests seed
 * CacheInfo records through record() or CookieDao and reach the screen through the home screen's
 * Downloads button in open(). The tv tab lists pending downloads and the movies tab lists finished
 * ones. Downloads run in real time while the main looper is idled by hand, so checks poll with
 * waitFor and compare file lengths with P2P_SIZE. tearDown destroys the opened screens in reverse
 * order, clears the HTTP cache and stops any second server a test started.
 */
package com.brivetor.stv.popvod.ui;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivetor.common.util.util.FileUtil;
import com.brivetor.database.CacheInfo;
import com.brivetor.database.CookieDao;
import com.brivetor.database.LocalPlayRecord;
import com.brivetor.stubs.cms.CmsServer;
import com.brivetor.stv.popvod.ActivatedState;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.http.client.HttpCacheManager;
import com.brivetor.stv.popvod.view.player.LocalIjkVideoView;

import org.junit.Before;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static com.brivetor.stv.popvod.ui.JobsSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloads and local playback: the screen the home screen's Downloads button opens, and the local player it starts. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    /**
     * Length of the stub media file, read relative to the working directory; a finished download
     * file must have this length.
     */
    private static final long P2P_SIZE = new File("stubs/cms/media/p2p.ts").length();
    private Application app;
    private CmsServer cms;
    /**
     * server is the stub catalogue's host and port, stored in each CacheInfo; dir is the folder
     * where the tests expect the downloaded files.
     */
    private String server, dir;
    private DownLoadActivity downloads;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * A second stub server that only the local-play test starts; it stays null otherwise.
     */
    private CmsServer variant;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Storage is reported as mounted before the download folder is resolved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        cms = ActivatedState.seed(app, 30); // also sets AppConfig.isVip, which opens finished downloads
        server = "127.0.0.1:" + cms.port();
        dir = FileUtil.getDirPath("ColorTV_VOD");
        CookieDao.clearDownloads(app);
        // Old records and files are removed so each test starts with an empty folder; the path is
        // asked for again after the removal.
        FileUtil.deleteFolder(dir);
        dir = FileUtil.getDirPath("ColorTV_VOD");
    }

    @After
    public void tearDown() {
        // Closed from last opened to first, so a player is closed before the list that started it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        // The cache is shared through getInstance, so it is emptied between tests.
        HttpCacheManager.getInstance().clear();
        if (variant != null) {
            variant.stop();
        }
    }

    @Test
    public void pendingDownloadsRunPauseResumeAndDelete() throws Exception {
        // Two pending records at progress 0; the tv tab lists them in this order.
        record("f105", "The Long Harvest", "105", 0);
        record("f101", "Silent River", "101", 0);
        open();
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.empty_iv).getVisibility()); // nothing finished yet
        downloads.findViewById(R.id.tv_tv).performClick();
        // A percentage between 1 and 99 shows the first download is actually running, neither
        // waiting nor done.
        waitFor(() -> rows() == 2 && percent(0) > 0 && percent(0) < 100);
        assertEquals("The Long Harvest", text(row(0), R.id.video_info_name));

        // Clicking a running row pauses it, and the pause icon appears.
        row(0).performClick(); // pause
        idle();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.download_pause_iv).getVisibility());
        long paused = new File(dir, "f105.ts").length();
        // Real time passes while the download is paused; an unchanged file length shows nothing
        // more was written.
        Thread.sleep(1200);
        idle();
        assertEquals(paused, new File(dir, "f105.ts").length());

        row(0).performClick(); // resume
        idle();
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.download_pause_iv).getVisibility());
        // When the first download finishes it leaves the pending list, so Silent River remains
        // alone.
        waitFor(() -> rows() == 1 && "Silent River".equals(text(row(0), R.id.video_info_name)));
        assertEquals(P2P_SIZE, new File(dir, "f105.ts").length());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // the second download starts 30 s after the first
        waitFor(() -> rows() == 0 && downloads.findViewById(R.id.empty_iv).getVisibility() == View.VISIBLE);
        assertEquals(P2P_SIZE, new File(dir, "f101.ts").length());
        // The database must also show both records at progress 100.
        waitFor(() -> CookieDao.getAll(app).size() == 2 && CookieDao.getAll(app).get(0).getProgress() == 100
                && CookieDao.getAll(app).get(1).getProgress() == 100);

        // Finished downloads appear on the movies tab.
        downloads.findViewById(R.id.movies_tv).performClick();
        idle();
        assertEquals(2, rows());
        assertEquals("100%", text(row(0), R.id.download_per_tv));
        // MENU enters delete mode, where clicking a row selects it instead of playing it.
        press(downloads, KeyEvent.KEYCODE_MENU);
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.delete_rl).getVisibility());
        String first = text(row(0), R.id.video_info_name);
        row(0).performClick();
        // Deleting the selected row leaves the other one, which is checked by name.
        downloads.findViewById(R.id.delete_tv).performClick();
        idle();
        assertEquals(1, rows());
        assertFalse(first.equals(text(row(0), R.id.video_info_name)));
        waitFor(() -> CookieDao.getAll(app).size() == 1);

        // Delete all empties the list, the records and both files on disk.
        downloads.findViewById(R.id.delete_all_tv).performClick();
        idle();
        assertEquals(0, rows());
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.empty_iv).getVisibility());
        waitFor(() -> CookieDao.getAll(app).isEmpty() && !new File(dir, "f101.ts").exists() && !new File(dir, "f105.ts").exists());
    }

    @Test
    public void theSelectionFollowsTheShownListWhenATabIsClickedOrADownloadFinishes() throws Exception {
        record("f105", "The Long Harvest", "105", 0);
        record("f101", "Silent River", "101", 0);
        open();
        downloads.findViewById(R.id.tv_tv).performClick();
        idle();
        press(downloads, KeyEvent.KEYCODE_MENU);
        row(1).performClick(); // Silent River chosen, then the (empty) movies tab clicked
        downloads.findViewById(R.id.movies_tv).performClick();
        // Delete acts on the list now shown, which is empty, so the row picked on the tv tab is
        // not removed; Silent River is still there at the end.
        downloads.findViewById(R.id.delete_tv).performClick();
        idle();
        assertEquals(0, rows());

        downloads.findViewById(R.id.tv_tv).performClick();
        idle();
        row(0).performClick(); // The Long Harvest chosen while it downloads; it finishes in delete mode
        // The picked row finishes and leaves the list, so one row remains.
        waitFor(() -> rows() == 1);
        downloads.findViewById(R.id.delete_tv).performClick();
        idle();
        // Delete after the finish removes nothing from the shown list, because the selection left
        // with the finished row.
        assertEquals(1, rows());
        assertEquals("Silent River", text(row(0), R.id.video_info_name));
    }

    @Test
    public void emptyListShowsEmptyImageAndRefusesDeleteMode() throws Exception {
        open();
        assertEquals(0, rows());
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.empty_iv).getVisibility());
        // MENU on an empty list shows a toast instead of entering delete mode.
        press(downloads, KeyEvent.KEYCODE_MENU);
        assertTrue(ShadowToast.showedCustomToast("Nothing to delete", R.id.remind_tv));
        assertEquals(View.GONE, downloads.findViewById(R.id.delete_rl).getVisibility());
    }

    @Test
    public void finishedDownloadPlaysLocallyWithSubtitlesAndKeepsResumePointAudioTrackAndSubtitle() throws Exception {
        File cmsDir = tmp.newFolder();
        // A separate server built from a copy in the temporary folder, so a file can be removed
        // for this test alone.
        variant = JobsSupport.cmsVariant(app, cmsDir, catalogue -> { });
        assertTrue(new File(cmsDir, "sub/101_fr.srt").delete()); // the FR file is listed but gone from the server
        // The media file is placed where a download would be, and the record marks it finished at
        // progress 100.
        Files.copy(new File("stubs/cms/media/p2p.ts").toPath(), new File(dir, "f101.ts").toPath());
        // The record's last two fields are 1 and -1; after playback getAudioIndex reads 1 and
        // getSubtitleIndex reads 0.
        CookieDao.saveCacheInfo(app, new CacheInfo("f101", "Silent River", "101", "", 100, 0, server, dir, "101", 1, -1));
        final LocalPlayActivity player = play();
        final TextView subtitle = (TextView) player.findViewById(R.id.subtitleView);
        assertEquals("Silent River", ((TextView) player.findViewById(R.id.video_title_tv)).getText().toString());
        // A total time of 00:20:00 shows the player has read the file's duration.
        waitFor(() -> "00:20:00".equals(((TextView) player.findViewById(R.id.tv_total_time)).getText().toString()));
        // Three seconds of looper time are idled so the position saved on exit can reach the 3000
        // checked at the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> {
            // Each poll also advances the looper clock, because subtitle lines change with
            // playback time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return "The river was quiet that night.".equals(subtitle.getText().toString());
        });

        player.findViewById(R.id.iv_subtitle).performClick(); // the list the server gave: EN, FR, none
        idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        RecyclerView choices = (RecyclerView) popup.getContentView().findViewById(R.id.select_recyclerView);
        assertEquals(3, choices.getAdapter().getItemCount());
        ((LocalIjkVideoView) player.findViewById(R.id.local_player_view)).onBufferingUpdate(null, 60); // as the player reports it while playing
        idle();
        // After this buffering report the centre icon is hidden.
        assertEquals(View.GONE, player.findViewById(R.id.center_iv).getVisibility());
        choices.findViewHolderForAdapterPosition(1).itemView.performClick(); // FR, which fails to load
        idle();
        // FR fails to load because its file was removed, so the subtitle line goes blank.
        assertEquals("", subtitle.getText().toString());
        choices.findViewHolderForAdapterPosition(0).itemView.performClick(); // EN again
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return subtitle.getText().length() > 0;
        });
        popup.dismiss();
        press(player, KeyEvent.KEYCODE_BACK); // the first Back only warns
        press(player, KeyEvent.KEYCODE_BACK);
        assertTrue(player.isFinishing());
        // The position saved when the player closed.
        int saved = CookieDao.getAll(app).get(0).getCurPlayTime();
        assertTrue("resume point " + saved, saved >= 3000);
        assertEquals(1, CookieDao.getAll(app).get(0).getAudioIndex());
        assertEquals(0, CookieDao.getAll(app).get(0).getSubtitleIndex()); // EN, the last choice
    }

    @Test
    public void missingFileIsReported() throws Exception {
        record("f101", "Silent River", "101", 100);
        final LocalPlayActivity player = play();
        // record() leaves progress 100 but puts no file in dir, so the player reports the file as
        // missing.
        waitFor(() -> "The local file does not exist".equals(((TextView) player.findViewById(R.id.msg_tv)).getText().toString()));
        assertEquals(View.VISIBLE, player.findViewById(R.id.play_center_ll).getVisibility());
    }

    /** A download record as an earlier version of the app left it: id and server of the title's P2P link. */
    private void record(String fileId, String name, String channelId, int progress) {
        CookieDao.saveCacheInfo(app, new CacheInfo(fileId, name, channelId, "", progress, 0, server, dir, channelId, -1, -1));
    }

    /** The Downloads button of the home screen, and the screen it starts. */
    private void open() {
        // The home screen comes from JobsSupport; only the screens it starts are kept in opened.
        JobsSupport.openHome(app).findViewById(R.id.main_download_ll).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DownLoadActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<DownLoadActivity> c = Robolectric.buildActivity(DownLoadActivity.class, intent).setup().visible();
        opened.add(c);
        downloads = c.get();
        idle();
    }

    /** OK on the first finished download opens the local player with the intent the list starts. */
    private LocalPlayActivity play() throws Exception {
        open();
        // Only f101 is finished, so the list has one row.
        waitFor(() -> rows() == 1);
        row(0).performClick();
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(LocalPlayActivity.class.getName(), intent.getComponent().getClassName());
        // The player gets a LocalPlayRecord that carries the download's file id.
        assertEquals("f101", ((LocalPlayRecord) intent.getSerializableExtra("local_play")).getId());
        ActivityController<LocalPlayActivity> c = Robolectric.buildActivity(LocalPlayActivity.class, intent).setup().visible();
        opened.add(c);
        return c.get();
    }

    private RecyclerView list() {
        return (RecyclerView) downloads.findViewById(R.id.fav_recycleView);
    }

    private int rows() {
        return list().getAdapter().getItemCount();
    }

    private View row(int position) {
        // Idles first so the list rebinds after data changes and the holder exists.
        idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private int percent(int position) {
        String p = text(row(position), R.id.download_per_tv);
        // Text without a trailing % gives -1, which keeps the range check false; "42%" gives 42.
        return p.endsWith("%") ? Integer.parseInt(p.substring(0, p.length() - 1)) : -1;
    }

    private static void press(android.app.Activity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Idles so handlers posted by the key run before the caller checks anything.
        idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
