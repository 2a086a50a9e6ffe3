package be.cr.adloader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app manager's database: the uninstall history and the install/uninstall records.
 */
class AppManagerDatabase extends SQLiteOpenHelper {

    static final String TABLE_HISTORY = "uninstall_history";
    static final String TABLE_RECORD = "app_record";

    private static volatile AppManagerDatabase sInstance;

    private AppManagerDatabase(Context context) {
        super(context, "app_manager.db", null, 1);
    }

    static AppManagerDatabase get(Context context) {
        if (sInstance == null) {
            synchronized (AppManagerDatabase.class) {
                if (sInstance == null) {
                    sInstance = new AppManagerDatabase(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (package_name TEXT PRIMARY KEY, name TEXT,"
                + " apk_path TEXT, icon BLOB, version TEXT, size INTEGER, time INTEGER, source INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_RECORD + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " package_name TEXT, action TEXT, source INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
