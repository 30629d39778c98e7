package com.brivetor.stv.popvod.http.client;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.http.api.BaseApi;
import com.brivetor.stv.popvod.http.client.interceptor.HeaderInterceptor;
import com.brivetor.stv.popvod.http.listener.BaseRequest;
import com.brivetor.stv.popvod.http.interceptor.RetryWithDelayFunc;
import com.brivetor.stv.popvod.http.subscriber.ProgressSubscriber;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * HTTP请求管理器
 */
public class HttpManager {

    /**
     * Soft references let the callback and lifecycle be collected; lifecycleRef.get() below throws
     * if the lifecycle was already cleared.
     */
    private SoftReference<BaseRequest> callbackRef;
    private SoftReference<com.trello.rxlifecycle.b_2> lifecycleRef;

    public HttpManager(BaseRequest callback, com.trello.rxlifecycle.b_2 lifecycle) {
        callbackRef = new SoftReference<>(callback);
        lifecycleRef = new SoftReference<>(lifecycle);
    }

    /**
     * 统一处理请求
     */
    public void request(BaseApi api, Class type) {
        // A new client and Retrofit are built on every request so the timeout can follow
        // api.getTimeout().
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // HeaderInterceptor is added twice, once through a and once through b.
        builder.a(new HeaderInterceptor());
        builder.a(api.getTimeout(), TimeUnit.SECONDS);
        builder.c(api.getTimeout(), TimeUnit.SECONDS);
        builder.b(api.getTimeout(), TimeUnit.SECONDS);
        builder.b(new HeaderInterceptor());
        // The response cache is added only once the application context exists.
        if (MyApplication.mContext != null) {
            builder.cache(new Cache(MyApplication.mContext.getCacheDir(), 10 * 1024 * 1024));
        }
        AppLog.i("HttpManager", "base url:" + BaseApi.getBaseUrl());
        Retrofit retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BaseApi.getBaseUrl())
                .build();

        //创建接口
        ApiService httpService = retrofit.create(ApiService.class);

        // The subscriber gets the soft references, not strong ones.
        ProgressSubscriber subscriber = new ProgressSubscriber(api, callbackRef, lifecycleRef, type);
        //创建订阅对象
        api.getObservable(httpService)
                .e(new RetryWithDelayFunc())//超时重试
                .a(lifecycleRef.get()
                        .AB())
                .b(Schedulers.TO())
                .c(Schedulers.TO())
                .a(AndroidSchedulers.mainThread())
                .c(api)
                .b(subscriber);
    }

}
