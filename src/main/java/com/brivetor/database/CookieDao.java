package com.brivetor.database;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Static access to the app's tables through DatabaseManager's session. Rows are written with
 * insertOrReplace/update (the DAOs' keys are caller-supplied). Lists are returned as ArrayList,
 * because callers cast them. Several screens call the same operation under another name: those
 * names delegate.
 */
public class CookieDao {

    /**
     * Each call goes back to DatabaseManager for the session instead of holding one here.
     */
    private static DaoSession session(Context context) {
        return DatabaseManager.getDaoSession(context);
    }

    // ---- history (VIDEO_HISTORY) ----

    /** All history rows, newest first. */
    public static List<VideoHistory> queryAllHistory(Context context) {
        return new ArrayList<>(session(context).getVideoHistoryDao().queryBuilder()
                .orderDesc(VideoHistoryDao.Properties.updateTime).list());
    }

    public static VideoHistory queryVideoHistory(Context context, String channelId) {
        // Returns null when no row has this channelId.
        return session(context).getVideoHistoryDao().load(channelId);
    }

    /** Non-null when the channel has a history row (the play button then reads "continue"). */
    public static VideoHistory getPlayRecord(Context context, String channelId) {
        return queryVideoHistory(context, channelId);
    }

    public static void saveVideoHistory(Context context, VideoHistory history) {
        // Replacing a row with the same key overwrites all of its columns, not only the changed
        // ones.
        session(context).getVideoHistoryDao().insertOrReplace(history);
    }

    public static void deleteHistory(Context context, String channelId) {
        // A channelId with no row deletes nothing.
        session(context).getVideoHistoryDao().deleteByKey(channelId);
    }

    public static void deleteRecord(Context context, String channelId) {
        deleteHistory(context, channelId);
    }

    public static void deleteAllHistory(Context context) {
        session(context).getVideoHistoryDao().deleteAll();
    }

    public static void clearHistory(Context context) {
        deleteAllHistory(context);
    }

    // ---- favourites (VIDEO_FAV) ----

    public static void saveVideoFav(Context context, VideoFav fav) {
        session(context).getVideoFavDao().insertOrReplace(fav);
    }

    public static void saveFavorite(Context context, VideoFav fav) {
        saveVideoFav(context, fav);
    }

    public static void insertFav(Context context, VideoFav fav) {
        saveVideoFav(context, fav);
    }

    public static VideoFav queryVideoFav(Context context, String channelId) {
        return session(context).getVideoFavDao().load(channelId);
    }

    public static VideoFav getFavorite(Context context, String channelId) {
        return queryVideoFav(context, channelId);
    }

    public static VideoFav getFav(Context context, String channelId) {
        return queryVideoFav(context, channelId);
    }

    public static void deleteVideoFav(Context context, String channelId) {
        session(context).getVideoFavDao().deleteByKey(channelId);
    }

    public static void deleteFavorite(Context context, String channelId) {
        deleteVideoFav(context, channelId);
    }

    public static void deleteFav(Context context, String channelId) {
        deleteVideoFav(context, channelId);
    }

    public static List<VideoFav> getAllFavorites(Context context) {
        return new ArrayList<>(session(context).getVideoFavDao().loadAll());
    }

    /** Favourites whose ftype is one of the two given channel types. */
    public static List<VideoFav> getFavoritesByTypes(Context context, String type1, String type2) {
        // When type1 equals type2, only that one type is matched.
        return new ArrayList<>(session(context).getVideoFavDao().queryBuilder()
                .where(VideoFavDao.Properties.ftype.in(type1, type2)).list());
    }

    /** Deletes through the entities, so the session's identity scope forgets them too. */
    public static void deleteByTypes(Context context, String type1, String type2) {
        session(context).getVideoFavDao().deleteInTx(getFavoritesByTypes(context, type1, type2));
    }

    public static void deleteAllFavorites(Context context) {
        session(context).getVideoFavDao().deleteAll();
    }

    public static void clearFavorites(Context context) {
        deleteAllFavorites(context);
    }

    // ---- downloads (CACHE_INFO) ----

    public static List<CacheInfo> getAll(Context context) {
        return new ArrayList<>(session(context).getCacheInfoDao().loadAll());
    }

    public static void deleteById(Context context, String id) {
        // Removes only the row; the <fileDir>/<id>.ts file is not touched here.
        session(context).getCacheInfoDao().deleteByKey(id);
    }

    public static void update(Context context, CacheInfo cacheInfo) {
        // Writes by id and, unlike saveCacheInfo, never inserts a new row.
        session(context).getCacheInfoDao().update(cacheInfo);
    }

    public static void saveCacheInfo(Context context, CacheInfo cacheInfo) {
        // A replace also overwrites the resume point (curPlayTime and track indices) with this
        // object's values.
        session(context).getCacheInfoDao().insertOrReplace(cacheInfo);
    }

    public static void clearDownloads(Context context) {
        session(context).getCacheInfoDao().deleteAll();
    }

    /** The download records (their files are deleted by the caller). */
    public static void clearPlayRecords(Context context) {
        clearDownloads(context);
    }

    // ---- response cache (HTTP_COOKIE) ----

    public static HttpCookie getCookie(Context context, String url) {
        return session(context).getHttpCookieDao().load(url);
    }

    public static void saveCookie(Context context, HttpCookie cookie) {
        session(context).getHttpCookieDao().insertOrReplace(cookie);
    }

    /** Drops every cached response (the CMS changed). */
    public static void clearUserData(Context context) {
        // Every URL loses its stored result and version at once.
        session(context).getHttpCookieDao().deleteAll();
    }

    /** Drops the cached search results: the responses of ".../search/..." URLs (SearchApi). */
    public static void clearSearchHistory(Context context) {
        HttpCookieDao dao = session(context).getHttpCookieDao();
        // SQLite LIKE matches "/search/" anywhere in the URL, ignoring ASCII case. The rows are
        // loaded and deleted as entities in one transaction, so the identity scope forgets them
        // too.
        dao.deleteInTx(dao.queryBuilder().where(HttpCookieDao.Properties.url.like("%/search/%")).list());
    }
}
