/*
 * Builds the app-info call from the user agent, the package name and the version code as text,
 * with no body.
 */
package com.brivetor.stv.popvod.http.api;

import rx.Observable;

import com.brivetor.common.util.util.DeviceUtil;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.http.client.ApiService;

public class MsgRequestParams extends BaseApi {


    public MsgRequestParams() {
        setEncryptEnabled(false);
        setSignEnabled(false);
        setPath("app/api/appinfo");
    }

    @Override
    public Observable createCall(ApiService apiService) {
        // Reads MyApplication.mContext without a null check, so the application context must be
        // set before createCall runs.
        return apiService.getAppInfo(getUserAgent(),
                MyApplication.mContext.getPackageName(),
                DeviceUtil.getVersionCode(MyApplication.mContext) + "");
    }
}
