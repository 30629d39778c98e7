/*
 * Builds a recommendation request for a tag type, a list of channel ids and an unlock flag. The
 * constructor puts all three into the path, so each combination has its own URL and cookie. It
 * then serializes the parameters with an empty digest, derives the key from their MD5 and encrypts
 * them. createCall sends the body with the type and the stored cookie version.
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
import com.brivetor.stv.popvod.http.requestBean.RecommendParams;

import java.util.ArrayList;

public class RecommendApi extends BaseApi {
    private String type;

    public RecommendApi(String type, ArrayList<Integer> channelIds, boolean unlock) {
        RecommendParams recommendParams = new RecommendParams();
        this.type = type;
        recommendParams.setChannelids(channelIds);
        recommendParams.setToken(getToken());
        recommendParams.setAccount(getAccount());
        recommendParams.setDtype(getDtype());
        recommendParams.setUnlock(unlock);
        // Path example: type "movie", ids [3, 7] and unlock true give "recommend/movie/[3,
        // 7]/true" through ArrayList.toString; null ids give "recommend/movie//true" and an empty
        // list gives "recommend/movie/[]/true".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("recommend/").append(type);
        if (channelIds==null) {
            stringBuilder.append("/");
        } else {
            stringBuilder.append("/").append(channelIds.toString());
        }
        stringBuilder.append("/").append(unlock);
        setPath(stringBuilder.toString() );
        setSaveCache(true);
        // Looked up only after setPath, so the cookie belongs to this exact type, id list and
        // flag.
        cookie = CookieDao.getCookie(MyApplication.mContext, getUrl());

        // Set before serialization, so the content the MD5 is taken from already holds the empty
        // digest.
        recommendParams.setMd5Digest("");
        String deContent = RequestCodec.toJsonOrEmpty(recommendParams);
        AppLog.i("RecommendApi", "deContent built");
        String msKey = Md5Util.md5(deContent);
        //由msKey获取加密密钥，再对数据内容进行加密
        secretKey = CryptoUtil.createKey(msKey,
                PreferenceUtils.getString(MyApplication.mContext, "user_mesc", ""));
        encryptedBody = CryptoUtil.encrypt(deContent, msKey, secretKey);
    }

    @Override
    public Observable createCall(ApiService apiService) {
        // Stays 0 when nothing is stored for this combination; the log line adds the type so
        // requests can be told apart.
        int version = 0;
        if (cookie != null) {
            version = cookie.getVersion();
            AppLog.i("RecommendApi", "httpCookie.getVersion()   =" + version+"  type:"+type);
        } else {
            AppLog.i("RecommendApi", "httpCookie.getVersion()   = " + 0 + "   type:"+type);
        }
        return apiService.recommendByTag(getUserAgent()
                , version, type, encryptedBody);
    }
}
