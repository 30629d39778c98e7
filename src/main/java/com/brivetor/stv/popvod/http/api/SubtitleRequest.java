/*
 * Builds the subtitle query for one vod id. The constructor serializes account, token, the id and
 * a fixed type 3, hashes them, keys them with the stored "user_mesc" preference and encrypts them.
 * createCall posts the body with the user agent.
 */
package com.brivetor.stv.popvod.http.api;

import rx.Observable;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.CryptoUtil;
import com.brivetor.common.util.util.Md5Util;
import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.http.client.ApiService;
import com.brivetor.stv.popvod.http.codec.RequestCodec;
import com.brivetor.stv.popvod.http.requestBean.GetSubtitleParams;

public class SubtitleRequest extends BaseApi {

    public SubtitleRequest(String vodId) {
        setEncryptEnabled(false);
        setSignEnabled(false);
        setPath("client/subtitle");
        GetSubtitleParams params = new GetSubtitleParams();
        params.setAccount(getAccount());
        params.setToken(getToken());
        params.setVodid(vodId);
        // The same for every subtitle request; only the vod id varies between instances.
        params.setType(3);
        String deContent = RequestCodec.toJsonOrEmpty(params);
        AppLog.i("UnbindActiveDeviceApi", "deContent built");
        // The key follows from this JSON text, so a different vod id yields a different key as
        // well as a different body.
        String msKey = Md5Util.md5(deContent);
        //由msKey获取加密密钥，再对数据内容进行加密
        secretKey = CryptoUtil.createKey(msKey,
                PreferenceUtils.getString(MyApplication.mContext, "user_mesc", ""));
        encryptedBody = CryptoUtil.encrypt(deContent, msKey, secretKey);
    }

    @Override
    public Observable createCall(ApiService apiService) {
        return apiService.getSubtitle(getUserAgent(), encryptedBody);
    }

}
