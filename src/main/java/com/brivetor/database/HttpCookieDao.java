/*
 * Maps HttpCookie objects to and from the HTTP_COOKIE table for greenDAO, keyed by the url string.
 * bindValues writes property i into statement slot i+1, and both readEntity methods take it from
 * cursor column offset+i, so Properties, createTable, bindValues and the readers must keep the
 * same five-column order.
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
 * DAO for table "HTTP_COOKIE".
 */
public class HttpCookieDao extends AbstractDao<HttpCookie, String> {

    public static final String TABLENAME = "HTTP_COOKIE";

    /**
     * Properties of entity HttpCookie.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * URL is the primary key, so with insertOrReplace a second response for the same URL
         * replaces the earlier row.
         */
        public final static Property url = new Property(0, String.class, "url", true, "URL");
        public final static Property result = new Property(1, String.class, "result", false, "RESULT");
        /**
         * TIME is a long and is read with getLong; version is an int and is read with getInt.
         */
        public final static Property time = new Property(2, long.class, "time", false, "TIME");
        public final static Property md5 = new Property(3, String.class, "md5", false, "MD5");
        public final static Property version = new Property(4, int.class, "version", false, "VERSION");
    }


    public HttpCookieDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TIME and VERSION are NOT NULL since their Java types are primitives; RESULT and MD5 may
        // be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"HTTP_COOKIE\" (" + //
                "\"URL\" TEXT PRIMARY KEY NOT NULL ," + // 0: url
                "\"RESULT\" TEXT," + // 1: result
                "\"TIME\" INTEGER NOT NULL ," + // 2: time
                "\"MD5\" TEXT," + // 3: md5
                "\"VERSION\" INTEGER NOT NULL );"); // 4: version
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HTTP_COOKIE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HttpCookie entity) {
        // Clearing first leaves the slots of a null result or md5 as NULL rather than values from
        // an earlier bind.
        stmt.clearBindings();
        // url must be non-null here, as bindString does not take null.
        stmt.bindString(1, entity.getUrl());

        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(2, result);
        }
        stmt.bindLong(3, entity.getTime());

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(4, md5);
        }
        stmt.bindLong(5, entity.getVersion());
    }

    /** Same binding as the DatabaseStatement overload. */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HttpCookie entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public HttpCookie readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; with offset 0 the url is
        // column 0 and version column 4.
        HttpCookie entity = new HttpCookie( //
            cursor.getString(offset + 0), // url
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // result
            cursor.getLong(offset + 2), // time
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // md5
            cursor.getInt(offset + 4) // version
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HttpCookie entity, int offset) {
        // Refills an existing object field by field, in the same order as the constructor form.
        entity.setUrl(cursor.getString(offset + 0));
        entity.setResult(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.getLong(offset + 2));
        entity.setMd5(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVersion(cursor.getInt(offset + 4));
    }

    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(HttpCookie entity, long rowId) {
        // The key is the url the caller set, not the SQLite rowId.
        return entity.getUrl();
    }

    /** @inheritdoc */
    @Override
    public String getKey(HttpCookie entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getUrl() : null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(HttpCookie entity) {
        // An entity without a url has no key; none is generated.
        return entity.getUrl() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets existing HttpCookie objects be updated through this DAO.
        return true;
    }

}
