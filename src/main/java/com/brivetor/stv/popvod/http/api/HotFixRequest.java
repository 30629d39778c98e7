/*
 * Builds the hot-fix check call from the user agent, the package name, the version code as text
 * and a fixed "0"; no body is encrypted.
 */
package com.brivetor.stv.popvod.http.api;

import rx.Observable;

import com.brivetor.common.util.util.DeviceUtil;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.http.client.ApiService;

public class HotFixRequest extends  BaseApi {
    public HotFixRequest() {
        setEncryptEnabled(false);
        setSignEnabled(false);
        setPath("app/api/fixcheck");
    }

    @Override
    public Observable createCall(ApiService apiService) {
        // Yields null instead of an Observable when the application context is not set, so callers
        // must check the result.
        return MyApplication.mContext != null ? apiService.fixCheck(getUserAgent(),
                MyApplication.mContext.getPackageName(),
                DeviceUtil.getVersionCode(MyApplication.mContext)+"","0"):null;
    }
}
