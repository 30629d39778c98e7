/*
 * Sends requests end to end through HttpManager to a MockWebServer on loopback. Its dispatcher
 * decrypts each body with CryptoUtil, checks the MD5 prefix, records the plain text and the
 * Content-Version header per path, and answers with the JSON queued in answers, encrypted with the
 * same key. setUp stores the account, token, mesc and code in preferences, points BaseApi at the
 * server and builds a resumed Screen for the lifecycle. Each test queues answers and issues a
 * request with the shared Recorder as callback. It then waits for results, errors, recorded bodies
 * or stored preferences to appear.
 */
package com.brivetor.stv.popvod.http;

import static com.brivetor.stv.popvod.ui.JobsSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brivetor.common.util.util.AppCleanupHelper;
import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.CryptoUtil;
import com.brivetor.common.util.util.Md5Util;
import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.database.CookieDao;
import com.brivetor.database.HttpCookie;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.config.AppConfig;
import com.brivetor.stv.popvod.http.api.BaseApi;
import com.brivetor.stv.popvod.http.api.CategoryRequest;
import com.brivetor.stv.popvod.http.api.DeviceListRequest;
import com.brivetor.stv.popvod.http.api.SearchApi;
import com.brivetor.stv.popvod.http.api.TagApi;
import com.brivetor.stv.popvod.http.api.VideoInfoParams;
import com.brivetor.stv.popvod.http.callback.BaseRequest;
import com.brivetor.stv.popvod.http.client.HttpManager;
import com.brivetor.stv.popvod.http.resultBean.DeviceListBean;
import com.brivetor.stv.popvod.http.resultBean.RootBean;
import com.brivetor.stv.popvod.http.resultBean.SearchBean;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Requests made through HttpManager as the screens make them, against a CMS on loopback that reads
 * and answers the encrypted bodies with CryptoUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRoundTripTest {
    /**
     * Stored as user_mesc in setUp, and used by the server to derive the key of every non-login
     * request.
     */
    private static final String MESC = "S1";

    private final MockWebServer server = new MockWebServer();
    /** Answer (plain JSON) per request path; the server encrypts it with the request's key. */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    /** Decrypted request text and Content-Version per request path. */
    private final Map<String, String> plainBodies = new ConcurrentHashMap<>();
    private final Map<String, String> versions = new ConcurrentHashMap<>();
    /**
     * One callback shared by every request of a test; its lists are what the tests wait on and
     * assert.
     */
    private final Recorder screen = new Recorder();
    private Context context;
    private Screen activity;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Points the static context at this test's application, the one the preference values
        // below are written to.
        MyApplication.mContext = context;
        PreferenceUtils.put(context, "user_account", "acc");
        PreferenceUtils.put(context, "user_token", "tok");
        PreferenceUtils.put(context, "user_mesc", MESC);
        PreferenceUtils.put(context, "user_code", "C1");
        // lastTitle is the first field of the login body, as resultThreeLogsInAgainSilently checks
        // with MAC1.
        AppConfig.lastTitle = "MAC1";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                String body = request.getBody().readUtf8();
                // The first 32 characters are compared below with Md5Util.md5 of the decrypted
                // remainder, so they carry the hash of the plain text; the rest is the ciphertext.
                String m = body.substring(0, 32);
                // Login bodies use a key made from the prefix alone, and every other path uses the
                // prefix plus MESC. The server therefore reads a non-login request only when it
                // was built with MESC.
                String key = path.endsWith("client/login") ? CryptoUtil.createLoginKey(m) : CryptoUtil.createKey(m, MESC);
                String plain = CryptoUtil.decrypt(body.substring(32), key);
                // A hash mismatch or a path with no queued answer gets a 400 and nothing is
                // recorded, so plainBodies and versions hold only answered paths.
                if (!m.equals(Md5Util.md5(plain)) || !answers.containsKey(path)) {
                    return new MockResponse().setResponseCode(400);
                }
                plainBodies.put(path, plain);
                // String.valueOf turns a missing header into the text "null", so an absent header
                // can be told apart from version 0.
                versions.put(path, String.valueOf(request.getHeader("Content-Version")));
                return new MockResponse().setBody(CryptoUtil.encrypt(answers.get(path), key));
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // The base URL ends in /aicms/, so every recorded and queued path starts with /aicms/.
        BaseApi.setBaseUrl("http://127.0.0.1:" + server.getPort() + "/aicms/");
        // setup() takes the Screen through create, start and resume, so HttpManager gets an
        // activity in its running state, as a real screen would give it.
        activity = Robolectric.buildActivity(Screen.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void searchReachesOnSuccessWithTheParsedBean() throws Exception {
        answers.put("/aicms/client/search/vod", "{\"result\":\"0\",\"contentVersion\":3,\"total\":1,\"channelList\":"
                + "[{\"id\":\"101\",\"name\":\"Film\",\"score\":8.5,\"links\":[{\"index\":\"1\",\"subtitleList\":"
                + "[{\"language\":\"EN\",\"filepath\":\"sub/1.srt\",\"isdefault\":true}]}]}]}");
        ArrayList<Integer> types = new ArrayList<>();
        types.add(2);
        // The answer exists only under /aicms/client/search/vod, so reaching onSuccess also shows
        // the request hit that path with a body that passed the hash check.
        new HttpManager(screen, activity).request(new SearchApi("vod", types, "abc", 1, 80, false), SearchBean.class);

        waitFor(() -> screen.results.size() == 1);
        SearchBean bean = (SearchBean) screen.results.get(0);
        assertEquals(1, bean.getTotal());
        assertEquals("Film", bean.getChannelList().get(0).getName());
        // The parsed bean must reach down to the nested subtitle list, including its boolean
        // isdefault field.
        assertTrue(bean.getChannelList().get(0).getLinks().get(0).getSubtitleList().get(0).isdefault());
        assertTrue(plainBodies.get("/aicms/client/search/vod").contains("\"keyword\":\"abc\""));
        // A first request for the path sends Content-Version 0 even though the answer carries
        // contentVersion 3; the cached test below shows a stored version being sent instead.
        assertEquals("0", versions.get("/aicms/client/search/vod"));
    }

    @Test
    public void concurrentRequestsShareOneResponseCache() throws Exception {
        // Both searches hit the same path and get the same empty answer; afterwards only the open
        // handles of the cache journal are counted.
        answers.put("/aicms/client/search/vod", "{\"result\":\"0\",\"contentVersion\":3,\"total\":0,\"channelList\":[]}");
        new HttpManager(screen, activity).request(new SearchApi("vod", new ArrayList<Integer>(), "a", 1, 80, false), SearchBean.class);
        new HttpManager(screen, activity).request(new SearchApi("vod", new ArrayList<Integer>(), "b", 1, 80, false), SearchBean.class);

        waitFor(() -> screen.results.size() == 2);
        // The journal is resolved to its canonical path so it can be compared with each
        // /proc/self/fd entry, which on Linux links to a file this process holds open.
        String journal = new File(context.getCacheDir(), "journal").getCanonicalPath();
        int open = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            if (journal.equals(fd.getCanonicalPath())) {
                open++;
            }
        }
        // Two or more handles mean the same journal was opened more than once.
        assertTrue("cache journals held open: " + open, open <= 1);
    }

    @Test
    public void requestBodiesKeepTheTokenOutOfTheCollectedLog() throws Exception {
        // A recognisable token makes any copy of it in the log easy to find.
        PreferenceUtils.put(context, "user_token", "T0KEN7");
        File file = new File(context.getCacheDir(), "app_log.txt");
        AppCleanupHelper.getInstance().logPath = file.getPath();  // the log the upload-log page collects
        // Only the constructors run while recording is on and nothing is sent, so what lands in
        // the file comes from building the requests.
        AppLog.recording = true;
        try {
            new SearchApi("vod", new ArrayList<Integer>(), "abc", 1, 80, false);
            new TagApi();
        } finally {
            // Recording stops even if a constructor throws, so later tests do not write to this
            // file.
            AppLog.recording = false;
        }
        String log = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // Both request classes must appear in the log, with the search request looked for under
        // the text SearchPlusApi.
        assertTrue(log, log.contains("SearchPlusApi") && log.contains("TagApi"));
        assertFalse(log, log.contains("T0KEN7"));
    }

    @Test
    public void resultThreeLogsInAgainSilently() throws Exception {
        // queryById answers result 3 and login answers with a new mesc and token. The client is
        // expected to log in again by itself and store both, while the original callback gets
        // nothing.
        answers.put("/aicms/client/queryById", "{\"result\":\"3\"}");
        answers.put("/aicms/client/login", "{\"result\":\"0\",\"mesc\":\"S2\",\"token\":\"T2\"}");
        new HttpManager(screen, activity).request(new VideoInfoParams(101), RootBean.class);

        // Waits on the stored token rather than on a callback, because the silent re-login reports
        // nothing to the Recorder.
        waitFor(() -> "T2".equals(PreferenceUtils.getString(context, "user_token", "")));
        assertEquals("S2", PreferenceUtils.getString(context, "user_mesc", ""));
        // The login body starts with lastTitle, user_code and user_account joined by '|', the
        // values set in setUp.
        assertTrue(plainBodies.get("/aicms/client/login").startsWith("MAC1|C1|acc|"));
        assertTrue(screen.results.isEmpty());
    }

    @Test
    public void cachedAnswerIsShownFirstAndKeptWhenNotModified() throws Exception {
        // A cookie row saved under the full request URL with contentVersion 5 plays the part of an
        // earlier answer; the server then replies with result 2.
        String cached = "{\"result\":\"0\",\"contentVersion\":5,\"category\":{\"channelList\":[{\"id\":\"7\",\"name\":\"Kept\"}]}}";
        String url = BaseApi.getBaseUrl() + "vodhome/newest_cv";
        CookieDao.saveCookie(context, new HttpCookie(url, cached, 1L, "", 5));
        answers.put("/aicms/client/vodhome/newest_cv", "{\"result\":\"2\"}");
        new HttpManager(screen, activity).request(new CategoryRequest("newest_cv"), RootBean.class);

        // No waitFor here: the cached answer reaches onSuccess inside request(), before any
        // network reply.
        assertEquals(1, screen.results.size());
        waitFor(() -> versions.containsKey("/aicms/client/vodhome/newest_cv"));
        // settle gives a late reply time to reach the main looper, so the asserts below would
        // catch a second onSuccess or an error.
        settle();
        // The stored version 5 is what gets sent as Content-Version.
        assertEquals("5", versions.get("/aicms/client/vodhome/newest_cv"));
        assertEquals(1, screen.results.size());
        assertTrue(screen.errors.isEmpty());
        assertEquals("Kept", ((RootBean) screen.results.get(0)).getCategory().getChannelList().get(0).getName());
        // Result 2 leaves the stored row exactly as it was.
        assertEquals(cached, CookieDao.getCookie(context, url).getResult());
    }

    @Test
    public void networkErrorReachesOnError() throws Exception {
        // With the server shut down the connection is refused.
        server.shutdown();
        new HttpManager(screen, activity).request(new DeviceListRequest(), DeviceListBean.class);

        waitFor(() -> !screen.errors.isEmpty());
        // onError receives the key net_exception, not a readable message.
        assertEquals("net_exception", screen.errors.get(0));
        assertTrue(screen.results.isEmpty());
    }

    /** Lets an answer that was sent reach the main looper. */
    private void settle() throws Exception {
        // Fifty rounds of idling plus a 10 ms sleep give about half a second for work posted from
        // other threads to run on the main looper.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The lifecycle a screen hands to HttpManager. */
    public static class Screen extends RxFragmentActivity {
    }

    /**
     * Records every callback in arrival order; the tag passed to onSuccess is dropped.
     */
    private static class Recorder implements BaseRequest<Object> {
        final List<Object> results = new ArrayList<>();
        final List<String> errors = new ArrayList<>();

        @Override
        public void onSuccess(Object result, String tag) {
            results.add(result);
        }

        @Override
        public void onError(String error) {
            errors.add(error);
        }
    }
}
