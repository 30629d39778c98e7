/*
 * Builds the tag-list request. A filter body made from account, device type and token is hashed,
 * keyed with the "user_mesc" preference and signed, then sent with the cached cookie's version.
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

/**
 * 网络请求：获取标签
 */
public class TagApi extends BaseApi {

	public TagApi() {
		super();

		setPath("client/tags");
		setSaveCache(true);

		String deContent = RequestCodec.buildFilterContent(getAccount(), getDtype(),getToken());
		AppLog.info("TagApi", "deContent built");

		setSignEnabled(false);// 是否使用签名
        String md5ResultPlus = Md5Util.md5(deContent);
        secretKey = CryptoUtil.encrypt(md5ResultPlus, PreferenceUtils.get(MyApplication.mContext, "user_mesc",""));
		// This secretKey must stay paired with this body, because ProgressSubscriber decrypts the
		// reply with api.secretKey.
		encryptedBody = CryptoUtil.sign(deContent, md5ResultPlus,secretKey);// 生成请求数据

	}

	@Override
	public Observable createCall(ApiService apiService) {


		// cookie is the inherited field; when it is null, version 0 is sent.
		int cookieVersion=0;
		//获取缓存cookie版本号，作为请求参数
		if (cookie!=null){
			cookieVersion=cookie.getVersion();
			AppLog.info("TagApi","httpCookie.getVersion()   ="+cookieVersion);
		}else {
			AppLog.info("TagApi","httpCookie.getVersion()   = 0 ");
		}

		return apiService.getTags(getUserAgent(),cookieVersion,encryptedBody);
	}

}
