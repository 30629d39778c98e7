package com.brivetor.stv.popvod.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.stubs.cms.CmsServer;
import com.brivetor.stv.popvod.ActivatedState;
import com.brivetor.stv.popvod.R;
import com.brivetor.stv.popvod.http.api.BaseApi;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

/** Test support for the job tests: a CMS stand-in of the test's own, the home screen, the network, and waits. */
public final class JobsSupport {
    private JobsSupport() {
    }

    interface Edit {
        void apply(JsonObject catalogue);
    }

    /**
     * A CMS stand-in of the test's own, on a copy of stubs/cms whose catalogue the test changes (the
     * shared one stays as it is), with the app pointed at it as ActivatedState does.
     */
    static CmsServer cmsVariant(Context context, File dir, Edit edit) throws Exception {
        // Files.walk lists each directory before its contents, so the directory exists before any
        // copy into it. The root comes first and relativizes to an empty path, so its target is
        // dir itself, which createDirectories accepts as already there.
        Path from = Paths.get("stubs/cms"), to = dir.toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    // Without REPLACE_EXISTING this throws if the target exists, so dir must start
                    // empty, as a fresh TemporaryFolder folder does.
                    Files.copy(p, target);
                }
            }
        }
        Path catalogue = to.resolve("catalogue.json");
        // The catalogue must hold a JSON object at top level; getAsJsonObject throws
        // IllegalStateException otherwise.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(catalogue), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.apply(data);
        // The edited catalogue is written back before the server starts on dir.
        Files.write(catalogue, data.toString().getBytes(StandardCharsets.UTF_8));
        // Port 0 lets the system pick a free port; the URL below reads the chosen one back from
        // port(). The caller owns the returned server and must stop it.
        CmsServer cms = CmsServer.start(0, ActivatedState.SECRET, dir);
        String url = "http://127.0.0.1:" + cms.port() + "/aicms/";
        // Both the stored preference and the live base URL are set, so code reading either one
        // reaches this server.
        PreferenceUtils.put(context, "socket_cms_url", url);
        BaseApi.setBaseUrl(url);
        return cms;
    }

    /** The home screen as WelcomeActivity opens it. */
    static MainActivity openHome(Application app) {
        // setup() runs create, start, postCreate, resume and visible, so the screen is fully shown
        // when this returns.
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    /** Robolectric's connectivity: type -1 = no network; the system then sends its sticky broadcast. */
    static void network(Application app, int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means no active network. Otherwise it is a connected, available network
        // of that type with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Runs the receivers that the broadcast queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the home tab on screen. */
    static View currentPage(MainActivity main) {
        // Runs pending fragment transactions first, so the current tab's fragment is listed.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The first fragment in the manager's order that is visible to the user and has a view
            // wins.
            if (f.getUserVisibleHint() && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no visible page");
    }

    static String tileName(RecyclerView grid, int position) {
        // Throws NullPointerException if the position is not laid out yet; waitForTile checks for
        // that first.
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.name_tv)).getText().toString();
    }

    static void waitForTile(final RecyclerView grid, final int position, final String name) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The null check runs first so tileName is never called on a missing row.
                return grid.findViewHolderForAdapterPosition(position) != null && name.equals(tileName(grid, position));
            }
        });
    }

    /** ToastUtil shows its text in its own view. */
    static String latestToast() {
        // Throws NullPointerException if no toast has been shown yet.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.remind_tv)).getText().toString();
    }

    /**
     * Runs the main looper (without moving its clock) until the condition holds. Answers come from
     * other threads (OkHttp, the servers, the login engine), so the limit is one a busy machine meets.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 30 s in nanoseconds. The condition is checked before the limit, so a condition that
        // holds just at the limit still passes.
        long end = System.nanoTime() + 30000000000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.nanoTime() < end);
            // Gives the other threads time to answer before the looper runs again.
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for the given real time (for outcomes that show nothing new). */
    static void settle(long millis) throws Exception {
        // 500 ms becomes 500,000,000 ns. With millis of 0 or less the loop never runs.
        long end = System.nanoTime() + millis * 1000000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
