/*
 * Builds a rating submission. The constructor serializes programme id, rating, token and account,
 * keys them with their MD5 and the stored "user_mesc" preference, and encrypts them. createCall
 * posts that body with the user agent.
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
import com.brivetor.stv.popvod.http.requestBean.EvaluateCommitParams;

public class EvaluateRequest extends BaseApi {

    public EvaluateRequest(int programmeId, int rating) {
        setSignEnabled(false);
        setEncryptEnabled(false);
        EvaluateCommitParams commitParams = new EvaluateCommitParams();
        commitParams.setProgrammeId(programmeId);
        commitParams.setRating(rating);
        // Token and account are read at construction, so a later login does not change this
        // instance's body.
        commitParams.setToken(getToken());
        commitParams.setAccount(getAccount());
        String deContent = RequestCodec.toJsonOrEmpty(commitParams);
        AppLog.i("EvaluateCommitApi", "deContent built");
        // The digest of the JSON text derives the key, so the body is tied to this exact
        // serialization of the four values.
        String msKey = Md5Util.md5(deContent);
        secretKey = CryptoUtil.createKey(msKey,
                PreferenceUtils.getString(MyApplication.mContext, "user_mesc", ""));
        encryptedBody = CryptoUtil.encrypt(deContent, msKey, secretKey);
    }

    @Override
    public Observable createCall(ApiService apiService) {
        return apiService.submitScore(getUserAgent()
                , encryptedBody);
    }
}
