/*
 * Owns the single SQLite database "spc.db" at schema version 6 and hands out two DAOs that share
 * its writable connection. The instance, and with it the open database, is created from the
 * application context on the first getInstance call. Any version change drops both tables and
 * recreates them empty.
 */
package be.cr.adloader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fast.common.App;

public class JunkDatabase {
    private AppJunkSizeDao appJunkSizeDao;
    private DeleteJunkPathDao deleteJunkPathDao;

    public static JunkDatabase getInstance() {
        return SingletonHolder.instance;
    }

    private JunkDatabase() {
        // getWritableDatabase creates or upgrades the file here, on whichever thread first calls
        // getInstance.
        SQLiteDatabase db = new DatabaseHelper(App.get()).getWritableDatabase();
        appJunkSizeDao = new AppJunkSizeDao(App.get(), db);
        deleteJunkPathDao = new DeleteJunkPathDao(App.get(), db);
    }

    public AppJunkSizeDao getAppJunkSizeDao() {
        return appJunkSizeDao;
    }

    public DeleteJunkPathDao getDeleteJunkPathDao() {
        return deleteJunkPathDao;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        private final String tag = getClass().getSimpleName();

        public DatabaseHelper(Context context) {
            super(context, "spc.db", null, 6);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Logger2.info(tag + " onCreate ");
            // pkg_name is the primary key, so each package has at most one cached size row.
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_app_junk_size ( "
                    + "_id INTEGER , "
                    + "pkg_name TEXT NOT NULL PRIMARY KEY,"
                    + "sort  INTEGER default 0 ,"
                    + "pkg_junk_size long"
                    + " );");
            // pkg_junk_path is UNIQUE, so the same path cannot be stored in two rows.
            db.execSQL("CREATE TABLE IF NOT EXISTS delete_junk_path ( "
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "pkg_name TEXT ,"
                    + "pkg_junk_path TEXT NOT NULL UNIQUE ,"
                    + "create_time long"
                    + " );");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger2.info(tag + " onUpgrade oldVersion:" + oldVersion + " newVersion:" + newVersion);
            String sql;

            // Tables are dropped rather than migrated, so stored sizes and delete records are lost
            // on any upgrade.
            sql = "drop table if exists tb_app_junk_size";
            db.execSQL(sql);
            sql = "drop table if exists delete_junk_path";
            db.execSQL(sql);
            onCreate(db);
        }
    }

    private static class SingletonHolder {
        private static JunkDatabase instance = new JunkDatabase();
    }
}
