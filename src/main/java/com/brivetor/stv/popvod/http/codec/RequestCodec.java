/*
 * Builds the pipe-separated strings and JSON bodies sent with requests, and encrypts one of the
 * joined strings. Most arguments are replaced by "" when null or empty before joining with "|", so
 * the slot count stays fixed and a missing value shows as an empty slot. JSON forms come from
 * JsonParser.toJson. The encrypted form uses a key read from preferences.
 */
package com.brivetor.stv.popvod.http.codec;

import android.text.TextUtils;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.CryptoUtil;
import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.http.requestBean.QuerySerialsParams;

/**
 * 请求参数拼接与加密
 */
public class RequestCodec {


    /**
     * Produces eight slots separated by seven pipes. Fields 4 to 8 become "" when null or empty,
     * so ("a","b","c",null,"e",null,null,"h") gives "a|b|c||e|||h". Fields 1 to 3 are concatenated
     * as given, so a null among them appears as the text null.
     */
    public static String joinEightFields(String field1, String field2, String field3, String field4, String field5, String field6, String field7, String field8) {
        String queryString = field1 + "|" + field2 + "|" + field3 + "|" + (TextUtils.isEmpty(field4) ? "" : field4) + "|" + (TextUtils.isEmpty(field5) ? "" : field5)
                + "|" + (TextUtils.isEmpty(field6) ? "" : field6) + "|" + (TextUtils.isEmpty(field7) ? "" : field7) + "|" + (TextUtils.isEmpty(field8) ? "" : field8);
        queryString = TextUtils.isEmpty(queryString) ? "" : queryString;
        return queryString;
    }

    /**
     * Joins four slots. The first three are blanked when null or empty, and the fourth is used as
     * given, so ("x",null,"z","1") gives "x||z|1".
     */
    public static String joinFourFields(String field1, String field2, String field3, String field4){
        String madurl = (TextUtils.isEmpty(field1) ? "" : field1) + "|" + (TextUtils.isEmpty(field2) ? "" : field2) + "|" + (TextUtils.isEmpty(field3) ? "" : field3) + "|" + field4;
        madurl = TextUtils.isEmpty(madurl) ? "" : madurl;
        return madurl;
    }

    /**
     * Returns the Gson JSON of the params, or "" when the argument is null.
     */
    public static String serializeSerialsParams(QuerySerialsParams querySerialsParams){
        String params = "";
        if (querySerialsParams != null) {
            params = JsonParser.toJson(querySerialsParams);
        }
        params = TextUtils.isEmpty(params) ? "" : params;
        return params;
    }

    /**
     * Joins three blank-guarded slots, so ("a",null,"c") gives "a||c". That text is then passed to
     * CryptoUtil.encrypt with the preference string under "user_mesc" (default "") as the key.
     */
    public static String encryptSerialsContent(String param1, String param2, String params3){
        String content = (TextUtils.isEmpty(param1) ? "" : param1) + "|" + (TextUtils.isEmpty(param2) ? "" : param2) + "|"
                + (TextUtils.isEmpty(params3) ? "" : params3);

        String querycontent = "";
        try {
            // Any exception from encryption is printed and the method returns "", so a caller sees
            // the same value for a failure as for an empty result.
            querycontent = CryptoUtil.encrypt(content, PreferenceUtils.getString(MyApplication.mContext, "user_mesc", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return querycontent;
    }


    /**
     * The content starts with "|", so field1 lands in the second slot: ("a",null,"c","d") gives
     * "|a||c|d". Only the fact that it was built is logged, not the text.
     */
    public static String buildCategoryContent(String field1, String field2, String field3, String field4) {
        String content = "|" + (TextUtils.isEmpty(field1) ? "" : field1) + "|" + (TextUtils.isEmpty(field2) ? "" : field2) + "|" + (TextUtils.isEmpty(field3) ? "" : field3) + "|" + field4;
        AppLog.i("RequestEncodeContent", "  加密之前 getCategoryContent built");
        content = TextUtils.isEmpty(content) ? "" : content;
        return content;
    }

    /**
     * Three blank-guarded slots followed by a fixed fourth slot of "2", so ("a","","c") gives
     * "a||c|2".
     */
    public static String buildFilterContent(String field1, String field2, String field3){
        String content = (TextUtils.isEmpty(field1) ? "" : field1) + "|" + (TextUtils.isEmpty(field2) ? "" : field2) + "|" + (TextUtils.isEmpty(field3) ? "" : field3) + "|" + "2";
        AppLog.i("RequestEncodeContent", "  加密之前 getFilterContent built");
        content = TextUtils.isEmpty(content) ? "" : content;
        return content;
    }


    /**
     * 转换为json
     * @param params
     * @param <T>
     * @return
     */
    public static <T> String toJsonOrEmpty(T params) {
        // Generic form of serializeSerialsParams: "" for a null argument, otherwise the Gson JSON.
        String json = "";
        if (params != null) {
            json = JsonParser.toJson(params);
        }
        return TextUtils.isEmpty(json) ? "" : json;
    }
}
