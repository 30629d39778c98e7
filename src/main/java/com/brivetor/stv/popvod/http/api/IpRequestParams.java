/*
 * Builds the IP-information call, which sends only the user agent, with the signing and encryption
 * flags off and no body.
 */
package com.brivetor.stv.popvod.http.api;

import rx.Observable;

import com.brivetor.stv.popvod.http.client.ApiService;

public class IpRequestParams extends BaseApi {
    /**
     * 请求ip信息
     */
    public IpRequestParams() {
        setEncryptEnabled(false);
        setSignEnabled(false);
        setPath("client/ipinfo");
    }

    @Override
    public Observable createCall(ApiService apiService) {
        return apiService.getIpInfo(getUserAgent());
    }
}
