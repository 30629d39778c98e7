/*
 * Maps VideoHistory objects to rows of the VIDEO_HISTORY table, keyed by the channel id string.
 * The ten fields keep one order throughout: Properties index i, statement parameter i + 1 in both
 * bindValues methods, and cursor column offset + i in readEntity and readKey. Writes flow through
 * bindValues and reads through readKey and readEntity. The base class tracks entities by the key
 * from getKey and updateKeyAfterInsert. A new field has to be added at the same position in each
 * of these places.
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
 * DAO for table "VIDEO_HISTORY".
 */
public class VideoHistoryDao extends AbstractDao<VideoHistory, String> {

    public static final String TABLENAME = "VIDEO_HISTORY";

    /**
     * Properties of entity VideoHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag makes this the primary key, so rows are found and updated by this string.
         */
        public final static Property channelId = new Property(0, String.class, "channelId", true, "CHANNEL_ID");
        public final static Property channelName = new Property(1, String.class, "channelName", false, "CHANNEL_NAME");
        public final static Property ftype = new Property(2, String.class, "ftype", false, "FTYPE");
        public final static Property img = new Property(3, String.class, "img", false, "IMG");
        public final static Property curPlayTime = new Property(4, int.class, "curPlayTime", false, "CUR_PLAY_TIME");
        public final static Property episodesIndex = new Property(5, int.class, "episodesIndex", false, "EPISODES_INDEX");
        /**
         * Boxed Long, the only numeric field whose column may be NULL.
         */
        public final static Property updateTime = new Property(6, Long.class, "updateTime", false, "UPDATE_TIME");
        /**
         * Season, subtitle and audio indexes are primitive ints with NOT NULL columns, so each row
         * stores a number for each of them, including -1 when a VideoHistory keeps its initial
         * subtitle or audio value.
         */
        public final static Property seasonIndex = new Property(7, int.class, "seasonIndex", false, "SEASON_INDEX");
        public final static Property subtitleIndex = new Property(8, int.class, "subtitleIndex", false, "SUBTITLE_INDEX");
        public final static Property audioIndex = new Property(9, int.class, "audioIndex", false, "AUDIO_INDEX");

    }


    public VideoHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, running this against a database that already has the table
        // succeeds without change.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_HISTORY\" (" + //
                "\"CHANNEL_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: channelId
                "\"CHANNEL_NAME\" TEXT," + // 1: channelName
                "\"FTYPE\" TEXT," + // 2: ftype
                "\"IMG\" TEXT," + // 3: img
                "\"CUR_PLAY_TIME\" INTEGER NOT NULL ," + // 4: curPlayTime
                "\"EPISODES_INDEX\" INTEGER NOT NULL ," + // 5: episodesIndex
                "\"UPDATE_TIME\" INTEGER," + // 6: updateTime
                "\"SEASON_INDEX\" INTEGER NOT NULL ," + // 7: seasonIndex
                "\"SUBTITLE_INDEX\" INTEGER NOT NULL ," + // 8: subtitleIndex
                "\"AUDIO_INDEX\" INTEGER NOT NULL );"); // 9: audioIndex
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_HISTORY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoHistory entity) {
        // Clearing first means any optional field skipped below ends up as NULL rather than a
        // value left over from an earlier entity on the same statement.
        stmt.clearBindings();
 
        // No null check on the key, because its column is PRIMARY KEY NOT NULL.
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
 
        // A null update time skips parameter 7, which the clear above leaves as NULL.
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(7, updateTime);
        }
        // Worked mapping for the trailing fields: seasonIndex is Properties index 7, is bound as
        // parameter 8, and is read back from offset + 7.
        stmt.bindLong(8, entity.getSeasonIndex());
        stmt.bindLong(9,entity.getSubtitleIndex());
        stmt.bindLong(10,entity.getAudioIndex());
    }

    /**
     * Identical binding for the platform SQLiteStatement; both methods must stay in step, or rows
     * written through the two paths would differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoHistory entity) {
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
        stmt.bindLong(8, entity.getSeasonIndex());
        stmt.bindLong(9,entity.getSubtitleIndex());
        stmt.bindLong(10,entity.getAudioIndex());
    }

    /** @inheritdoc */
    @Override    
    public String readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns start in the cursor, and the key is the first
        // of them.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VideoHistory readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull so that NULL becomes null; the NOT NULL int columns,
        // including the last three indexes, are read directly. The ten arguments must stay in the
        // constructor's parameter order.
        VideoHistory entity = new VideoHistory( //
            cursor.getString(offset + 0), // channelId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // channelName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ftype
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // img
            cursor.getInt(offset + 4), // curPlayTime
            cursor.getInt(offset + 5), // episodesIndex
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // updateTime
            cursor.getInt(offset+7), //seasonIndex
                cursor.getInt(offset+8),//subtitleIndex
                cursor.getInt(offset+9)//audioIndex
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, VideoHistory entity, int offset) {
        // Refills an existing object with the same mapping instead of allocating a new one, so a
        // field added to the constructor form needs a setter call here too.
        entity.setChannelId(cursor.getString(offset + 0));
        entity.setChannelName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFtype(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCurPlayTime(cursor.getInt(offset + 4));
        entity.setEpisodesIndex(cursor.getInt(offset + 5));
        entity.setUpdateTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setSeasonIndex(cursor.getInt(offset+7));
            entity.setSubtitleIndex(cursor.getInt(offset+8));
            entity.setAudioIndex(cursor.getInt(offset+9));
    }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(VideoHistory entity, long rowId) {
        // The key was set by the caller before the insert, so the row id SQLite returns is not
        // used.
        return entity.getChannelId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(VideoHistory entity) {
        if(entity != null) {
            return entity.getChannelId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(VideoHistory entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // true allows the base class to run UPDATE statements for this entity.
        return true;
    }
    
}
