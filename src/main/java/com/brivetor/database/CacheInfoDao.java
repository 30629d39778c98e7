/*
 * Maps CacheInfo objects to and from the CACHE_INFO table for greenDAO, keyed by the string id.
 * Writing goes through bindValues, which puts property i into statement slot i+1. Reading goes
 * through the readEntity pair, which takes property i from cursor column offset+i, so Properties,
 * createTable, bindValues and both readEntity methods must list the 11 columns in the same order.
 * createTable and dropTable are static and run on a Database directly, without a DAO instance.
 */
package com.brivetor.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CACHE_INFO".
 */
public class CacheInfoDao extends AbstractDao<CacheInfo, String> {

    public static final String TABLENAME = "CACHE_INFO";

    /**
     * Properties of entity CacheInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks ID as the primary key; the first number of each Property is its
         * column position.
         */
        public final static Property id = new Property(0, String.class, "id", true, "ID");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property channelId = new Property(2, String.class, "channelId", false, "CHANNEL_ID");
        public final static Property channelImg = new Property(3, String.class, "channelImg", false, "CHANNEL_IMG");
        public final static Property progress = new Property(4, int.class, "progress", false, "PROGRESS");
        public final static Property curPlayTime = new Property(5, int.class, "curPlayTime", false, "CUR_PLAY_TIME");
        public final static Property server = new Property(6, String.class, "server", false, "SERVER");
        public final static Property fileDir = new Property(7, String.class, "fileDir", false, "FILE_DIR");
        public final static Property vodId = new Property(8, String.class, "vodId", false, "VOD_ID");
        public final static Property audioIndex = new Property(9, int.class, "audioIndex", false, "AUDIO_INDEX");
        public final static Property subtitleIndex = new Property(10, int.class, "subtitleIndex", false, "SUBTITLE_INDEX");
    }


    public CacheInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it can run on
        // a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The int fields get NOT NULL because a Java int cannot hold null; the text columns other
        // than ID accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CACHE_INFO\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"CHANNEL_ID\" TEXT," + // 2: channelId
                "\"CHANNEL_IMG\" TEXT," + // 3: channelImg
                "\"PROGRESS\" INTEGER NOT NULL ," + // 4: progress
                "\"CUR_PLAY_TIME\" INTEGER NOT NULL ," + // 5: curPlayTime
                "\"SERVER\" TEXT," + // 6: server
                "\"FILE_DIR\" TEXT," + // 7: fileDir
                "\"VOD_ID\" TEXT," + // 8: vodId
                "\"AUDIO_INDEX\" INTEGER NOT NULL ," + // 9: audioIndex
                "\"SUBTITLE_INDEX\" INTEGER NOT NULL );"); // 10: subtitleIndex
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CACHE_INFO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CacheInfo entity) {
        // The statement can be reused across entities; clearing makes every skipped slot NULL
        // instead of holding the previous entity's value.
        stmt.clearBindings();
        // Slot numbers are 1-based: ID is slot 1 and SUBTITLE_INDEX slot 11.
        stmt.bindString(1, entity.getId());
        bindNullable(stmt, 2, entity.getName());
        bindNullable(stmt, 3, entity.getChannelId());
        bindNullable(stmt, 4, entity.getChannelImg());
        // int values are widened to long for bindLong and come back through getInt.
        stmt.bindLong(5, entity.getProgress());
        stmt.bindLong(6, entity.getCurPlayTime());
        bindNullable(stmt, 7, entity.getServer());
        bindNullable(stmt, 8, entity.getFileDir());
        bindNullable(stmt, 9, entity.getVodId());
        stmt.bindLong(10, entity.getAudioIndex());
        stmt.bindLong(11, entity.getSubtitleIndex());
    }

    /** A null value is skipped, so its cleared slot stores NULL. */
    private static void bindNullable(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /** Same binding as the DatabaseStatement overload. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CacheInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Only the ID column is read, at offset + 0, for code that needs the key without building
        // the entity.
        return cursor.getString(offset + 0);
    }

    private static String readString(Cursor cursor, int index) {
        // Keeps SQL NULL as null; used for every TEXT column except ID, which is NOT NULL.
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /** @inheritdoc */
    @Override
    public CacheInfo readEntity(Cursor cursor, int offset) {
        // offset lets the row start after other columns of the cursor, e.g. with offset 3 the name
        // is read from column 4.
        CacheInfo entity = new CacheInfo( //
            cursor.getString(offset + 0), // id
            readString(cursor, offset + 1), // name
            readString(cursor, offset + 2), // channelId
            readString(cursor, offset + 3), // channelImg
            cursor.getInt(offset + 4), // progress
            cursor.getInt(offset + 5), // curPlayTime
            readString(cursor, offset + 6), // server
            readString(cursor, offset + 7), // fileDir
            readString(cursor, offset + 8), // vodId
            cursor.getInt(offset + 9), // audioIndex
            cursor.getInt(offset + 10) // subtitleIndex
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CacheInfo entity, int offset) {
        // Overwrites every field of an existing object from the row, in the same column order as
        // the constructor form.
        entity.setId(cursor.getString(offset + 0));
        entity.setName(readString(cursor, offset + 1));
        entity.setChannelId(readString(cursor, offset + 2));
        entity.setChannelImg(readString(cursor, offset + 3));
        entity.setProgress(cursor.getInt(offset + 4));
        entity.setCurPlayTime(cursor.getInt(offset + 5));
        entity.setServer(readString(cursor, offset + 6));
        entity.setFileDir(readString(cursor, offset + 7));
        entity.setVodId(readString(cursor, offset + 8));
        entity.setAudioIndex(cursor.getInt(offset + 9));
        entity.setSubtitleIndex(cursor.getInt(offset + 10));
    }

    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(CacheInfo entity, long rowId) {
        // The SQLite rowId is ignored: the key is the id the caller already set.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(CacheInfo entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CacheInfo entity) {
        // True once id is set; no key is generated for an entity that lacks one.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets existing CacheInfo objects be updated through this DAO.
        return true;
    }

}
