/*
 * Builds the request that unbinds a phone from the account. The account, token, phone MAC and
 * phone code are serialized, hashed, keyed with the "user_mesc" preference and signed. createCall
 * sends only the user agent and that body.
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
import com.brivetor.stv.popvod.http.requestBean.UnbindDeviceParams;

/**
 * 网络请求：解绑设备
 */
public class UnbindDeviceApi extends BaseApi {

    public UnbindDeviceApi(String phoneMac, String phoneCode) {
        super();
        // The token and signature flags are off, yet the token is still written into the body
        // below.
        setTokenRequired(false);// 是否使用token
        setSignEnabled(false);// 是否使用签名
        setPath("client/subdevice/unbind");

        UnbindDeviceParams deviceParams = new UnbindDeviceParams();
        deviceParams.setAccount(getAccount());// 用户账号
        deviceParams.setToken(getToken());
        deviceParams.setPhoneMac(phoneMac);// 手机mac地址
        deviceParams.setPhoneCode(phoneCode);// 手机激活码

        String deContent = RequestCodec.toJsonOrEmpty(deviceParams);
        AppLog.info("UnbindActiveDeviceApi", "deContent built");
        String md5Result = Md5Util.md5(deContent);
        // The key uses the current "user_mesc" preference. The response will be decrypted with
        // this same secretKey.
        secretKey = CryptoUtil.encrypt(md5Result, PreferenceUtils.get(MyApplication.mContext, "user_mesc", ""));
        encryptedBody = CryptoUtil.sign(deContent, md5Result, secretKey);// 生成请求数据
    }

    @Override
    public Observable createCall(ApiService apiService) {
        // Unlike the search and tag calls, no cookie version is sent.
        return apiService.unbindSubDevice(getUserAgent(), encryptedBody);
    }

}
