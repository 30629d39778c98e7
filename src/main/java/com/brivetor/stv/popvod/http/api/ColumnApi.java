/*
 * Builds the column request for one type under "client/vodhome/", with signing off and cache
 * saving on. Its constructor looks up the cookie by URL and encrypts content from
 * RequestCodec.buildCategoryContent. createCall sends that body with the type and the stored
 * cookie version, or 0 when none is stored.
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

public class ColumnApi extends BaseApi {
    private String type;

    public ColumnApi(String type) {
        this.type = type;
        setSignEnabled(false);
        setPath("client/vodhome/" + this.type);
        setSaveCache(true);
        // Runs after setPath, so the lookup uses this type's full URL.
        cookie = CookieDao.getCookie(MyApplication.mContext, getUrl());
        String deContent = RequestCodec.buildCategoryContent(getAccount(), getDtype()
                , getToken(), "");
        AppLog.i("CategoryApi", "deContent built");
        // The key comes from the MD5 of the content combined with the stored "user_mesc"
        // preference, which defaults to empty.
        String msKey = Md5Util.md5(deContent);
        secretKey = CryptoUtil.createKey(msKey,
                PreferenceUtils.getString(MyApplication.mContext, "user_mesc", ""));
        encryptedBody = CryptoUtil.encrypt(deContent, msKey, secretKey);
    }

    @Override
    public Observable createCall(ApiService apiService) {
        // Version 0 is sent when nothing is stored for this URL.
        int version = 0;
        if (cookie != null) {
            version = cookie.getVersion();
            AppLog.i("CategoryApi", "httpCookie.getVersion()   =" + version);
        } else {
            AppLog.i("CategoryApi", "httpCookie.getVersion()   = " + 0 + " ");
        }
        return apiService.getColumn(getUserAgent()
                , version, type, encryptedBody);
    }
}
