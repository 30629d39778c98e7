/*
 * Builds the version-update check request with no token and no signature, on a fixed path, sending
 * the user agent, package name and device code.
 */
package com.brivetor.stv.popvod.http.api;

import rx.Observable;

import com.brivetor.common.util.util.DeviceUtil;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.http.client.ApiService;

/**
 * 网络请求：检测应用版本更新
 */
public class CheckUpdateApi extends BaseApi {

    public CheckUpdateApi() {
        super();
        setTokenRequired(false);// 是否使用token
        setSignEnabled(false);// 是否使用签名
        setPath("app/api/checkupdate");
    }

    @Override
    public Observable createCall(ApiService apiService) {
        // Returns null instead of an Observable while the application context is unset; the device
        // code is turned into a string by concatenation.
        return MyApplication.mContext != null ? apiService.checkUpdate(getUserAgent(), MyApplication.mContext
                .getPackageName(), "" + DeviceUtil.getDeviceCode(MyApplication.mContext), "1") : null;
    }
}
