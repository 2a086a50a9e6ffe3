package be.cr.adloader;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fast.common.App;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The uninstall history, one entry per package.
 */
public class AppHistoryManager {

    private static final AppHistoryManager INSTANCE = new AppHistoryManager();

    private final HistoryDatabase database = new HistoryDatabase();

    public static AppHistoryManager getInstance() {
        return INSTANCE;
    }

    public HistoryDatabase getDatabase() {
        return database;
    }

    public static class HistoryDatabase {

        private SQLiteDatabase db() {
            return AppManagerDatabase.get(App.get()).getWritableDatabase();
        }

        public boolean exists(String packageName) {
            Cursor cursor = db().query(AppManagerDatabase.TABLE_HISTORY, new String[]{"package_name"},
                    "package_name = ?", new String[]{packageName}, null, null, null);
            try {
                return cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        }

        /** Adds the entry, replacing one for the same package. */
        public void save(HistoryItem item) {
            ContentValues values = new ContentValues();
            values.put("package_name", item.getPackageName());
            values.put("name", item.getName());
            values.put("apk_path", item.getApkPath());
            if (item.getIcon() != null) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                item.getIcon().compress(Bitmap.CompressFormat.PNG, 100, png);
                values.put("icon", png.toByteArray());
            }
            values.put("version", item.getVersion());
            values.put("size", item.getSize());
            values.put("time", item.getTime());
            values.put("source", item.getSource());
            db().insertWithOnConflict(AppManagerDatabase.TABLE_HISTORY, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }

        public void delete(String packageName) {
            db().delete(AppManagerDatabase.TABLE_HISTORY, "package_name = ?", new String[]{packageName});
        }

        /** All entries, latest first. */
        public List<HistoryItem> queryAll() {
            List<HistoryItem> items = new ArrayList<>();
            Cursor cursor = db().query(AppManagerDatabase.TABLE_HISTORY,
                    new String[]{"name", "apk_path", "package_name", "icon", "version", "size", "time", "source"},
                    null, null, null, null, "time DESC");
            try {
                while (cursor.moveToNext()) {
                    byte[] png = cursor.getBlob(3);
                    Bitmap icon = png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
                    items.add(new HistoryItem(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                            icon, cursor.getString(4), cursor.getLong(5), cursor.getLong(6), cursor.getInt(7)));
                }
            } finally {
                cursor.close();
            }
            return items;
        }
    }
}
