/*
 * Holds the shared state and settings of one API request and turns it into an RxJava Observable
 * through the abstract createCall. The base URL and user agent are static: the first constructor
 * loads them from preferences and every request then shares them. Subclass constructors run after
 * this constructor, so they can already call getUrl, getAccount and getToken to look up cookies
 * and build encrypted bodies. Subclasses set the signing, encryption and caching flags in their
 * constructors, and callers read them back through the getters. As a raw Func1, call maps a result
 * object to its string form through stringify.
 */
package com.brivetor.stv.popvod.http.api;

import android.text.TextUtils;

import rx.Observable;
import rx.functions.Func1;

import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.database.HttpCookie;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.http.client.ApiService;

public abstract class BaseApi<T> implements Func1 {
    private static String TAG = "BaseApi";

    /**
     * Static and filled on first use by the constructor, so setUserAgent changes it for every
     * instance at once.
     */
    private static String userAgent;
    public HttpCookie cookie;
    /**
     * Subclass constructors set this to the encrypted request content that createCall sends; it
     * stays null in requests that build no body.
     */
    public String encryptedBody;
    public String secretKey;
    private String path;//接口相对路径
    private String account;
    private String token;
    //接口地址
    private static String baseUrl;
    /**
     * Private with no setter, so every instance keeps this value and subclasses put it into their
     * request content through getDtype.
     */
    private String dtype = "1000";
    private boolean encryptEnabled = true;
    private boolean signEnabled = true;
    /**
     * Only reported through getRetryCount; it is private with no setter, so it is the same for
     * every instance.
     */
    private int retryCount = 7;
    /**
     * 2 * 24 * 3600 = 172800 seconds, which is two days; the long value below is 7 * 24 * 3600 =
     * 604800 seconds, which is one week.
     */
    private int shortCacheSeconds = 2 * 24 * 3600;
    private int longCacheSeconds = 1 * 7 * 24 * 3600;
    private boolean tokenRequired = true;
    // Connect, read and write timeout in seconds, the value HttpDownloader's builder uses.
    private int timeout = 20;
    // cacheAllowed: the stored copy is shown before the network answers. saveCache: a "0"/"4"
    // answer is stored under getUrl(), for the Content-Version requests.
    private boolean cacheAllowed;
    private boolean saveCache;

    @Override
    public Object call(Object data) {
        // Maps a raw result through stringify, so a subclass that overrides stringify changes what
        // this Func1 emits; with the base stringify, a null input throws NullPointerException in
        // toString.
        return stringify(data);
    }

    public String stringify(Object data) {
        return data.toString();
    }

    public BaseApi() {
        // The static base URL is filled only while it is empty or null, so the first instance
        // reads the "socket_cms_url" preference and later instances reuse that value; a value
        // passed to setBaseUrl stays until it is set to empty or null again.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = PreferenceUtils.getString(MyApplication.mContext, "socket_cms_url"
                    , "");
            if (TextUtils.isEmpty(baseUrl)) {
                baseUrl = "http://upd.vodcms.example:8880/aicms/";
            } else {
                // Only whitespace is trimmed and no slash is added, so the stored value must
                // already end with the separator that getUrl relies on.
                baseUrl = baseUrl.trim();
            }
        }
        // The user agent follows the same first-use rule, read from the "socket_agent" preference
        // with a built-in fallback when that is empty.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = PreferenceUtils.getString(MyApplication.mContext, "socket_agent"
                    , "");
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = "VodAgent/4.1";
            } else {
                userAgent = userAgent.trim();
            }
        }
        setEncryptEnabled(true);
        setShortCacheSeconds(shortCacheSeconds);
        setLongCacheSeconds(longCacheSeconds);
    }

    public void setLongCacheSeconds(int longCacheSeconds) {
        this.longCacheSeconds = longCacheSeconds;
    }

    public void setShortCacheSeconds(int shortCacheSeconds) {
        this.shortCacheSeconds = shortCacheSeconds;
    }

    public String getPath() {
        return path;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Plain concatenation with no separator: a base ending in "/aicms/" and the path "vodhome/5"
     * give ".../aicms/vodhome/5". Subclasses call it after setPath to key their cookie lookup;
     * called before setPath, the result ends in the text "null".
     */
    public String getUrl() {
        return baseUrl + path;
    }

    /**
     * Each request implements this to pick its ApiService method and arguments, usually the user
     * agent plus encryptedBody and, for cached requests, the stored cookie version.
     */
    public abstract Observable createCall(ApiService apiService);


    public boolean getEncryptEnabled() {
        return encryptEnabled;
    }

    public void setEncryptEnabled(boolean encryptEnabled) {
        this.encryptEnabled = encryptEnabled;
    }

    /**
     * An empty or null field falls back to the stored "user_account" preference, which defaults to
     * the empty string; getToken does the same with "user_token" and is the only one of the two
     * with a setter.
     */
    public String getAccount() {
        return TextUtils.isEmpty(account) ?
                PreferenceUtils.getString(MyApplication.mContext, "user_account"
                        , "") : account;
    }

    public String getToken() {
        return TextUtils.isEmpty(token) ?
                PreferenceUtils.getString(MyApplication.mContext, "user_token"
                        , "") : token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDtype() {
        return dtype;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static void setUserAgent(String userAgent) {
        BaseApi.userAgent = userAgent;
    }

    public boolean getSignEnabled() {
        return signEnabled;
    }

    public void setSignEnabled(boolean signEnabled) {
        this.signEnabled = signEnabled;
    }

    public void setTokenRequired(boolean tokenRequired) {
        this.tokenRequired = tokenRequired;
    }

    /**
     * Delegates to createCall, so each call asks ApiService again using the body and cookie fixed
     * at construction.
     */
    public Observable getObservable(ApiService apiService) {
        return createCall(apiService);
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isCacheAllowed() {
        return cacheAllowed;
    }

    public void setCacheAllowed(boolean cacheAllowed) {
        this.cacheAllowed = cacheAllowed;
    }

    public boolean shouldSaveCache() {
        return saveCache;
    }

    public void setSaveCache(boolean saveCache) {
        this.saveCache = saveCache;
    }

    /**
     * Returns the relative path, so two requests have the same tag exactly when their paths are
     * equal.
     */
    public String getTag() {
        return path;
    }

    /**
     * Affects getUrl for every instance at once, but any cookie a subclass constructor already
     * looked up keeps the URL it was fetched with.
     */
    public static void setBaseUrl(String baseUrl) {
        BaseApi.baseUrl = baseUrl;
    }
}
