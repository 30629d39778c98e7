/*
 * Gives one session its own DAO for each of the four tables. The constructor copies each table's
 * configuration from the master's map, gives each copy an identity scope of the requested type,
 * builds the DAO on that copy and registers it under its entity class. The getters then return
 * these same four instances for the life of the session.
 */
package com.brivetor.database;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig cacheInfoConfig;
    private final DaoConfig httpCookieConfig;
    private final DaoConfig videoFavConfig;
    private final DaoConfig videoHistoryConfig;

    private final CacheInfoDao cacheInfoDao;
    private final HttpCookieDao httpCookieDao;
    private final VideoFavDao videoFavDao;
    private final VideoHistoryDao videoHistoryDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity cache per session rather than shared through the master's
        // map; a DAO class absent from the map makes get return null and this line throw.
        cacheInfoConfig = daoConfigMap.get(CacheInfoDao.class).clone();
        cacheInfoConfig.initIdentityScope(type);

        httpCookieConfig = daoConfigMap.get(HttpCookieDao.class).clone();
        httpCookieConfig.initIdentityScope(type);

        videoFavConfig = daoConfigMap.get(VideoFavDao.class).clone();
        videoFavConfig.initIdentityScope(type);

        videoHistoryConfig = daoConfigMap.get(VideoHistoryDao.class).clone();
        videoHistoryConfig.initIdentityScope(type);

        cacheInfoDao = new CacheInfoDao(cacheInfoConfig, this);
        httpCookieDao = new HttpCookieDao(httpCookieConfig, this);
        videoFavDao = new VideoFavDao(videoFavConfig, this);
        videoHistoryDao = new VideoHistoryDao(videoHistoryConfig, this);

        // Registering by entity class lets the base session's generic insert, load and delete
        // calls find the matching DAO.
        registerDao(CacheInfo.class, cacheInfoDao);
        registerDao(HttpCookie.class, httpCookieDao);
        registerDao(VideoFav.class, videoFavDao);
        registerDao(VideoHistory.class, videoHistoryDao);
    }

    public CacheInfoDao getCacheInfoDao() {
        return cacheInfoDao;
    }

    public HttpCookieDao getHttpCookieDao() {
        return httpCookieDao;
    }

    public VideoFavDao getVideoFavDao() {
        return videoFavDao;
    }

    public VideoHistoryDao getVideoHistoryDao() {
        return videoHistoryDao;
    }

}
