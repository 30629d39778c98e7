/*
 * Receives the raw reply of one BaseApi request and hands a parsed object of clazz to a callback.
 * onStart may first show a cached copy. handleResult chooses plain or decrypted JSON by the result
 * class name, and parseResult reads the status and contentVersion. dispatchResult then delivers
 * and caches status 0 or 4; for other statuses it falls back to the cache, logs in again on 3 and
 * reports an error on 1. Errors also fall back to the cache, and isCachedShown, set only by
 * onStart, stops later fallbacks from showing the cache again.
 */
package com.brivetor.stv.popvod.http.subscriber;

import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.CryptoUtil;
import com.brivetor.common.util.util.Md5Util;
import com.brivetor.common.util.util.NetworkUtil;
import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.database.CookieDao;
import com.brivetor.database.HttpCookie;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.config.AppConfig;
import com.brivetor.stv.popvod.util.DeviceHelper;
import com.brivetor.stv.popvod.http.api.BaseApi;
import com.brivetor.stv.popvod.http.api.LoginParams;
import com.brivetor.stv.popvod.http.client.HttpManager;
import com.brivetor.stv.popvod.http.callback.BaseRequest;
import com.brivetor.stv.popvod.http.codec.JsonParser;
import com.brivetor.stv.popvod.http.codec.RequestCodec;
import com.brivetor.stv.popvod.http.interceptor.RetryConnectException;
import com.brivetor.stv.popvod.http.resultBean.IpResultBean;
import com.brivetor.stv.popvod.http.resultBean.LoginResultBean;
import com.brivetor.stv.popvod.http.resultBean.MsgResultBean;
import com.trello.rxlifecycle.LifecycleProvider;

import java.lang.ref.SoftReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求处理类
 */
public class ProgressSubscriber extends Subscriber {

    // 是否已经从缓存显示出数据
    private boolean isCachedShown = false;

    /**
     * Target class for JSON parsing; its name also chooses the decoding branch in handleResult.
     */
    private Class clazz;
    private SoftReference<LifecycleProvider> lifecycleRef;
    private SoftReference<BaseRequest> callbackRef;
    /**
     * Supplies the URL used as the cache key, the tag passed to callbacks, the cache flags and the
     * secretKey used for decryption.
     */
    private BaseApi api;

    /**
     * 构造方法
     *
     * @param api          网络请求接口
     * @param callbackRef  结果回调
     * @param lifecycleRef 生命周期
     */
    public ProgressSubscriber(BaseApi api, SoftReference<BaseRequest> callbackRef, SoftReference<LifecycleProvider> lifecycleRef,
                              Class clazz) {
        this.api = api;
        this.callbackRef = callbackRef;
        this.lifecycleRef = lifecycleRef;
        this.clazz = clazz;
    }

    @Override
    public void onStart() {
        AppLog.info("ProgressSubscriber", "onStart ");
        // The cached reply is delivered before the network answers; isCachedShown then stops
        // dispatchResult and showCache from showing it again.
        if (api.isCacheAllowed()) {// 是否显示缓存
            HttpCookie httpCookie = CookieDao.getCookie(MyApplication.mContext, api.getUrl());
            if (httpCookie != null && callbackRef.get() != null) {
                Object data = JsonParser.fromJson(httpCookie.getResult(), clazz);

                if (data != null) {
                    AppLog.info("ProgressSubscriber", "http request before , show data");
                    callbackRef.get().onSuccess(data, api.getTag());
                    isCachedShown = true;
                }
            }

        }
    }

    @Override
    public void onNext(Object o) {
        // 结果解析，包括解密
        handleResult((String) o);
    }

    /**
     * 结果解析，包括解密等操作返回
     *
     * @param content 待解析json内容
     */
    public void handleResult(String content) {
        String decryptResult = "";

        // Class names are matched by substring in this order, so any class whose name contains one
        // of these markers takes that branch.
        if (clazz.getName().contains("MsgResultBean")) {
            AppLog.info("ProgressSubscriber", "no decryptResult:  " + content);

            String result = "";
            try {
                JSONObject jsonObject = new JSONObject(content);
                result = jsonObject.getString("result");
            } catch (JSONException e) {
                AppLog.info("ProgressSubscriber", "JSONException:" + e.toString());
            }

            // A non-zero or unreadable result ends here with a bean that carries only that code.
            // Result "0", or a missing callback, falls through to parseResult on the content
            // without decrypting it.
            if (!"0".equals(result) && callbackRef.get() != null) {
                MsgResultBean root = new MsgResultBean();
                root.setResult(result);
                callbackRef.get().onSuccess(root, api.getTag());
                return;
            }
        }else if (clazz.getName().contains("IpResultBean")){
            AppLog.info("ProgressSubscriber", "no decryptResult:  " + content);
            // The ip field is read from plain JSON, and a parse failure leaves an empty ip. No
            // status check or cache handling follows.
            IpResultBean ipResultBean=new IpResultBean();
            String ip = "";
            try {
                JSONObject jsonObject = new JSONObject(content);
                ip= jsonObject.getString("ip");
            } catch (JSONException e) {
                AppLog.info("ProgressSubscriber", "JSONException:" + e.toString());
            }

            ipResultBean.setIp(ip);
            callbackRef.get().onSuccess(ipResultBean, api.getTag());
            return;

        }else if (clazz.getName().contains("MsgRootBean")) {
            // Plain JSON that still goes through parseResult at the end.
            AppLog.info("ProgressSubscriber", "no decryptResult:  " + content);

        }else if (clazz.getName().contains("HotFixBean")){

            AppLog.info("ProgressSubscriber", "no decryptResult:  " + content);

            // Parsed and delivered directly, skipping the status checks and the cache.
            Object data = JsonParser.fromJson(content, clazz);
            if (data != null) {
                callbackRef.get().onSuccess(data, api.getTag());
            } else {
                callbackRef.get().onError("data_exception");
            }
            return;
        }
        else {
            // Decrypted with api.secretKey, which the request constructor derived from the MD5 of
            // its own body.
            decryptResult = CryptoUtil.decrypt(content, api.secretKey);// 解密
            AppLog.info("ProgressSubscriber", "decryptResult:  " + decryptResult);
            parseResult(decryptResult);
            return;
        }


        parseResult(content);
    }

    private void parseResult(String decryptResult) {
        String result = "";
        int contentVersion = 0;

        try {
            JSONObject jsonObject = new JSONObject(decryptResult);

            if (jsonObject != null) {
                // result is read first, so a reply with a result but no contentVersion keeps the
                // result and leaves the version at 0. Unparsable JSON leaves them as "" and 0.
                result = jsonObject.getString("result");
                contentVersion = jsonObject.getInt("contentVersion");
            }

        } catch (JSONException e) {
            AppLog.info("ProgressSubscriber", "JSONException:" + e.toString());
        }

        AppLog.info("ProgressSubscriber", "resultStatus:" + result);
        AppLog.info("ProgressSubscriber", "contentVersion:" + contentVersion);

        // 网络请求结果进行判断
        dispatchResult(decryptResult, result, contentVersion);
    }


    @Override
    public void onCompleted() {
        AppLog.info("ProgressSubscriber", "onCompleted ");
        unsubscribeSafely();
    }

    /**
     * 网络请求结果进行判断
     */
    private void dispatchResult(String result, String resultStatus, int contentVersion) {
        // 显示数据
        if (("0").equals(resultStatus) || ("4").equals(resultStatus)) {
            // Parses and delivers the fresh reply; the RetryConnectException only matters when the
            // callback is already gone.
            showCachedData(result, new RetryConnectException());

            // Caching happens after delivery, and the stored contentVersion is what the next
            // request for this URL sends as its cookie version.
            cacheResult(result, contentVersion);// 更新缓存
        } else {
            if (!isCachedShown) {
                // Any other status first falls back to the cached copy, or to a "data_exception"
                // error when none exists, unless onStart has already shown it.
                showCache(new Exception());
            }
            // Example: status "3" with nothing cached reports data_exception and then starts a
            // login. Statuses other than 0, 1, 3 and 4 stop after the fallback.
            if (("3").equals(resultStatus)) {
                // 重新请求登录

                relogin();
            } else if (("1").equals(resultStatus)) {
                // Reports net_exception when the network state reads 0, and data_exception
                // otherwise.
                onErrorDo(NetworkUtil.getNetworkState(MyApplication.mContext) == 0 ? new ConnectException() : new
                        Exception());
            }
        }


    }

    /**
     * 保存登录返回数据
     */
    BaseRequest loginCallback = new BaseRequest() {
        // Handles the reply of the login started by relogin; it only stores credentials and does
        // not reissue the current request.
        @Override
        public void onSuccess(Object resultData, String tag) {
            LoginResultBean data = (LoginResultBean) resultData;
            saveLoginResult(data, tag);
        }

        @Override
        public void onError(String errorCode) {
            AppLog.info("ProgressSubscriber", "onError restart login fail:" + errorCode);
        }

        public void saveLoginResult(LoginResultBean data, String tag) {
            if (data != null) {
                AppLog.error("ProgressSubscriber", " restart login result:  " + data.toString());
                if ("0".equals(data.getResult().trim())) {

                    // A new "user_mesc" changes the secretKey of Api objects built afterwards;
                    // requests that are already built keep the key they were made with.
                    String userMesc = data.getMesc().trim();
                    PreferenceUtils.put(MyApplication.mContext, "user_mesc", userMesc);

                    try {
                        // Play params are built from the user code, the last title (or the device
                        // id when the title is empty) and the account, with newlines stripped
                        // before URL-encoding. A failure here is only logged, and the token is
                        // still saved.
                        String params = RequestCodec.encryptSerialsContent(PreferenceUtils.get(MyApplication
                                        .mContext, "user_code", ""),
                                TextUtils.isEmpty(AppConfig.lastTitle) ?
                                        DeviceHelper.getDeviceId() : AppConfig.lastTitle,
                                PreferenceUtils.get(MyApplication.mContext, "user_account", ""));
                        PreferenceUtils.put(MyApplication.mContext, "user_play_params",
                                URLEncoder.encode(params.replace("\n", ""), "UTF-8"));
                    } catch (Exception e) {
                        AppLog.info("ProgressSubscriber", "save play params: " + e.toString());
                    }
                    String userToken = data.getToken().trim();
                    PreferenceUtils.put(MyApplication.mContext, "user_token", userToken);

                }

            }

        }


    };

    /**
     * 重启登录
     */
    private void relogin() {
        // 重新请求登录
        new HttpManager(loginCallback, lifecycleRef.get()).request(new LoginParams(AppConfig
                .lastTitle, PreferenceUtils.get(MyApplication.mContext, "user_code", "")), LoginResultBean
                .class);
    }

    @Override
    public void onError(Throwable e) {
        AppLog.info("ProgressSubscriber", "onError:");
        // Unsubscribes first, so no further items reach this subscriber after the error.
        unsubscribeSafely();

        // The URL is emitted synchronously to an inner subscriber. Its onNext ignores the URL and
        // shows the cache using the outer error e; an exception raised while doing so reaches the
        // inner onError and is reported through onErrorDo.
        Observable.just(api.getUrl()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                onErrorDo(e);
            }

            @Override
            public void onNext(Object o) {
                showCacheOnError((String) o);
            }

            public void showCacheOnError(String s) {
                showCache(e);
            }
        });
    }

    /**
     * 异常处理
     */
    private void onErrorDo(Throwable e) {

        AppLog.info("ProgressSubscriber", "onError:errorDo:   " + e.toString());

        // Nothing is reported once the lifecycle provider or the callback has been collected.
        if (lifecycleRef.get() != null) {
            String errorCode = "data_exception";
            // Only timeouts and connection failures count as network errors; every other throwable
            // becomes data_exception.
            if (e instanceof SocketTimeoutException || e instanceof ConnectException) {
                errorCode = "net_exception";
            }
            if (callbackRef.get() != null) {
                callbackRef.get().onError(errorCode);
            }
        }
    }

    /**
     * 显示缓存
     */
    private void showCache(Throwable e) {
        // When onStart has already shown the cache, nothing happens here, not even an error
        // callback.
        if (!isCachedShown) {
            HttpCookie httpCookie = CookieDao.getCookie(MyApplication.mContext, api.getUrl());
            if (httpCookie == null) {
                onErrorDo(e);
            } else {
                AppLog.info("ProgressSubscriber", "显示缓存数据");
                showCachedData(httpCookie.getResult(), e);
            }
        }
    }

    /**
     * 缓存结果
     */
    private void cacheResult(String result, int contentVersion) {
        // A new record starts with an empty MD5, while an existing one gets the MD5 of the new
        // result; in both cases the contentVersion is saved.
        if (api.shouldSaveCache()) {
            HttpCookie httpCookie = CookieDao.getCookie(MyApplication.mContext, api.getUrl());
            if (httpCookie == null) {
                httpCookie = new HttpCookie(api.getUrl(), result, System.currentTimeMillis(), "", contentVersion);
            } else {
                httpCookie.setResult(result);
                httpCookie.setMd5(Md5Util.md5(result));
                httpCookie.setTime(System.currentTimeMillis());
                httpCookie.setVersion(contentVersion);
            }
            CookieDao.saveCookie(MyApplication.mContext, httpCookie);
        }
    }

    /**
     * 显示缓存的数据
     */
    private void showCachedData(String result, Throwable e) {
        // When the callback is gone, onErrorDo finds it gone too, so nothing is delivered.
        if (callbackRef.get() != null) {
            Object data = JsonParser.fromJson(result, clazz);
            if (data != null) {
                callbackRef.get().onSuccess(data, api.getTag());
            } else {
                callbackRef.get().onError("data_exception");
            }
        } else {
            onErrorDo(e);
        }
    }

    /**
     * 如果仍在订阅则取消订阅
     */
    public void unsubscribeSafely() {

        // The guard lets both onCompleted and onError call this without unsubscribing twice.
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }
}
