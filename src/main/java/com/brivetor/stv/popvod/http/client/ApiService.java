package com.brivetor.stv.popvod.http.client;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * API服务
 */
public interface ApiService {


    /**
     * POST client/hits
     */
    @POST("client/hits")
    Observable<String> postHits(@Header("User-Agent") String ua, @Body String postJson);


    /**
     * 点播详情
     * POST client/querylink
     */
    @POST("client/querylink")
    Observable<String> postQueryLink(@Header("User-Agent") String ua, @Body String postJson);


    /**
     * 获取标签分类
     * POST client/tags
     */
    @POST("client/tags")
    Observable<String> getTags(@Header("User-Agent") String ua, @Header("Content-Version") int contentVersion, @Body String postJson);

    /**
     * 点播首页推荐
     * POST client/vodhome/{column}
     */
    @POST("client/vodhome/{column}")
    Observable<String> getVodHome(@Header("User-Agent") String ua, @Header("Content-Version") int contentVersion, @Path("column") String column, @Body String postJson);


    /**
     * 检查更新接口
     * GET: app/api/checkupdate
     */
    @GET("app/api/checkupdate")
    Observable<String> checkUpdate(@Header("User-Agent") String ua, @Query("packageName") String packageName, @Query("versionCode") String versionCode, @Query("responseType") String responseType);

    /**
     * 点播查询接口
     * POST client/queryById
     */
    @POST("client/queryById")
    Observable<String> queryById(@Header("User-Agent") String ua, @Header("Content-Version") int contentVersion, @Body String postJson);

    /**
     * 搜索接口
     * POST client/search/
     */
    @POST("client/search/{type}")
    Observable<String> search(@Header("User-Agent") String ua, @Header("Content-Version") int contentVersion, @Path("type") String type, @Body String postJson);


    /**
     * 获取推送消息
     * POST client/message/app
     */
    @POST("client/message/app")
    Observable<String> getAppMessage(@Header("User-Agent") String ua, @Query("packageName") String packageName, @Query("versionCode") String versionCode);


    /**
     * 检查热补丁
     * POST app/api/fixcheck
     */
    @POST("app/api/fixcheck")
    Observable<String> fixCheck(@Header("User-Agent") String ua, @Query("packageName") String packageName, @Query("versionCode") String versionCode, @Query("patchVersion") String patchVersion);


    /**
     * 获取IP地址信息
     * POST client/ipinfo
     */
    @POST("client/ipinfo")
    Observable<String> getIpInfo(@Header("User-Agent") String ua);

    /**
     * POST client/fccs
     */
    @POST("client/fccs")
    Observable<String> getFccs(@Header("User-Agent") String ua, @Header("Content-Version") int contentVersion, @Body String postJson);

    /**
     * 根据标签查询影片接口
     * POST client/recommend_by_tag/
     */
    @POST("client/recommend_by_tag/{type}")
    Observable<String> recommendByTag(@Header("User-Agent") String ua, @Header("Content-Version") int contentVersion, @Path("type") String type, @Body String postJson);


    /**
     * POST app/api/appinfo
     */
    @POST("app/api/appinfo")
    Observable<String> getAppInfo(@Header("User-Agent") String ua, @Query("packageName") String packageName, @Query("versionCode") String versionCode);


    /**
     * POST client/column/
     */
    @POST("client/column/{column}")
    Observable<String> getColumn(@Header("User-Agent") String ua, @Header("Content-Version") int contentVersion, @Path("column") String column, @Body String postJson);


    /**
     * POST client/search_sort/
     */
    @POST("client/search_sort/{entrance}")
    Observable<String> searchSort(@Header("User-Agent") String ua, @Header("Content-Version") int contentVersion, @Path("entrance") String entrance, @Body String postJson);


    /**
     * 登录
     * POST client/login
     */
    @POST("client/login")
    Observable<String> login(@Header("User-Agent") String ua, @Body String postJson);


    /**
     * POST client/subdevice
     */
    @POST("client/subdevice")
    Observable<String> subDevice(@Header("User-Agent") String ua, @Body String postJson);


    /**
     * 解绑
     * POST client/subdevice/unbind
     */
    @POST("client/subdevice/unbind")
    Observable<String> unbindSubDevice(@Header("User-Agent") String ua, @Body String postJson);


    /**
     * POST client/subtitle
     */
    @POST("client/subtitle")
    Observable<String> getSubtitle(@Header("User-Agent") String ua, @Body String postJson);




    /**
     * POST client/score
     */
    @POST("client/score")
    Observable<String> submitScore(@Header("User-Agent") String ua, @Body String postJson);
}
