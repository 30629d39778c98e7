/*
 * Wraps one shared Gson instance to turn JSON text into objects and objects back into JSON.
 * Parsing never throws to the caller: null or blank input, and any parse failure, yield null, and
 * failures are only logged.
 */
package com.brivetor.stv.popvod.http.codec;

import com.google.gson.Gson;
import com.brivetor.common.util.util.AppLog;

public class JsonParser {

    private static String TAG = JsonParser.class.getName();

    private static Gson gson = new Gson();

    /**
     * json转换为实体类
     * @param <T>
     * @param json
     * @param classOfT
     * @return
     */
    public static <T> T fromJson(String json, Class<T> classOfT){
        try {
            if(json != null && !"".equals(json.trim())){
                return gson.fromJson(json.trim(), classOfT);
            }
        } catch (Exception e) {
            AppLog.i(TAG, "exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * 实体类转换为json
     * @param <T>
     * @param t
     * @return
     */
    public static <T> String toJson(T t){
        return gson.toJson(t);
    }
}
