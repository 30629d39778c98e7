/*
 * Adjusts caching for each OkHttp call by network state: requests made while offline are forced to
 * the cache, and every response gets its Cache-Control rewritten. Network state is checked once
 * before proceeding and once after, so a change in between picks the other header branch.
 */
package com.brivetor.stv.popvod.http.interceptor2;

import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.common.util.util.NetworkUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!NetworkUtil.isNetworkAvailable(MyApplication.mContext)){
            // 无网络时强制读取缓存
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
        }
        // With FORCE_CACHE and nothing cached, OkHttp answers with its own 504 response instead of
        // going to the network.
        Response response = chain.proceed(request);
        if (NetworkUtil.isNetworkAvailable(MyApplication.mContext)){
            // 有网络时缓存60秒
            int maxAge = 60;
            response = response.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", "public, max-age=" + maxAge)
                    .build();
        } else {
            int maxStale = 60 * 60 * 6;//单位为秒，60*60*6：无网络时只读取缓存，可使用6小时内的缓存数据。

            // The same removal happens here before the only-if-cached header is set, so the
            // rewritten response carries just this one cache directive.
            response = response.newBuilder()
                    .removeHeader("Pragma")
                    .removeHeader("Cache-Control")
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                    .build();
        }
        return response;
    }

}
