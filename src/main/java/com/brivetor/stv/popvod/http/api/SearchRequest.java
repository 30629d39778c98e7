/*
 * Builds a sorted, paged listing for one video type. The constructor fills HotParams with sort
 * order, page number, page size, token, account and device type. It uses the same values as the
 * path, so each page has its own cookie, then serializes and encrypts the parameters. createCall
 * sends the body with the video type and that page's stored cookie version.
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
import com.brivetor.stv.popvod.http.requestBean.HotParams;

public class SearchRequest extends BaseApi {
    private HotParams hotParams;
    private String videoType;

    public SearchRequest(String videoType, String orderBy, int pageNum, int pageSize) {
        this.videoType = videoType;
        hotParams = new HotParams();
        hotParams.setOrderby(orderBy);
        hotParams.setPageNum(pageNum);
        hotParams.setPageSize(pageSize);
        hotParams.setToken(getToken());
        hotParams.setAccount(getAccount());
        hotParams.setDtype(getDtype());
        // There is no fixed prefix: "movie", "hits", 2 and 20 give the path "movie/hits/2/20", so
        // page 2 and page 3 are looked up and cached under different URLs.
        setPath(videoType+"/"+orderBy+"/"+pageNum+"/"+pageSize);
        setSaveCache(true);
        cookie = CookieDao.getCookie(MyApplication.mContext, getUrl());

        String deContent = RequestCodec.toJsonOrEmpty(hotParams);
        AppLog.i("HotApi", "deContent built");
        String msKey = Md5Util.md5(deContent);
        //由msKey获取加密密钥，再对数据内容进行加密
        secretKey = CryptoUtil.createKey(msKey,
                PreferenceUtils.getString(MyApplication.mContext, "user_mesc", ""));
        encryptedBody = CryptoUtil.encrypt(deContent, msKey, secretKey);
    }

    @Override
    public Observable createCall(ApiService apiService) {
        int version = 0;
        if (cookie != null) {
            version = cookie.getVersion();
            AppLog.i("HotApi", "httpCookie.getVersion()   =" + version+"  videoType="+videoType);
        } else {
            AppLog.i("HotApi", "httpCookie.getVersion()   = " + 0 + "   videoType="+videoType);
        }
       // The video type is passed separately even though it already leads the path.
       return apiService.searchSort(getUserAgent(), version, videoType
               , encryptedBody);
    }
}
