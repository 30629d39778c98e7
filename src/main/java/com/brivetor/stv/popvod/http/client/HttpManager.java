/*
 * Runs one Retrofit request per call: it builds a fresh OkHttpClient and Retrofit with the api's
 * timeout and header interceptors, lets the api pick its ApiService call, then adds retry,
 * lifecycle binding, thread switching and the api's own result mapping before handing results to a
 * ProgressSubscriber. The callback and lifecycle provider are held through soft references and
 * shared with that subscriber.
 */
package com.brivetor.stv.popvod.http.client;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.http.api.BaseApi;
import com.brivetor.stv.popvod.http.interceptor2.HeaderInterceptor;
import com.brivetor.stv.popvod.http.callback.BaseRequest;
import com.brivetor.stv.popvod.http.interceptor.RetryWithDelayFunc;
import com.brivetor.stv.popvod.http.subscriber.ProgressSubscriber;
import com.trello.rxlifecycle.LifecycleProvider;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * HTTP请求管理器
 */
public class HttpManager<T> {

    /**
     * Soft references keep the manager from holding the callback or the screen alive on their own;
     * the same references go to ProgressSubscriber.
     */
    private SoftReference<BaseRequest> callbackRef;
    private SoftReference<LifecycleProvider> lifecycleRef;

    public HttpManager(BaseRequest callback, LifecycleProvider lifecycle) {
        callbackRef = new SoftReference<>(callback);
        lifecycleRef = new SoftReference<>(lifecycle);
    }

    /**
     * 统一处理请求
     */
    public void request(BaseApi api, Class type) {
        // A new client per request, with connect, write and read timeouts all set to
        // api.getTimeout() seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // HeaderInterceptor is added twice, as an application and as a network interceptor.
        builder.addInterceptor(new HeaderInterceptor());
        builder.connectTimeout(api.getTimeout(), TimeUnit.SECONDS);
        builder.writeTimeout(api.getTimeout(), TimeUnit.SECONDS);
        builder.readTimeout(api.getTimeout(), TimeUnit.SECONDS);
        builder.addNetworkInterceptor(new HeaderInterceptor());
        // The response cache is added only once the application context exists. It is the one
        // cache of HttpDownloader's shared client, so only one cache uses the cache directory.
        if (MyApplication.mContext != null) {
            builder.cache(HttpDownloader.getInstance().getClient().cache());
        }
        AppLog.i("HttpManager", "base url:" + BaseApi.getBaseUrl());
        // The scalars converter delivers raw String bodies, matching the Observable<String>
        // methods of ApiService, and the RxJava adapter turns each call into an Observable.
        Retrofit retrofit = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(BaseApi.getBaseUrl())
                .build();

        //创建接口
        ApiService httpService = retrofit.create(ApiService.class);

        // The lifecycle provider must still be reachable here, since its soft reference is
        // dereferenced below without a check.
        ProgressSubscriber subscriber = new ProgressSubscriber(api, callbackRef, lifecycleRef, type);
        //创建订阅对象
        api.getObservable(httpService)
                .retryWhen(new RetryWithDelayFunc())//超时重试
                .compose(lifecycleRef.get()
                        .bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(api)
                .subscribe(subscriber);
    }

}
