/*
 * Defines the greenDAO schema of four tables and builds the per-table configuration a session
 * needs. The static helpers create or drop the four tables in one fixed order. The abstract open
 * helper creates them when a new database file is made. The constructors register each DAO class,
 * so newSession can hand the resulting configuration map to a DaoSession.
 */
package com.brivetor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** Master of DAO (schema version 1): knows all DAOs. */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper and to the base class; the platform calls onUpgrade when a stored
     * database carries a lower version than this.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        CacheInfoDao.createTable(db, ifNotExists);
        HttpCookieDao.createTable(db, ifNotExists);
        VideoFavDao.createTable(db, ifNotExists);
        VideoHistoryDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        CacheInfoDao.dropTable(db, ifExists);
        HttpCookieDao.dropTable(db, ifExists);
        VideoFavDao.dropTable(db, ifExists);
        VideoHistoryDao.dropTable(db, ifExists);
    }
    
    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough here because a freshly created database has no tables yet.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registration adds an entry to daoConfigMap, and DaoSession looks up exactly these four
     * classes, so a new DAO belongs in both places.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CacheInfoDao.class);
        registerDaoClass(HttpCookieDao.class);
        registerDaoClass(VideoFavDao.class);
        registerDaoClass(VideoHistoryDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
