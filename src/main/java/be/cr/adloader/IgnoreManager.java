package be.cr.adloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fast.common.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the big-file lists in a database: the files the user chose to ignore (getStore()) and the
 * result of the last scan (getScanResult()), which getFileOperator() takes files out of.
 */
public class IgnoreManager {

    private static final String TABLE_IGNORED = "ignored_files";
    private static final String TABLE_SCAN_RESULT = "scan_result";

    private static volatile IgnoreManager sInstance;

    private final FileStore ignoreStore;
    private final FileStore scanResult;
    private final FileOperator fileOperator;

    private IgnoreManager(Context context) {
        Database database = new Database(context.getApplicationContext());
        ignoreStore = new FileStore(database, TABLE_IGNORED);
        scanResult = new FileStore(database, TABLE_SCAN_RESULT);
        fileOperator = new FileOperator(scanResult);
    }

    public static IgnoreManager getInstance() {
        if (sInstance == null) {
            synchronized (IgnoreManager.class) {
                if (sInstance == null) {
                    sInstance = new IgnoreManager(App.get());
                }
            }
        }
        return sInstance;
    }

    /** The files the user ignored; scans leave them out. */
    public FileStore getStore() {
        return ignoreStore;
    }

    /** The big files the last scan found, minus those ignored or deleted since. */
    public FileStore getScanResult() {
        return scanResult;
    }

    public FileOperator getFileOperator() {
        return fileOperator;
    }

    /**
     * Takes files out of the saved scan result (the files themselves stay on storage).
     */
    public static class FileOperator {
        private final FileStore scanResult;

        FileOperator(FileStore scanResult) {
            this.scanResult = scanResult;
        }

        public void deleteFiles(List<FileInfo> files) {
            scanResult.remove(files);
        }
    }

    /**
     * One table of files, keyed by path.
     */
    public static class FileStore {
        private final Database database;
        private final String table;

        FileStore(Database database, String table) {
            this.database = database;
            this.table = table;
        }

        /**
         * A new list, largest first. Entries whose file is gone from storage are dropped from the
         * table and left out.
         */
        public synchronized List<FileInfo> getFiles() {
            List<FileInfo> files = new ArrayList<>();
            List<String> gone = new ArrayList<>();
            SQLiteDatabase db = database.getReadableDatabase();
            Cursor cursor = db.query(table, new String[]{"path", "size"}, null, null, null, null, "size DESC");
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (new File(path).exists()) {
                        files.add(new FileInfo(path, cursor.getLong(1)));
                    } else {
                        gone.add(path);
                    }
                }
            } finally {
                cursor.close();
            }
            for (String path : gone) {
                db.delete(table, "path = ?", new String[]{path});
            }
            return files;
        }

        public synchronized boolean contains(String path) {
            Cursor cursor = database.getReadableDatabase().query(table, new String[]{"path"},
                    "path = ?", new String[]{path}, null, null, null);
            try {
                return cursor.moveToFirst();
            } finally {
                cursor.close();
            }
        }

        public synchronized void add(FileInfo file) {
            if (file == null || file.isEmpty()) return;
            ContentValues values = new ContentValues();
            values.put("path", file.getPath());
            values.put("size", file.getSize());
            database.getWritableDatabase().insertWithOnConflict(table, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }

        public synchronized void add(List<FileInfo> files) {
            SQLiteDatabase db = database.getWritableDatabase();
            db.beginTransaction();
            try {
                for (FileInfo file : new ArrayList<>(files)) {
                    add(file);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        public synchronized void remove(FileInfo file) {
            if (file == null || file.isEmpty()) return;
            database.getWritableDatabase().delete(table, "path = ?", new String[]{file.getPath()});
        }

        public synchronized void remove(List<FileInfo> files) {
            SQLiteDatabase db = database.getWritableDatabase();
            db.beginTransaction();
            try {
                for (FileInfo file : new ArrayList<>(files)) {
                    remove(file);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        /** Replaces the whole table with files. */
        public synchronized void replaceAll(List<FileInfo> files) {
            SQLiteDatabase db = database.getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete(table, null, null);
                for (FileInfo file : files) {
                    add(file);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    static class Database extends SQLiteOpenHelper {
        Database(Context context) {
            super(context, "big_files.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_IGNORED + " (path TEXT PRIMARY KEY, size INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_SCAN_RESULT + " (path TEXT PRIMARY KEY, size INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
