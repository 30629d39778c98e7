/*
 * Builds the query-by-id request for one channel. The constructor sets a path ending in the
 * channel id and looks up that URL's cookie. It then fills QuerySerialsParams with the id, token,
 * account and device type and encrypts their serialized form. createCall sends the body with the
 * cookie version; the channel id travels only in the path and inside the encrypted body, not as
 * its own call argument.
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
import com.brivetor.stv.popvod.http.requestBean.QuerySerialsParams;

public class VideoInfoParams extends BaseApi {
    private int channelId;

    public VideoInfoParams(int channelId) {
        this.channelId = channelId;
        setPath("client/queryById/" + this.channelId);
        setSaveCache(true);
        // Comes after setPath, so each channel has its own cookie; channel 12 is looked up under
        // the base URL plus "client/queryById/12".
        cookie = CookieDao.getCookie(MyApplication.mContext, getUrl());
        QuerySerialsParams serialsParams = new QuerySerialsParams();
        serialsParams.setChannelid(channelId);
        serialsParams.setToken(getToken());
        serialsParams.setAccount(getAccount());
        serialsParams.setDtype(getDtype());
        // This body is built by serializeSerialsParams, not toJson.
        String deContent = RequestCodec.serializeSerialsParams(serialsParams);
        AppLog.i("MainApi", "deContent built");
        // The MD5 of the serialized parameters feeds both the key and the encryption call.
        String msKey = Md5Util.md5(deContent);
        secretKey = CryptoUtil.createKey(msKey,
                PreferenceUtils.getString(MyApplication.mContext, "user_mesc", ""));
        encryptedBody = CryptoUtil.encrypt(deContent, msKey, secretKey);
    }

    @Override
    public Observable createCall(ApiService apiService) {
        // Version 0 is sent when no cookie is stored for this channel.
        int version = 0;
        if (cookie != null) {
            version = cookie.getVersion();
            AppLog.i("MainApi", "httpCookie.getVersion()   =" + version);
        } else {
            AppLog.i("MainApi", "httpCookie.getVersion()   = " + 0 + " ");
        }
        return apiService.queryById(getUserAgent()
                , version, encryptedBody);
    }
}
