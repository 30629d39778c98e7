/*
 * Builds the fccs query, with cache saving on and signing and encryption left at their defaults.
 * The constructor sets the path first, looks up the stored cookie for that URL, then serializes
 * account and token and encrypts them. createCall sends the body with the cookie's version, or 0
 * when none is stored.
 */
package com.brivetor.stv.popvod.http.api;

import rx.Observable;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.CryptoUtil;
import com.brivetor.common.util.util.Md5Util;
import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.database.CookieDao;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.http.client.ApiService;
import com.brivetor.stv.popvod.http.codec.RequestCodec;
import com.brivetor.stv.popvod.http.requestBean.BaseParams;

public class P2pServerRequest extends BaseApi {

    public P2pServerRequest() {
        setPath("client/fccs");
        setSaveCache(true);
        // Needs the path already set; a null result simply leads to version 0 later.
        cookie = CookieDao.getCookie(MyApplication.mContext, getUrl());

        BaseParams requestParam = new BaseParams();
        requestParam.setAccount(getAccount());
        requestParam.setToken(getToken());
        String deContent = RequestCodec.toJsonOrEmpty(requestParam);
        AppLog.i("QueryP2PServerApi", "deContent built");
        String msKey = Md5Util.md5(deContent);
        // The key joins the content's MD5 with the stored "user_mesc" preference, so both must be
        // unchanged for the same key to result.
        secretKey = CryptoUtil.createKey(msKey,
                PreferenceUtils.getString(MyApplication.mContext, "user_mesc", ""));
        encryptedBody = CryptoUtil.encrypt(deContent, msKey, secretKey);
    }

    @Override
    public Observable createCall(ApiService apiService) {
        int version = 0;
        if (cookie != null) {
            version = cookie.getVersion();
            AppLog.i("QueryP2PServerApi", "httpCookie.getVersion()   =" + version);
        } else {
            AppLog.i("QueryP2PServerApi", "httpCookie.getVersion()   = " + 0 + " ");
        }
        // The version comes from the cookie fetched at construction, not from a new lookup.
        return apiService.getFccs(getUserAgent(), version, encryptedBody);
    }
}
