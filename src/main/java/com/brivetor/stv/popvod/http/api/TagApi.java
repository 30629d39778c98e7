package com.brivetor.stv.popvod.http.api;

import c.e_2;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.CryptoUtil;
import com.brivetor.common.util.util.Md5Util;
import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.http.client.ApiService;
import com.brivetor.stv.popvod.http.util.RequestCodec;

/**
 * 网络请求：获取标签
 */
public class TagApi extends BaseApi {

	public TagApi() {
		super();

		// The path is set before the body is built. It matches the path-then-body order used by
		// the other APIs.
		setPath("client/tags");

		// Account, dtype and token are read at construction time, so a token refreshed later is
		// not reflected in this request.
		String deContent = RequestCodec.buildTagParams(getAccount(), getDtype(),getToken());
		AppLog.info("TagApi", "deContent:" + deContent);

		// Only signing is disabled. The token flag keeps whatever default BaseApi has.
		setSignRequired(false);// 是否使用签名
        String md5ResultPlus = Md5Util.md5(deContent);
        encryptKey = CryptoUtil.encrypt(md5ResultPlus, PreferenceUtils.get(MyApplication.mContext, "user_mesc",""));
		requestBody = CryptoUtil.sign(deContent, md5ResultPlus,encryptKey);// 生成请求数据

	}

	@Override
	public e_2 buildRequest(ApiService apiService) {


		// This cookie is never assigned in this class, so it stays null unless BaseApi sets it, in
		// which case 0 is always sent.
		int cookieVersion=0;
		//获取缓存cookie版本号，作为请求参数
		if (httpCookie!=null){
			cookieVersion=httpCookie.getVersion();
			AppLog.info("TagApi","httpCookie.getVersion()   ="+cookieVersion);
		}else {
			AppLog.info("TagApi","httpCookie.getVersion()   = 0 ");
		}

		return apiService.getTags(getUserAgent(),cookieVersion,requestBody);
	}

}
