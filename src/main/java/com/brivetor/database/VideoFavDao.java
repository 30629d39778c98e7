/*
 * Maps VideoFav objects to rows of the VIDEO_FAV table, keyed by the channel id string.
 * Properties, createTable, both bindValues methods and both readEntity methods follow one field
 * order, so Properties index i, statement parameter i + 1 and cursor column offset + i all name
 * the same column. Writes go through bindValues and reads through readKey and readEntity. The base
 * class uses getKey and updateKeyAfterInsert to track entities by key.
 */
package com.brivetor.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VIDEO_FAV".
 */
public class VideoFavDao extends AbstractDao<VideoFav, String> {

    public static final String TABLENAME = "VIDEO_FAV";

    /**
     * Properties of entity VideoFav.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks channelId as the primary key, so entities are found and updated by
         * this string rather than by a numeric row id.
         */
        public final static Property channelId = new Property(0, String.class, "channelId", true, "CHANNEL_ID");
        public final static Property channelName = new Property(1, String.class, "channelName", false, "CHANNEL_NAME");
        public final static Property ftype = new Property(2, String.class, "ftype", false, "FTYPE");
        public final static Property img = new Property(3, String.class, "img", false, "IMG");
        /**
         * A primitive int maps to a NOT NULL column and is bound on every write, so an unset field
         * is stored as 0.
         */
        public final static Property curPlayTime = new Property(4, int.class, "curPlayTime", false, "CUR_PLAY_TIME");
        public final static Property episodesIndex = new Property(5, int.class, "episodesIndex", false, "EPISODES_INDEX");
        /**
         * Boxed Long so the column can hold NULL when no update time is set.
         */
        public final static Property updateTime = new Property(6, Long.class, "updateTime", false, "UPDATE_TIME");
    }


    public VideoFavDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, running this on a database that already has the table succeeds
        // without change instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_FAV\" (" + //
                "\"CHANNEL_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: channelId
                "\"CHANNEL_NAME\" TEXT," + // 1: channelName
                "\"FTYPE\" TEXT," + // 2: ftype
                "\"IMG\" TEXT," + // 3: img
                "\"CUR_PLAY_TIME\" INTEGER NOT NULL ," + // 4: curPlayTime
                "\"EPISODES_INDEX\" INTEGER NOT NULL ," + // 5: episodesIndex
                "\"UPDATE_TIME\" INTEGER);"); // 6: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_FAV\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoFav entity) {
        // A null field below skips its bind, so clearing first makes that parameter NULL instead
        // of keeping a value from an earlier entity bound to the same statement.
        stmt.clearBindings();
 
        // The channel id is the key and its column is NOT NULL, so it gets no null check, unlike
        // the optional text fields.
        stmt.bindString(1, entity.getChannelId());
 
        String channelName = entity.getChannelName();
        if (channelName != null) {
            stmt.bindString(2, channelName);
        }
 
        String ftype = entity.getFtype();
        if (ftype != null) {
            stmt.bindString(3, ftype);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(4, img);
        }
        // Parameters are one-based: curPlayTime, Properties index 4, is parameter 5.
        stmt.bindLong(5, entity.getCurPlayTime());
        stmt.bindLong(6, entity.getEpisodesIndex());
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(7, updateTime);
        }
    }

    /**
     * Same binding for the platform SQLiteStatement; both versions must change together, or rows
     * written by the two paths would differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoFav entity) {
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getChannelId());
 
        String channelName = entity.getChannelName();
        if (channelName != null) {
            stmt.bindString(2, channelName);
        }
 
        String ftype = entity.getFtype();
        if (ftype != null) {
            stmt.bindString(3, ftype);
        }
 
        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(4, img);
        }
        stmt.bindLong(5, entity.getCurPlayTime());
        stmt.bindLong(6, entity.getEpisodesIndex());
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(7, updateTime);
        }
    }

    /** @inheritdoc */
    @Override    
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns; offset is where they start, which lets
        // them sit after other columns in a wider cursor.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VideoFav readEntity(Cursor cursor, int offset) {
        // isNull checks turn NULL columns back into null fields, while the int columns are read
        // directly because they are NOT NULL.
        VideoFav entity = new VideoFav( //
            cursor.getString(offset + 0), // channelId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // channelName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ftype
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // img
            cursor.getInt(offset + 4), // curPlayTime
            cursor.getInt(offset + 5), // episodesIndex
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // updateTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, VideoFav entity, int offset) {
        entity.setChannelId(cursor.getString(offset + 0));
        entity.setChannelName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFtype(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCurPlayTime(cursor.getInt(offset + 4));
        entity.setEpisodesIndex(cursor.getInt(offset + 5));
        entity.setUpdateTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(VideoFav entity, long rowId) {
        // The key is the caller-supplied channel id, so the SQLite row id from the insert is not
        // used.
        return entity.getChannelId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(VideoFav entity) {
        if(entity != null) {
            return entity.getChannelId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(VideoFav entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
