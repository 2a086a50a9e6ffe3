package be.cr.adloader;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The recorded power use per app, in the database "power.db": one table per day (names from
 * TableNames) with the columns package_name (key), power (mAh) and time (seconds). A day's
 * table is created when it is first read.
 */
public class PowerDataSource extends SQLiteOpenHelper {

    private static final String DB_NAME = "power.db";
    private static final int DB_VERSION = 1;

    public PowerDataSource(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The records of the given packages in one table, in one query; packages without a record
     * are left out.
     */
    public List<PowerRecord> queryTable(String table, List<String> packageNames) {
        List<PowerRecord> records = new ArrayList<>();
        Set<String> wanted = new HashSet<>(packageNames);
        Cursor cursor = null;
        try {
            cursor = openTable(table).query(table, new String[]{"package_name", "power", "time"},
                    null, null, null, null, null);
            while (cursor.moveToNext()) {
                if (wanted.contains(cursor.getString(0))) {
                    records.add(new PowerRecord(cursor.getString(0), cursor.getDouble(1), cursor.getInt(2)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }

    /**
     * One package's record in one table, or null when it has none.
     */
    public PowerRecord queryRecord(String table, String packageName) {
        Cursor cursor = null;
        try {
            cursor = openTable(table).query(table, new String[]{"package_name", "power", "time"},
                    "package_name = ?", new String[]{packageName}, null, null, null);
            if (cursor.moveToFirst()) {
                return new PowerRecord(cursor.getString(0), cursor.getDouble(1), cursor.getInt(2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private SQLiteDatabase openTable(String table) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table
                + " (package_name TEXT PRIMARY KEY, power REAL, time INTEGER)");
        return db;
    }
}
