/*
 * Builds the play-hit submission for one programme. The constructor serializes id, token and
 * account, hashes them, keys them with the stored "user_mesc" preference and encrypts them.
 * createCall posts the result with the user agent; no path or cookie is used.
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
import com.brivetor.stv.popvod.http.requestBean.PlayTimeCommitParams;

public class PlayTimeRequest extends BaseApi {

    public PlayTimeRequest(int programmeId) {
        setSignEnabled(false);
        setEncryptEnabled(false);
        PlayTimeCommitParams commitParams = new PlayTimeCommitParams();
        commitParams.setProgrammeId(programmeId);
        // Token and account are captured here, so the body reflects the login state at
        // construction.
        commitParams.setToken(getToken());
        commitParams.setAccount(getAccount());
        String deContent = RequestCodec.toJsonOrEmpty(commitParams);
        AppLog.i("PlayTimeCommitApi", "deContent built");
        String msKey = Md5Util.md5(deContent);
        secretKey = CryptoUtil.createKey(msKey,
                PreferenceUtils.getString(MyApplication.mContext, "user_mesc", ""));
        encryptedBody = CryptoUtil.encrypt(deContent, msKey, secretKey);
    }

    @Override
    public Observable createCall(ApiService apiService) {
        return apiService.postHits(getUserAgent()
                , encryptedBody);
    }
}
