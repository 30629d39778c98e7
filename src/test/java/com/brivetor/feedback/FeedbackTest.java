/*
 * Drives feedback from the real screens under Robolectric and checks the JSON that arrives at a
 * MockWebServer: the settings form, a problem picked in the player, an uncaught exception relayed
 * through LogCollectorService, and the menu-key log upload. Before each test the server's /aicms/
 * URL goes both into socket_cms_url and into BaseApi, so requests built from either reach it, and
 * after each test it is shut down. Helpers open the feedback page, wait for the
 * /aicms/client/feedback post while skipping other requests, and read the text of the latest
 * custom toast.
 */
package com.brivetor.feedback;

import static com.brivetor.stv.popvod.ui.JobsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.http.api.BaseApi;
import com.brivetor.stv.popvod.http.codec.JsonParser;
import com.brivetor.stv.popvod.http.resultBean.ChannelListBean;
import com.brivetor.stv.popvod.ui.FeedbackFragment;
import com.brivetor.stv.popvod.ui.PlayActivity;
import com.brivetor.stv.popvod.ui.SettingActivity;
import com.brivetor.stv.popvod.util.ServiceController;
import com.brivetor.stv.popvod.view.player.VodIjkVideoView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Feedback, problem reports, the crash handler and the log upload, from their screens. A loopback
 * server stands for the content server an activation leaves in socket_cms_url and BaseApi; it
 * answers every request with "{}".
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test, so each test has its own server on its own port.
     */
    private final MockWebServer cms = new MockWebServer();

    @Before
    public void contentServer() throws Exception {
        // A dispatcher answers however many requests the screens make, in any order, so nothing
        // has to be queued ahead for each one.
        cms.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{}");
            }
        });
        cms.start();
        // The URL ends in "/aicms/", so a feedback post reaches the server as the path
        // "/aicms/client/feedback", which awaitReport looks for.
        String base = cms.url("/aicms/").toString();
        PreferenceUtils.put(app, "socket_cms_url", base);
        BaseApi.setBaseUrl(base);
    }

    @After
    public void stopServer() throws Exception {
        cms.shutdown();
    }

    @Test
    public void feedbackFormIsSent() throws Exception {
        View page = feedbackPage();
        ((EditText) page.findViewById(R.id.feedback_info_et)).setText("Picture freezes");
        ((EditText) page.findViewById(R.id.feedback_contact_et)).setText("555-0100");
        page.findViewById(R.id.feedback_submit_tv).performClick();
        // The toast is asserted straight after the click, so it is shown on the main thread before
        // the post is awaited.
        assertEquals(app.getString(R.string.feedback_submit_ok), latestToast());

        // The two fields typed above come back under the keys "content" and "contact".
        JSONObject report = new JSONObject(awaitReport().getBody().readUtf8());
        assertEquals("Picture freezes", report.getString("content"));
        assertEquals("555-0100", report.getString("contact"));
    }

    @Test
    public void emptyDescriptionGetsItsMessage() throws Exception {
        // With nothing typed, submitting only shows the empty-description toast.
        feedbackPage().findViewById(R.id.feedback_submit_tv).performClick();
        assertEquals(app.getString(R.string.feedback_info_empty), latestToast());
    }

    @Test
    public void playbackProblemIsReported() throws Exception {
        // The channel is built by JsonParser from the JSON shape the CMS sends, with one link, so
        // the player has a name and something to open.
        ChannelListBean film = JsonParser.fromJson("{\"id\":\"7\",\"name\":\"Harbour Lights\",\"type\":\"1\","
                + "\"links\":[{\"index\":\"1\",\"httpurl\":\"http://127.0.0.1:1/v.m3u8\"}]}", ChannelListBean.class);
        Intent intent = new Intent(app, PlayActivity.class).putExtra("video_content", film).putExtra("video_play_index", 0);
        // setup() takes the activity through create, start and resume, so the player view exists
        // before it is clicked.
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        ((VodIjkVideoView) player.findViewById(R.id.vod_player_view)).onItemClick(1);  // a problem picked in the feedback popup
        // Running the queued main-thread work lets the click's follow-up run before the test waits
        // for the request.
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject report = new JSONObject(awaitReport().getBody().readUtf8());
        // The report has feedbackType "2" and code "1" for item 1, and takes channelName from the
        // channel's name.
        assertEquals("2", report.getString("feedbackType"));
        assertEquals("1", report.getString("feedbackCode"));
        assertEquals("Harbour Lights", report.getString("channelName"));
    }

    @Test
    public void crashIsSavedAndLogCollectorStarted() throws Exception {
        // The thread's exception is uncaught, so it reaches the process's default
        // uncaught-exception handler; join makes sure that handler has finished before the
        // asserts.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("decoder gone");
            }
        });
        thread.start();
        thread.join();

        // Robolectric records the service start; the intent carries the crash as JSON under
        // "crash_log".
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LogCollectorService.class.getName(), service.getComponent().getClassName());
        JSONObject crash = new JSONObject(service.getStringExtra("crash_log"));
        // errorMessage is the exception's toString: class name, a colon and the message.
        assertEquals("java.lang.IllegalStateException: decoder gone", crash.getString("errorMessage"));
        // The Runnable is an anonymous class inside FeedbackTest, so its frame in the stack trace
        // names this class.
        assertTrue(crash.getString("stackTrace").contains("FeedbackTest"));

        // Robolectric only records the start; run the service with that intent: it sends the report.
        Robolectric.buildService(LogCollectorService.class, service).create().startCommand(0, 1);
        JSONObject report = new JSONObject(awaitReport().getBody().readUtf8());
        // The report sent by the service carries the same stack trace text as the crash extra.
        assertEquals(crash.getString("stackTrace"), report.getString("stackTrace"));
    }

    @Test
    public void longMenuCollectsLogsAndTheUploadEndsInItsErrorPath() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        // stderr goes to a buffer with autoflush, so text printed from a background thread can be
        // seen while waiting; the finally block restores it for later tests.
        System.setErr(new PrintStream(err, true));
        try {
            longMenu(settings);  // starts collecting, shows the floating window
            assertTrue(ServiceController.getInstance().isAttached());
            longMenu(settings);  // uploads: the hidden address decodes to nothing, so the file-id request fails
            // Waits until the printed stack trace naming FeedbackHttp.requestFileId appears in the
            // buffer.
            waitFor(() -> err.toString().contains("FeedbackHttp.requestFileId"));
        } finally {
            System.setErr(stderr);
        }
        // The whole buffer is the assertion message, so a failure shows what was printed.
        assertTrue(err.toString(), err.toString().contains("FeedbackHttp.requestFileId"));
    }

    private static void longMenu(SettingActivity activity) {
        // The down event has a repeat count of 7, as a key held down produces.
        activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU, 7));
    }

    /** Settings, moved to its last page (the feedback form) as the menu does. */
    private View feedbackPage() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ViewPager pager = settings.findViewById(R.id.setting_viewPager);
        // getCount() - 1 is the index of the last page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // Idling lets the pager's fragment work finish, so the feedback fragment has a view.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : settings.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FeedbackFragment) {
                return fragment.getView();
            }
        }
        // Reached when no FeedbackFragment is attached after the page change.
        throw new AssertionError("no feedback page");
    }

    private RecordedRequest awaitReport() throws InterruptedException {
        RecordedRequest request;
        do {
            // Each take waits up to 10 seconds; a null result means timeout, and the assert fails
            // with "no report".
            request = cms.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull("no report", request);
        } while (!"/aicms/client/feedback".equals(request.getPath()));
        return request;
    }

    /** ToastUtil shows its text in its own view. */
    private static String latestToast() {
        // Reads the remind_tv text from the toast's custom view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.remind_tv)).getText().toString();
    }
}
