/*
 * Tests CookieDao's save, query and delete helpers for watch history, favourites, cached HTTP
 * responses and download records on Robolectric's SQLite. Each test writes through CookieDao, then
 * detaches the cached entities of every DAO in the DaoSession that DatabaseManager returns, so the
 * following reads build objects from the tables. Only then does it check the stored values and
 * what deletes leave behind.
 */
package com.brivetor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's tables on Robolectric's SQLite, used through CookieDao as the screens call it. */
@RunWith(RobolectricTestRunner.class)
public class CookieDaoTest {
    /**
     * The application context is passed to every CookieDao call and to
     * DatabaseManager.getDaoSession.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Reads come from the database, not from the session's cached instances. */
    private void forgetCachedRows() {
        for (AbstractDao<?, ?> dao : DatabaseManager.getDaoSession(context).getAllDaos()) {
            // detachAll empties each DAO's identity scope, so a later query cannot hand back the
            // very objects passed to save; without it the asserts could pass on in-memory state
            // alone.
            dao.detachAll();
        }
    }

    @Test
    public void historyIsReadBackNewestFirstWithItsResumePoint() {
        CookieDao.saveVideoHistory(context, new VideoHistory("a", "Old", "3", "a.jpg", 1000, 0, 100L, 0, -1, -1));
        CookieDao.saveVideoHistory(context, new VideoHistory("b", "New", "4", "b.jpg", 93000, 2, 300L, 1, 3, 1));
        // Channel "a" is saved a second time with play time 5000. The asserts expect two rows and
        // 5000 for "a", so this save must replace the first row rather than add a third.
        CookieDao.saveVideoHistory(context, new VideoHistory("a", "Old", "3", "a.jpg", 5000, 0, 200L, 0, -1, -1));
        forgetCachedRows();

        List<VideoHistory> all = CookieDao.queryAllHistory(context);
        // Two rows, "b" first and "a" second; the values read back for "b" match its constructor
        // arguments 93000, 2, 1, 3 and 1.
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
        // Once deleteRecord removes "b", getPlayRecord finds nothing for it and returns null.
        assertNull(CookieDao.getPlayRecord(context, "b"));
    }

    @Test
    public void favouritesAreListedByTypeAndDeleted() {
        CookieDao.saveVideoFav(context, new VideoFav("m", "Movie", "3", null, 0, 0, 1L));
        CookieDao.insertFav(context, new VideoFav("s", "Series", "6", null, 0, 4, 2L));
        // Three different CookieDao methods each store one row; the later counts rely on all three
        // writing, with types "3", "6" and "7".
        CookieDao.saveFavorite(context, new VideoFav("x", "Show", "7", null, 0, 0, 3L));
        forgetCachedRows();

        // Of the types "4" and "6", only "6" is stored, so only "s" matches; its episodes index is
        // the 4 from its constructor.
        List<VideoFav> series = CookieDao.getFavoritesByTypes(context, "4", "6");
        assertEquals(1, series.size());
        assertEquals(4, series.get(0).getEpisodesIndex());

        // Type "3" removes "m", and "5" matches nothing; after "s" is deleted by id, only "x"
        // (type "7") remains.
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

        // The lookup is by the full URL: the URL with a "0" appended must miss and give null.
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
        // update writes progress 100 onto the row with id "42"; a single row holding 100 shows it
        // overwrote the saved 40 instead of inserting again.
        CookieDao.update(context, info);
        forgetCachedRows();

        List<CacheInfo> all = CookieDao.getAll(context);
        assertEquals(1, all.size());
        assertEquals(100, all.get(0).getProgress());
        assertEquals("/sdcard/ColorTV_VOD", all.get(0).getFileDir());

        CookieDao.deleteById(context, "42");
        assertTrue(CookieDao.getAll(context).isEmpty());
    }
}
