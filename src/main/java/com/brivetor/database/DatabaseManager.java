/*
 * Lazily opens the app database file and keeps one shared helper, DaoMaster and DaoSession in
 * static fields. getInstance runs the constructor once, which creates the helper and then the
 * master and session. The static getters also work when called first, because getDatabase calls
 * getInstance whenever no helper exists yet.
 */
package com.brivetor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager {
    private static DatabaseManager instance;
    private static UpgradeOpenHelper helper;
    private static DaoMaster daoMaster;
    private static volatile DaoSession daoSession;

    /**
     * The helper must be assigned before getDaoMaster runs, since getDaoMaster reads it through
     * getDatabase.
     */
    private DatabaseManager(Context context) {
        helper = new UpgradeOpenHelper(context, "cinema.db", null);
        getDaoMaster(context);
        getDaoSession(context);
    }

    public static DatabaseManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager(context);
                }
            }
        }
        return instance;
    }


    public static SQLiteDatabase getDatabase(Context context) {
        if (helper == null) {
            getInstance(context);
        }

        return helper.getWritableDatabase();
    }

    public static DaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            synchronized (DatabaseManager.class) {
                if (daoMaster == null) {
                    daoMaster = new DaoMaster(getDatabase(context));
                }
            }
        }
        return daoMaster;
    }

    /**
     * Every caller shares this one session, and with it one identity cache.
     */
    public static DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            synchronized (DatabaseManager.class) {
                if (daoSession == null) {
                    daoSession = getDaoMaster(context).newSession();
                }
            }
        }
        return daoSession;
    }


}
