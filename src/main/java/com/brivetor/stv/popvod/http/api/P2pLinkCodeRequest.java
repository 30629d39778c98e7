/*
 * Builds the link-code query. Account and token are serialized from BaseParams and encrypted with
 * a key made from their MD5 and the stored "user_mesc" preference. createCall posts that body with
 * the user agent. The steps match DeviceListRequest except for the path and the ApiService method.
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
import com.brivetor.stv.popvod.http.requestBean.BaseParams;

public class P2pLinkCodeRequest extends BaseApi {
    public P2pLinkCodeRequest() {
        setPath("client/querylink");
        setEncryptEnabled(false);
        setSignEnabled(false);

        BaseParams requestParam = new BaseParams();
        requestParam.setAccount(getAccount());
        requestParam.setToken(getToken());
        String deContent = RequestCodec.toJsonOrEmpty(requestParam);
        AppLog.i("QueryP2PLinkCodeApi", "deContent built");
        // Changing account or token changes this digest, and with it the key and the encrypted
        // body.
        String msKey = Md5Util.md5(deContent);
        secretKey = CryptoUtil.createKey(msKey,
                PreferenceUtils.getString(MyApplication.mContext, "user_mesc", ""));
        encryptedBody = CryptoUtil.encrypt(deContent, msKey, secretKey);
    }

    @Override
    public Observable createCall(ApiService apiService) {
        return apiService.postQueryLink(getUserAgent(), encryptedBody);
    }
}
