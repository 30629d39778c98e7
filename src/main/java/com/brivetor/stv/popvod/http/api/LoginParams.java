/*
 * Builds the login call. The constructor joins user name, password, stored account, device id, two
 * empty fields, device type and the type value into one string and encrypts it. createCall posts
 * that body with the user agent.
 */
package com.brivetor.stv.popvod.http.api;

import rx.Observable;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.CryptoUtil;
import com.brivetor.common.util.util.DeviceUtil;
import com.brivetor.common.util.util.Md5Util;
import com.brivetor.stv.popvod.http.client.ApiService;
import com.brivetor.stv.popvod.http.codec.RequestCodec;

public class LoginParams extends BaseApi {
    private String type = "1";

    public LoginParams(String userName, String userPwd) {
        setEncryptEnabled(false);
        setSignEnabled(false);
        setPath("client/login");
        String deContent = RequestCodec.joinEightFields(userName
                , userPwd, getAccount()
                , DeviceUtil.getDeviceId(), "", "", getDtype(), type);
        AppLog.i("LoginApi", "deContent built");
        String msKey = Md5Util.md5(deContent);
        //由msKey获取加密密钥，再对数据内容进行加密
        secretKey = CryptoUtil.createLoginKey(msKey);
        encryptedBody = CryptoUtil.encrypt(deContent, msKey, secretKey);
    }

    @Override
    public Observable createCall(ApiService apiService) {
        return apiService.login(getUserAgent(), encryptedBody);
    }
}
