/*
 * Builds the home-category request for one home id. The id sets the path and the cookie lookup,
 * and the constructor encrypts a four-field content made from account, device type, token and an
 * empty field. createCall then sends that body with the id and the version of any stored cookie.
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

public class CategoryRequest extends BaseApi {
    private String homeId;

    public CategoryRequest(String homeId) {
        this.homeId = homeId;
        setPath("vodhome/" + this.homeId);
        setCacheAllowed(true);
        setSaveCache(true);
        // Must come after setPath, because the cookie is looked up by the full URL; a null result
        // means nothing is stored for this URL yet.
        cookie = CookieDao.getCookie(MyApplication.mContext, getUrl());
        String deContent = RequestCodec.joinFourFields(getAccount(), getDtype()
                , getToken(), "");
        AppLog.i("MainApi", "deContent built");
        // The MD5 of the content feeds the key, so any change to account, token or dtype changes
        // both the key and the body.
        String msKey = Md5Util.md5(deContent);
        secretKey = CryptoUtil.createKey(msKey,
                PreferenceUtils.getString(MyApplication.mContext, "user_mesc", ""));
        encryptedBody = CryptoUtil.encrypt(deContent, msKey, secretKey);
    }

    @Override
    public Observable createCall(ApiService apiService) {
        // Stays 0 when no cookie is stored for this URL, and that 0 is what gets sent.
        int version = 0;
        if (cookie != null) {
            version = cookie.getVersion();
            AppLog.i("MainApi", "httpCookie.getVersion()   =" + version);
        } else {
            AppLog.i("MainApi", "httpCookie.getVersion()   = " + 0 + " ");
        }
        return apiService.getVodHome(getUserAgent()
                , version, homeId, encryptedBody);
    }
}
