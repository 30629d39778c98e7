/*
 * Runs the home screen's background jobs under Robolectric: the version check and package offer,
 * release notes after an upgrade, the patch download, the network and login dialogs and answers
 * shown from the local store. Time is advanced on the main looper instead of waited out. Each test
 * seeds the activated state in activated(). Tests needing other server answers either build a
 * changed catalogue with cmsVariant or start a MockWebServer through server() and point BaseApi at
 * it, and stopServers shuts whichever was started. Dialogs come from ShadowDialog, started
 * activities and services from the application shadow, and downloads are checked against MD5 sums
 * of files under stubs/cms/media.
 */
package com.brivetor.stv.popvod.ui;

import static com.brivetor.stv.popvod.ui.JobsSupport.cmsVariant;
import static com.brivetor.stv.popvod.ui.JobsSupport.currentPage;
import static com.brivetor.stv.popvod.ui.JobsSupport.network;
import static com.brivetor.stv.popvod.ui.JobsSupport.openHome;
import static com.brivetor.stv.popvod.ui.JobsSupport.settle;
import static com.brivetor.stv.popvod.ui.JobsSupport.tileName;
import static com.brivetor.stv.popvod.ui.JobsSupport.waitFor;
import static com.brivetor.stv.popvod.ui.JobsSupport.waitForTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brivetor.common.util.util.Md5Util;
import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.database.CookieDao;
import com.brivetor.database.HttpCookie;
import com.brivetor.stubs.cms.CmsServer;
import com.brivetor.stv.popvod.ActivatedState;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.config.AppConfig;
import com.brivetor.stv.popvod.http.api.BaseApi;
import com.brivetor.stv.popvod.view.CompeteRemindDialog;
import com.brivetor.stv.popvod.view.ConnectRemindDialog;
import com.brivetor.stv.popvod.view.UpdateInstallDialog;
import com.google.gson.JsonObject;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Update, what's new, hot fix, the network and login dialogs and the background jobs, with time driven by
 * the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set only by tests that need them and null otherwise, which stopServers checks.
     */
    private CmsServer variant;
    private MockWebServer server;

    @Before
    public void activated() throws Exception {
        // Sticky events left by an earlier test would otherwise reach this test's new subscribers.
        EventBus.getDefault().removeAllStickyEvents();
        ActivatedState.seed(app, 30);
    }

    @After
    public void stopServers() throws Exception {
        if (variant != null) {
            variant.stop();
        }
        if (server != null) {
            server.shutdown();
        }
    }

    @Test
    public void twentySecondsAfterStartANewerVersionIsDownloadedCheckedAndOffered() throws Exception {
        MainActivity main = openHome(app);
        // After 19 seconds no offer is shown; one more second reaches the 20-second mark where the
        // check runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        settle(300);
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final Dialog offer = waitForDialog();
        assertTrue(offer instanceof UpdateInstallDialog);
        assertEquals(main.getString(R.string.msg_version_name, "1.1.0"), text(offer, R.id.update_version_tv));
        assertEquals("Faster search; subtitles for downloads.", text(offer, R.id.update_des_tv));
        File apk = new File(app.getExternalCacheDir(), "ColorTVVOD.apk");
        // The downloaded package must match the MD5 of the served file.
        assertTrue(Md5Util.checkMd5(apk.getPath(), md5Of("stubs/cms/media/update.apk")));
        // The new version code 2 is stored once the download checks out.
        assertEquals(2, PreferenceUtils.getInt(app, "app_version_code", 0));

        offer.findViewById(R.id.install_bt).performClick();
        // Install starts an ACTION_VIEW intent on the file's URI with the package-archive type.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void afterAnUpgradeWhatsNewShowsTheNotesOfThisVersion() throws Exception {
        variant = cmsVariant(app, tmp.newFolder(), new JobsSupport.Edit() {
            public void apply(JsonObject catalogue) {  // the release list names the version just installed
                catalogue.getAsJsonArray("releases").add(catalogue.getAsJsonObject("app").deepCopy());
            }
        });
        // Installed versionCode 2 with a stored 1 makes the app see that it was just upgraded.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        PreferenceUtils.put(app, "app_version_code", 1);
        MainActivity main = openHome(app);
        Dialog notes = waitForDialog();
        assertTrue(notes instanceof CompeteRemindDialog);
        assertEquals(main.getString(R.string.msg_version_name, "1.1.0"), text(notes, R.id.update_version_tv));
        assertEquals("Faster search; subtitles for downloads.", text(notes, R.id.update_des_tv));
        // The stored code is brought to 2 once the notes are shown.
        assertEquals(2, PreferenceUtils.getInt(app, "app_version_code", 0));
        // Cancel closes the notes dialog.
        notes.findViewById(R.id.cancel_bt).performClick();
        assertFalse(notes.isShowing());
    }

    @Test
    public void withNoUpdateTheHotFixIsDownloadedCheckedAndHandedToTinker() throws Exception {
        variant = cmsVariant(app, tmp.newFolder(), new JobsSupport.Edit() {
            public void apply(JsonObject catalogue) {  // the newest release is the one installed
                catalogue.getAsJsonObject("app").addProperty("versioncode", 1);
            }
        });
        openHome(app);
        // 20 seconds reaches the update check; with no newer version the patch path runs instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Polls until a service has been started, which happens only after the patch download.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedService() != null;
            }
        });
        Intent patch = shadowOf(app).getNextStartedService();
        // The patch is handed over by starting this service class.
        assertEquals("com.tencent.tinker.lib.service.TinkerPatchForeService", patch.getComponent().getClassName());
        assertTrue(Md5Util.checkMd5(new File(app.getExternalCacheDir(), "popvod_patch.apk").getPath(), md5Of("stubs/cms/media/patch.apk")));
        // The patch path shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aDownloadThatFailsItsMd5IsNotOffered() throws Exception {
        // The served bytes differ from the text the MD5 was computed on, so the check must fail.
        final byte[] apk = "not the promised package".getBytes(StandardCharsets.UTF_8);
        server(200, apk, Md5Util.md5("the promised package"));
        openHome(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        final File file = new File(app.getExternalCacheDir(), "ColorTVVOD.apk");
        // Waits until the whole body is on disk, so the check has had its input.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return file.length() == apk.length;
            }
        });
        settle(500);
        assertNull(ShadowDialog.getLatestDialog());
        // The stored code stays 1 because the version is stored only after a passing check.
        assertEquals(1, PreferenceUtils.getInt(app, "app_version_code", 0));
    }

    @Test
    public void aFailedDownloadIsNotOffered() throws Exception {
        // The package request gets a 404 with an empty body.
        server(404, new byte[0], Md5Util.md5("x"));
        openHome(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Two requests: the version check and the failed download.
                return server.getRequestCount() == 2;
            }
        });
        settle(500);
        assertNull(ShadowDialog.getLatestDialog());
        // A failed download leaves no file behind.
        assertFalse(new File(app.getExternalCacheDir(), "ColorTVVOD.apk").exists());
    }

    @Test
    public void withoutNetworkTheRefusedStartShowsTheNetworkDialogAndTheAppActivatesAgainWhenItReturns() throws Exception {
        AppConfig.isVip = false;  // this run's activation is the refused one below
        // The splash starts with no network, passed as type -1.
        network(app, -1);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Five seconds lets the splash finish and start the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // MainActivity is built from the intent the splash started.
        Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
        final Dialog netBreak = waitForDialog();
        // Type 1 is the network-break dialog; the login dialog below has type 0.
        assertEquals(1, ((ConnectRemindDialog) netBreak).type);
        assertEquals(app.getString(R.string.dialog_net_break), text(netBreak, R.id.msg_tv));
        assertEquals(app.getString(R.string.login_connect), text(netBreak, R.id.ensure_tv));
        netBreak.findViewById(R.id.ensure_tv).performClick();
        // Its button opens the Wi-Fi settings and closes the dialog.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(netBreak.isShowing());

        // With Wi-Fi back the app activates again; the test waits for a new showing dialog other
        // than the dismissed one.
        network(app, ConnectivityManager.TYPE_WIFI);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != netBreak && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog login = ShadowDialog.getLatestDialog();
        assertEquals(0, ((ConnectRemindDialog) login).type);
        assertEquals(app.getString(R.string.your_code_is_expired) + ". " + app.getString(R.string.dialog_no_login), text(login, R.id.msg_tv));
        login.findViewById(R.id.ensure_tv).performClick();
        // The login button starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStoredAnswerIsShownWhileTheNetworkOneIsOnItsWay() throws Exception {
        // Holds every server answer until the test releases it, so the stored answer is shown
        // first.
        final CountDownLatch answer = new CountDownLatch(1);
        // The CMS base URL before this test redirects BaseApi; held requests are forwarded to it.
        final String cms = BaseApi.getBaseUrl();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                answer.await(20, TimeUnit.SECONDS);  // a slow network: the CMS stand-in's answers come through when the test lets them
                // substring(7) drops the leading "/aicms/" (7 characters) before the rest of the
                // path is appended to the saved base URL.
                Request.Builder forward = new Request.Builder().url(cms + request.getPath().substring(7)).header("User-Agent", request.getHeader("User-Agent"));
                // POST bodies and the Content-Version header are forwarded too.
                if ("POST".equals(request.getMethod())) {
                    forward.header("Content-Version", request.getHeader("Content-Version"))
                            .post(RequestBody.create(MediaType.parse("text/plain"), request.getBody().readUtf8()));
                }
                try {
                    Response r = new OkHttpClient().newCall(forward.build()).execute();
                    return new MockResponse().setResponseCode(r.code()).setBody(new Buffer().write(r.body().bytes()));
                } catch (IOException e) {
                    // A forwarding failure becomes a 502 answer.
                    return new MockResponse().setResponseCode(502);
                }
            }
        });
        server.start();
        BaseApi.setBaseUrl(server.url("/aicms/").toString());
        // Saved under the redirected base URL plus vodhome/newest_cv, so the newest page finds
        // this answer without the network.
        CookieDao.saveCookie(app, new HttpCookie(BaseApi.getBaseUrl() + "vodhome/newest_cv",
                "{\"result\":\"0\",\"category\":{\"channelList\":[{\"id\":\"111\",\"name\":\"Glass Garden\",\"img\":\"img/poster.png\"}]}}", System.currentTimeMillis(), "", 0));
        MainActivity main = openHome(app);
        main.findViewById(R.id.title_newest).performClick();
        RecyclerView grid = currentPage(main).findViewById(R.id.newest_recycler);
        // The stored tile shows while the server is still holding its answer.
        waitForTile(grid, 0, "Glass Garden");
        answer.countDown();
        // Once released, the network answer replaces the stored tile.
        waitForTile(grid, 0, "Ocean Between Us");
    }

    /** An update server of the test's own: a newer version whose package is served with the given status. */
    private void server(final int status, final byte[] apk, final String md5) throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the check-update path gets the JSON naming version 2 and a package URL on
                // this server; every other request gets the given status and bytes.
                if (request.getPath().startsWith("/aicms/app/api/checkupdate")) {
                    return new MockResponse().setBody("{\"result\":\"0\",\"url\":\"" + server.url("/aicms/media/update.apk")
                            + "\",\"md5\":\"" + md5 + "\",\"versioncode\":2,\"versionname\":\"1.1.0\",\"updatecontent\":\"notes\"}");
                }
                return new MockResponse().setResponseCode(status).setBody(new Buffer().write(apk));
            }
        });
        server.start();
        // BaseApi points at this server so the app's requests reach it.
        BaseApi.setBaseUrl(server.url("/aicms/").toString());
    }

    private static String md5Of(String path) throws Exception {
        byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(Files.readAllBytes(Paths.get(path)));
        // %032x keeps leading zeros, giving 32 hex characters like an MD5 string.
        return String.format("%032x", new java.math.BigInteger(1, digest));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Dialog waitForDialog() throws Exception {
        // Waits for a dialog that is showing, not just the latest one created.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

}
