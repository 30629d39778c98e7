package com.brivetor.feedback;

import android.content.Context;
import android.text.TextUtils;

import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.stv.popvod.http.api.BaseApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking HTTP for feedback: call it off the main thread.
 */
public class FeedbackHttp {
    /**
     * Where feedback, playback problem reports and crash reports go: this path on the content
     * server the app uses.
     */
    static final String REPORT_PATH = "client/feedback";
    static final String JSON = "application/json; charset=utf-8";
    /**
     * One shared client reuses connections and threads across reports.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Posts body as text and reads the upload id from the JSON answer's "id"; 0 when it has none.
     */
    public static long requestFileId(String url, String body) throws IOException, JSONException {
        // A missing or non-numeric "id" gives 0; an answer that is not a JSON object throws
        // JSONException.
        return new JSONObject(post(url, "text/plain; charset=utf-8", body)).optLong("id", 0);
    }

    /**
     * Returns the answer's body; an answer that is not 2xx throws.
     */
    static String post(String url, String mediaType, String body) throws IOException {
        // The URL must be absolute, otherwise Request.Builder throws IllegalArgumentException.
        Request request = new Request.Builder().url(url).post(RequestBody.create(MediaType.parse(mediaType), body)).build();
        Response response = CLIENT.newCall(request).execute();
        // The body is read before the status check, so it is consumed and closed even when the
        // call then throws.
        String answer = response.body().string();
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " from " + url);
        }
        return answer;
    }

    /**
     * The content server's base URL (it ends in "/") as the app's requests use it, else the
     * stored "socket_cms_url", followed by REPORT_PATH.
     */
    static String reportUrl(Context context) {
        String base = BaseApi.getBaseUrl();
        // With a null context the stored URL is not consulted.
        if (TextUtils.isEmpty(base) && context != null) {
            base = PreferenceUtils.getString(context, "socket_cms_url", "");
        }
        // Example: base "x/" gives "x/client/feedback". When both sources are empty this is the
        // bare relative path, which post() cannot send.
        return base + REPORT_PATH;
    }
}
