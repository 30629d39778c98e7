/*
 * Loads poster images into ImageViews through Glide, resolving relative paths against the API base
 * URL and sending the app's User-Agent header, or a fixed fallback agent when none is set. Results
 * are center-cropped and cached on disk in their transformed form. The fragment variant loads
 * nothing unless the fragment is added.
 */
package com.brivetor.stv.popvod.http.client;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.brivetor.stv.popvod.http.api.BaseApi;
import com.brivetor.stv.popvod.util.GeneralUtils;

public class ImageLoader {
    /**
     * Global switch read on every load: when true, all later loads bypass Glide's memory cache.
     */
    public static boolean skipCache = false;

    public static void loadImage(Context context, ImageView imageView, String url) {
        String posterUrl = url;
        if (!GeneralUtils.isHttpUrl(url)) {
            posterUrl = BaseApi.getBaseUrl() + url;
        }

        LazyHeaders headers = new LazyHeaders.Builder()
                .addHeader("User-Agent", TextUtils.isEmpty(BaseApi.getUserAgent()) ? "MavisAgent/4.1" : BaseApi.getUserAgent())
                .build();

        GlideUrl glideUrl = new GlideUrl(posterUrl, headers);

        Glide.with(context).load(glideUrl).skipMemoryCache(skipCache).priority(Priority.NORMAL).diskCacheStrategy(DiskCacheStrategy.RESULT)
                .centerCrop()
                .crossFade(100).into(imageView);
    }

    public static void loadImage(Fragment fragment, ImageView imageView, String url) {
        // A fragment that is not attached gets no request at all.
        if (fragment.isAdded()) {
            String posterUrl = url;
            if (!GeneralUtils.isHttpUrl(url)) {
                posterUrl = BaseApi.getBaseUrl() + url;
            }

            LazyHeaders headers = new LazyHeaders.Builder()
                    .addHeader("User-Agent", TextUtils.isEmpty(BaseApi.getUserAgent()) ? "MavisAgent/4.1" : BaseApi.getUserAgent())
                    .build();

            GlideUrl glideUrl = new GlideUrl(posterUrl, headers);

            Glide.with(fragment).load(glideUrl).skipMemoryCache(skipCache).priority(Priority.NORMAL).diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .centerCrop()
                    .crossFade(100).into(imageView);
        }
    }
}
