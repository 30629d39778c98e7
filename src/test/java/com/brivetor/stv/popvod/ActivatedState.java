package com.brivetor.stv.popvod;

import android.content.Context;

import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.stubs.cms.CmsServer;
import com.brivetor.stv.popvod.config.AppConfig;
import com.brivetor.stv.popvod.http.api.BaseApi;
import com.brivetor.stv.popvod.http.codec.RequestCodec;

import java.io.File;
import java.net.URLEncoder;

/**
 * Test support: the state a successful activation leaves, written by the test's own call (the
 * activation itself stays refused), pointing at the CMS stand-in on loopback. One stand-in per
 * test JVM, because BaseApi keeps its base URL in a static field as the app does.
 */
public final class ActivatedState {
    public static final String SECRET = "test-session-secret";
    public static final String ACCOUNT = "tester";
    public static final String CODE = "ABC123";
    private static CmsServer cms;

    private ActivatedState() {
    }

    public static synchronized CmsServer cms() throws Exception {
        if (cms == null) {
            cms = CmsServer.start(0, SECRET, new File("stubs/cms"));
        }
        return cms;
    }

    /**
     * Seeds what LoginManager leaves after a successful activation (the preferences, the base URL
     * and AppConfig.isVip, which TestCinemaApplication resets for every test); returns the stand-in.
     */
    public static CmsServer seed(Context context, int validityDays) throws Exception {
        String url = "http://127.0.0.1:" + cms().port() + "/aicms/";
        PreferenceUtils.put(context, "socket_cms_url", url);
        PreferenceUtils.put(context, "user_code", CODE);
        PreferenceUtils.put(context, "user_account", ACCOUNT);
        PreferenceUtils.put(context, "user_token", "token-1");
        PreferenceUtils.put(context, "user_mesc", SECRET);
        PreferenceUtils.put(context, "validityPeriod", validityDays);
        // Newlines are removed from the encrypted text before URL encoding, so the stored value is
        // a single line.
        PreferenceUtils.put(context, "user_play_params", URLEncoder.encode(
                RequestCodec.encryptSerialsContent(CODE, "02:00:00:00:00:01", ACCOUNT).replace("\n", ""), "UTF-8"));
        // BaseApi keeps its own static copy of the URL, so it is set directly to match the
        // preference.
        BaseApi.setBaseUrl(url);
        // This flag is reset to false for every test, so seed must run inside each test that needs
        // it.
        AppConfig.isVip = true;
        return cms;
    }
}
