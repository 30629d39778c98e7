/*
 * Builds search and column-page requests. Three short constructors fill in defaults and read the
 * sort order from the "resource_sort" preference (0 if unset), then delegate to the full
 * constructor. The full constructor picks the path, takes a snapshot of the cached cookie, and
 * builds the encrypted body together with the secretKey that ProgressSubscriber later uses to
 * decrypt the reply. createCall then sends the cookie's version, the request type and that body.
 */
package com.brivetor.stv.popvod.http.api;

import android.text.TextUtils;

import rx.Observable;

import com.brivetor.common.util.util.AppLog;
import com.brivetor.common.util.util.CryptoUtil;
import com.brivetor.common.util.util.Md5Util;
import com.brivetor.common.util.util.PreferenceUtils;
import com.brivetor.database.CookieDao;
import com.brivetor.stv.popvod.app.MyApplication;
import com.brivetor.stv.popvod.http.client.ApiService;
import com.brivetor.stv.popvod.http.codec.RequestCodec;
import com.brivetor.stv.popvod.http.requestBean.SearchParams;

import java.util.ArrayList;

/**
 * 网络请求：搜索及二级页查询
 */
public class SearchApi extends BaseApi {

    /**
     * Request type; it is used both as a path segment and as a separate argument to the search
     * call.
     */
    private String type;

    // 简单查询，column和tags的组合
    public SearchApi(String type,ArrayList<Integer> columnids, ArrayList<Integer> tagids,
                     int setNum, int pageSize,boolean isShowFree) {

        // Search without keywords: only column and tag ids are given, and hasNewTicket is false,
        // so the search-page path is always used.
        this(type, PreferenceUtils.get(MyApplication.mContext, "resource_sort", 0), null, null, tagids, columnids,
                setNum, pageSize,false,isShowFree);
    }

    // 复杂查询，keywords 标签组合
    public SearchApi(String type, ArrayList<Integer> types, String keywords,
                     int setNum, int pageSize,boolean isShowFree) {

        // Keyword search with type tags; column and tag ids stay null, so they become empty path
        // segments.
        this(type, PreferenceUtils.get(MyApplication.mContext, "resource_sort", 0), keywords, types, null, null,
                setNum, pageSize,false,isShowFree);
    }

    // 二级页查询，
    public SearchApi(String type, ArrayList<Integer> columnids,
                     int setNum, int pageSize,boolean hasNewTag,boolean isShowFree) {

        // Column page: only column ids are given, and hasNewTag chooses between the column-page
        // path and the search path.
        this(type, PreferenceUtils.get(MyApplication.mContext, "resource_sort", 0), null, null, null, columnids,
                setNum, pageSize,hasNewTag,isShowFree);
    }


    /**
     * @param type                      请求类型
     * @param column                    排序类型
     * @param keywordBackUp             搜索关键词
     * @param types                     类型标签组合
     * @param tagids                    标签组合
     * @param columnids                 根据专栏id查询
     * @param setNumBackUp              页数
     * @param pageSize                  pagesize
     * @param hasNewTicket              true 为二级页查询，false 为搜索页查询
     * @param isShowFree                unlock 参数
     */
    public SearchApi(String type,int column,String keywordBackUp,
                     ArrayList<Integer> types,ArrayList<Integer> tagids,
                     ArrayList<Integer> columnids,
                     Integer setNumBackUp,Integer pageSize,boolean hasNewTicket,boolean isShowFree) {

        SearchParams searchParamsBackUp = new SearchParams();
        this.type = type;

        searchParamsBackUp.setKeyword(keywordBackUp);// 搜索关键词
        searchParamsBackUp.setOrderType(column);// 排序类型
        searchParamsBackUp.setTypes(types);// 类型标签
        searchParamsBackUp.setTagids(tagids);// 标签ids
        searchParamsBackUp.setColumnids(columnids);// 专栏ids
        searchParamsBackUp.setPageNum(setNumBackUp);// 分页索引
        searchParamsBackUp.setPageSize(pageSize);// 每页条数
        searchParamsBackUp.setToken(getToken());
        searchParamsBackUp.setAccount(getAccount());
        searchParamsBackUp.setDtype(getDtype());
        searchParamsBackUp.setUnlock(isShowFree);

        //此为二级页
        if (hasNewTicket){
            if (columnids!=null&&columnids.size()>0){
                // Only the first column id enters the path. Example: type "vod", sort 2, ids [7,
                // 9], page 1, size 20 and unlock true give "vod/2/7/1/20/true".
                setPath(type+"/"+column+"/"+ columnids.get(0) +"/"+ setNumBackUp +"/"+ pageSize + "/"+isShowFree);
            }else {
                // With no column id, no path is set here; only the token and signature flags are
                // cleared.
                setTokenRequired(false);
                setSignEnabled(false);
            }
        }else {
            //此为搜索页
            StringBuffer buffer  =new StringBuffer("search/");
            // Each null list or empty keyword leaves an empty segment, and lists appear through
            // ArrayList.toString. Example: type "vod", sort 0, column ids [3, 5], no tags, types
            // or keyword, page 1, size 20 and false give "search//vod/0/[3, 5]////1/20/false".
            buffer.append("/"+type)
                    .append("/"+column)
                    .append(columnids==null?"/":"/"+columnids.toString())
                    .append(tagids==null?"/":"/"+tagids.toString())
                    .append(types==null?"/":"/"+types.toString())
                    .append(TextUtils.isEmpty(keywordBackUp)?"/":"/"+keywordBackUp)
                    .append("/"+ setNumBackUp)
                    .append("/"+ pageSize+"/"+isShowFree);
            setPath(buffer.toString());
        }

        setSaveCache(true);
        // The cookie is read once, at construction. createCall uses this snapshot for the cookie
        // version and does not re-read it.
        cookie = CookieDao.getCookie(MyApplication.mContext, getUrl());
        // The digest is blanked before serializing, so the MD5 below covers a body whose digest
        // field is empty.
        searchParamsBackUp.setMd5Digest("");
        String deContent = RequestCodec.toJsonOrEmpty(searchParamsBackUp);
        AppLog.info("SearchPlusApi", "deContent built");

        // The MD5 of the JSON feeds both the secretKey, which is encrypted with the "user_mesc"
        // preference (empty if unset), and the signed body.
        String md5ResultPlus = Md5Util.md5(deContent);
        secretKey = CryptoUtil.encrypt(md5ResultPlus, PreferenceUtils.get(MyApplication.mContext, "user_mesc", ""));

        // The same secretKey is later used by ProgressSubscriber to decrypt the response. It must
        // stay tied to this body.
        encryptedBody = CryptoUtil.sign(deContent, md5ResultPlus, secretKey);// 生成请求数据
    }

    @Override
    public Observable createCall(ApiService apiService) {
        // Version 0 is sent when no cookie exists for this URL. Otherwise the stored version is
        // sent, which is what ProgressSubscriber.cacheResult saves with a cached reply.
        int cookieVersion = 0;
        //获取缓存cookie版本号，作为请求参数
        if (cookie != null) {
            cookieVersion = cookie.getVersion();
            AppLog.info("SearchPlusApi", "httpCookie.getVersion()   =" + cookieVersion + "  type:" + type);
        } else {
            AppLog.info("SearchPlusApi", "httpCookie.getVersion()   = 0   type:" + type);
        }


        return apiService.search(getUserAgent(),cookieVersion,type,encryptedBody);

    }

}
