package com.brivetor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's tables on Robolectric's SQLite, used through CookieDao as the screens call it. */
@RunWith(RobolectricTestRunner.class)
public class CookieDaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Reads come from the database, not from the session's cached instances. */
    private void forgetCachedRows() {
        for (AbstractDao<?, ?> dao : DatabaseManager.getDaoSession(context).getAllDaos()) {
            dao.detachAll();
        }
    }

    @Test
    public void historyIsReadBackNewestFirstWithItsResumePoint() {
        CookieDao.saveVideoHistory(context, new VideoHistory("a", "Old", "3", "a.jpg", 1000, 0, 100L, 0, -1, -1));
        CookieDao.saveVideoHistory(context, new VideoHistory("b", "New", "4", "b.jpg", 93000, 2, 300L, 1, 3, 1));
        CookieDao.saveVideoHistory(context, new VideoHistory("a", "Old", "3", "a.jpg", 5000, 0, 200L, 0, -1, -1));
        forgetCachedRows();

        List<VideoHistory> all = CookieDao.queryAllHistory(context);
        assertEquals(2, all.size());
        assertEquals("b", all.get(0).getChannelId());
        assertEquals(5000, all.get(1).getCurPlayTime());
        VideoHistory b = CookieDao.queryVideoHistory(context, "b");
        assertEquals(93000, b.getCurPlayTime());
        assertEquals(2, b.getEpisodesIndex());
        assertEquals(1, b.getSeasonIndex());
        assertEquals(3, b.getSubtitleIndex());
        assertEquals(1, b.getAudioIndex());

        CookieDao.deleteRecord(context, "b");
        assertNull(CookieDao.getPlayRecord(context, "b"));
    }

    @Test
    public void favouritesAreListedByTypeAndDeleted() {
        CookieDao.saveVideoFav(context, new VideoFav("m", "Movie", "3", null, 0, 0, 1L));
        CookieDao.insertFav(context, new VideoFav("s", "Series", "6", null, 0, 4, 2L));
        CookieDao.saveFavorite(context, new VideoFav("x", "Show", "7", null, 0, 0, 3L));
        forgetCachedRows();

        List<VideoFav> series = CookieDao.getFavoritesByTypes(context, "4", "6");
        assertEquals(1, series.size());
        assertEquals(4, series.get(0).getEpisodesIndex());

        CookieDao.deleteByTypes(context, "3", "5");
        assertNull(CookieDao.getFav(context, "m"));
        CookieDao.deleteFavorite(context, "s");
        List<VideoFav> left = CookieDao.getAllFavorites(context);
        assertEquals(1, left.size());
        assertEquals("x", left.get(0).getChannelId());
    }

    @Test
    public void cachedResponseIsFoundByUrlWithItsContentVersion() {
        String url = "http://cms.example/aicms/client/vodhome/1";
        CookieDao.saveCookie(context, new HttpCookie(url, "{\"data\":[]}", 1234L, "", 7));
        forgetCachedRows();

        HttpCookie cookie = CookieDao.getCookie(context, url);
        assertEquals("{\"data\":[]}", cookie.getResult());
        assertEquals(7, cookie.getVersion());
        assertNull(CookieDao.getCookie(context, url + "0"));
    }

    @Test
    public void downloadRecordIsUpdatedAndDeleted() {
        CacheInfo info = new CacheInfo();
        info.setId("42");
        info.setName("Film");
        info.setFileDir("/sdcard/ColorTV_VOD");
        info.setProgress(40);
        CookieDao.saveCacheInfo(context, info);
        info.setProgress(100);
        CookieDao.update(context, info);
        forgetCachedRows();

        List<CacheInfo> all = CookieDao.getAll(context);
        assertEquals(1, all.size());
        assertEquals(100, all.get(0).getProgress());
        assertEquals("/sdcard/ColorTV_VOD", all.get(0).getFileDir());

        CookieDao.deleteById(context, "42");
        assertTrue(CookieDao.getAll(context).isEmpty());
    }

    /**
     * SCHEMA_VERSION is 1, so no older version exists that SQLite's open path would upgrade; the
     * helper's onUpgrade is called as SQLiteOpenHelper calls it once the version is raised.
     */
    @Test
    public void upgradeFromAnOlderSchemaKeepsTheRows() {
        SQLiteDatabase old = context.openOrCreateDatabase("cinema.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE VIDEO_HISTORY (CHANNEL_ID TEXT PRIMARY KEY NOT NULL, CHANNEL_NAME TEXT, FTYPE TEXT,"
                + " IMG TEXT, CUR_PLAY_TIME INTEGER NOT NULL, EPISODES_INDEX INTEGER NOT NULL, UPDATE_TIME INTEGER)");
        old.execSQL("INSERT INTO VIDEO_HISTORY VALUES ('h1', 'Film', '3', NULL, 61000, 0, 500)");
        old.execSQL("CREATE TABLE VIDEO_FAV (CHANNEL_ID TEXT PRIMARY KEY NOT NULL, CHANNEL_NAME TEXT, FTYPE TEXT,"
                + " IMG TEXT, CUR_PLAY_TIME INTEGER NOT NULL, EPISODES_INDEX INTEGER NOT NULL, UPDATE_TIME INTEGER)");
        old.execSQL("INSERT INTO VIDEO_FAV VALUES ('f1', 'Series', '4', 'f.jpg', 0, 5, 600)");
        old.beginTransaction();
        new UpgradeOpenHelper(context, "cinema.db", null).onUpgrade(old, 0, DaoMaster.SCHEMA_VERSION);
        old.setVersion(DaoMaster.SCHEMA_VERSION);
        old.setTransactionSuccessful();
        old.endTransaction();
        old.close();

        VideoHistory history = CookieDao.queryVideoHistory(context, "h1");
        assertEquals(61000, history.getCurPlayTime());
        assertEquals(-1, history.getSubtitleIndex());
        assertEquals(-1, history.getAudioIndex());
        assertEquals(0, history.getSeasonIndex());
        assertEquals(5, CookieDao.getFav(context, "f1").getEpisodesIndex());
        CookieDao.saveCookie(context, new HttpCookie("u", "{}", 1L, "", 1));
        assertNotNull(CookieDao.getCookie(context, "u"));
    }
}
