// Stand-in for the greenDAO migration helper GreenDaoUpgradeHelper (com.github.yuweiguocn.library.greendao.MigrationHelper;
// the library is not served by Maven Central) that UpgradeOpenHelper calls: keeps the rows of the given DAO tables while all
// tables are dropped and recreated.
package com.github.yuweiguocn.library.greendao;

import android.database.Cursor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MigrationHelper {

    /** Recreates the schema. */
    public interface ReCreateAllTableListener {
        void onCreateAllTables(Database db, boolean ifNotExists);

        void onDropAllTables(Database db, boolean ifExists);
    }

    /**
     * Copies each existing DAO table into "<TABLE>_TEMP", drops and recreates all tables through the
     * listener, then copies back the columns both versions have. A NOT NULL column that the old table
     * lacks (or holds NULL in) gets -1 for SUBTITLE_INDEX/AUDIO_INDEX ("none chosen", as in
     * VideoHistory) and 0 otherwise.
     */
    @SafeVarargs
    public static void migrate(Database db, ReCreateAllTableListener listener, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> saved = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
            boolean exists = c.moveToFirst() && c.getInt(0) > 0;
            c.close();
            if (exists) {
                db.execSQL("DROP TABLE IF EXISTS \"" + table + "_TEMP\"");
                db.execSQL("CREATE TEMPORARY TABLE \"" + table + "_TEMP\" AS SELECT * FROM \"" + table + "\"");
                saved.add(table);
            }
        }
        listener.onDropAllTables(db, true);
        listener.onCreateAllTables(db, false);
        for (String table : saved) {
            Cursor c = db.rawQuery("SELECT * FROM \"" + table + "_TEMP\" LIMIT 0", null);
            List<String> oldColumns = Arrays.asList(c.getColumnNames());
            c.close();
            StringBuilder into = new StringBuilder();
            StringBuilder from = new StringBuilder();
            List<Object> args = new ArrayList<>();
            c = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
            while (c.moveToNext()) {
                String column = c.getString(c.getColumnIndex("name"));
                boolean notNull = c.getInt(c.getColumnIndex("notnull")) != 0 && c.getInt(c.getColumnIndex("pk")) == 0;
                boolean old = oldColumns.contains(column);
                if (!old && !notNull) {
                    continue;
                }
                into.append(into.length() > 0 ? "," : "").append('"').append(column).append('"');
                from.append(from.length() > 0 ? "," : "");
                if (notNull) {
                    from.append(old ? "COALESCE(\"" + column + "\", ?)" : "?");
                    // Picking -1 for these two column names happens only in this stub; the real
                    // MigrationHelper has no per-column defaults for any app's tables.
                    args.add("SUBTITLE_INDEX".equals(column) || "AUDIO_INDEX".equals(column) ? -1 : 0);
                } else {
                    from.append('"').append(column).append('"');
                }
            }
            c.close();
            db.execSQL("INSERT INTO \"" + table + "\" (" + into + ") SELECT " + from + " FROM \"" + table + "_TEMP\"",
                    args.toArray());
            db.execSQL("DROP TABLE \"" + table + "_TEMP\"");
        }
    }
}
