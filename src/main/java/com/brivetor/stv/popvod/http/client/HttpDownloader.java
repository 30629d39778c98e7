/*
 * A process-wide holder of one OkHttpClient with 20 second timeouts and a response cache, used for
 * asynchronous GETs, blocking POSTs, a connectivity probe and subtitle downloads, while log upload
 * goes through a separate default client. Results of the probe, the log upload and the subtitle
 * download reach the rest of the app only as EventBus events (NetStatusEvent, UploadLogEvent,
 * SubtitleParsedEvent), posted from OkHttp's background threads. MyApplication.mContext must be
 * set before the first getInstance call, because building the instance reads its cache directory.
 * HttpManager borrows this client's cache for its own clients.
 */
package com.brivetor.stv.popvod.http.client;

import android.text.TextUtils;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.UploadLogEvent;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.event.SubtitleParsedEvent;
import com.brivetor.stv.popvod.event.NetStatusEvent;
import com.brivetor.subtitle.SubtitleParser;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class HttpDownloader {
    /**
     * Starts as a default client and is replaced in the constructor by a derived one, so getClient
     * always returns the configured client.
     */
    private OkHttpClient okHttpClient = new OkHttpClient();

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that creation happen once across threads.
     */
    private static class SingletonHolder {
        private static final HttpDownloader instance = new HttpDownloader();
    }

    public static HttpDownloader getInstance() {
        return SingletonHolder.instance;
    }

    public OkHttpClient getClient() {
        return okHttpClient;
    }

    // The client is rebuilt here with these timeouts and the response cache.
    private HttpDownloader() {
        okHttpClient = okHttpClient.newBuilder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .cache(new Cache(MyApplication.mContext.getCacheDir(), 10 * 1024 * 1024))
                .build();
    }

    /**
     * Asynchronous: the callback runs on an OkHttp thread, and the callback is responsible for
     * closing the Response.
     */
    public void get(String url, Callback callback) {
        final Request request = new Request.Builder()
                .url(url)
                .build();
        final Call call = okHttpClient.newCall(request);
        call.enqueue(callback);
    }

    /**
     * Blocking call, so it must not run on the main thread. Any existing User-Agent header is
     * removed before ua is set; the body is sent as a POST.
     */
    public Response post(String url, String ua, RequestBody requestBody) throws IOException {
        final Request request = new Request.Builder()
                .post(requestBody)
                .url(url)
                .removeHeader("User-Agent")
                .header("User-Agent", ua)
                .build();

        // The caller owns the returned Response and has to close it to release the connection.
        return HttpDownloader.getInstance().getClient().newCall(request).execute();
    }

    /**
     * 判断网络是否连接
     */
    public void checkNetworkConnectivity() {
        // The lock covers only building and enqueuing the probe; both callbacks run later on
        // OkHttp threads, outside it.
        synchronized (this) {
            get("http://www.baidu.com/", new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    if (null != e && null != e.toString()) {
                        // An SSLHandshakeException is only logged; any other failure with a
                        // non-null exception posts an offline status.
                        if (!e.toString().contains("SSLHandshakeException")) {
                            EventBus.getDefault().post(new NetStatusEvent(false));
                        }
                        AppLog.i("HttpDownload", "onFailure:  " + e.toString());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {

                    try {
                        // Any 2xx status counts as online; a 404 or 500 from the probe page posts
                        // offline.
                        if (response.isSuccessful()) {
                            EventBus.getDefault().post(new NetStatusEvent(true));
                        } else {
                            EventBus.getDefault().post(new NetStatusEvent(false));
                        }
                    } catch (Exception e) {
                        AppLog.i("HttpDownload", "Exception=>" + e.getMessage());
                        EventBus.getDefault().post(new NetStatusEvent(false));
                    }
                    // Closing frees the connection for reuse and lets the cache finish with the
                    // body.
                    response.close();
                }
            });

        }
    }


    /**
     * 上传日志
     */
    public void uploadLog(String targetUrl, File file) {
        // A fresh client with OkHttp defaults, so this upload gets neither the shared 20 second
        // timeouts nor the cache.
        OkHttpClient httpClient = new OkHttpClient();
        MediaType mediaType = MediaType.parse("text/txt;charset=utf-8");
        final Request request = new Request.Builder()
                .post(RequestBody.create(mediaType, file))//上传的参数
                .url(targetUrl)
                .header("User-Agent", "Mozilla_myiptv/5.0")
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLog.i("HttpDownload", "onFailure");
                EventBus.getDefault().post(new UploadLogEvent(2));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        String content = response.body().string();
                        if (!TextUtils.isEmpty(content)) {
                            JSONObject obj = new JSONObject(content);
                            // getInt throws when "result" is missing or not numeric; the catch
                            // then falls through to the failure event.
                            int result = obj.getInt("result");
                            // Only result == 1 counts as success; for example a body of
                            // {"result":0} ends in UploadLogEvent(2).
                            if (result == 1) {
                                EventBus.getDefault().post(new UploadLogEvent(1));
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                response.close();

                // Reached for a non-2xx status, an empty body, unparsable JSON or any result other
                // than 1.
                EventBus.getDefault().post(new UploadLogEvent(2));
            }
        });

    }

    /**
     * Failures are only logged; no event is posted, so listeners waiting on SubtitleParsedEvent get
     * nothing.
     */
    public void downloadSubtitle(String url) {
        AppLog.i("HttpDownload", "downloadSubtitle: " + url);
        get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLog.i("HttpDownload", "downloadSubtitle onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                AppLog.i("HttpDownload", "downloadSubtitle onResponse");
                if (response.isSuccessful() && null != response.body()) {
                    AppLog.i("HttpDownload", "downloadSubtitle onResponse date \n" + response.body().toString());
                    // The parser reads the body stream directly, and the event is posted only
                    // after parse returns, so listeners see finished data; a non-2xx response
                    // posts nothing.
                    SubtitleParser.parse(response.body().charStream());
                    EventBus.getDefault().post(new SubtitleParsedEvent());
                }
                response.close();

            }
        });
    }
}
