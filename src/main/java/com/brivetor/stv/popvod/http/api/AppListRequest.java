/*
 * Describes the app-message request: signing is turned off, encryption stays at the BaseApi
 * default, and the call sends the user agent, the package name and a null third argument.
 */
package com.brivetor.stv.popvod.http.api;

import rx.Observable;

import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.http.client.ApiService;

/**
 * 获取应用消息的接口
 */
public class AppListRequest extends BaseApi {

    public AppListRequest() {
        setSignEnabled(false);
        setPath("client/message/app");
    }

    @Override
    public Observable createCall(ApiService apiService) {
        return apiService.getAppMessage(getUserAgent(),
                MyApplication.mContext.getPackageName(),null);
    }
}
