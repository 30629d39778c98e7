/*
 * Opens the database and, when the stored schema version is older than the current one, hands the
 * upgrade to MigrationHelper with callbacks that drop and recreate all four tables through
 * DaoMaster.
 */
package com.brivetor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

import com.github.yuweiguocn.library.greendao.MigrationHelper;

public class UpgradeOpenHelper extends DaoMaster.SchemaOpenHelper {
    public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * The DAO classes passed at the end name the tables MigrationHelper works on; a table added to
     * DaoMaster also belongs in this list.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        IptvLog.i("MySQLiteOpenHelper", "onUpgrade   oldVersion=" + oldVersion + "  newVersion=" + newVersion);
        // migrates existing data while the tables are dropped and recreated
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                IptvLog.i("MySQLiteOpenHelper", "onCreateAllTables " + ifNotExists);
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                IptvLog.i("MySQLiteOpenHelper", "onDropAllTables " + ifExists);
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, CacheInfoDao.class, HttpCookieDao.class, VideoFavDao.class, VideoHistoryDao.class
        );
    }
}
