package be.cr.adloader;

import android.content.ContentValues;

import com.fast.common.App;

/**
 * Keeps a record of the packages installed and uninstalled while the app manager was open.
 */
public class AppRecordManager {

    private static final AppRecordManager INSTANCE = new AppRecordManager();

    private final RecordStore recordStore = new RecordStore();

    public static AppRecordManager getInstance() {
        return INSTANCE;
    }

    public RecordStore getRecordStore() {
        return recordStore;
    }

    public static class RecordStore {

        public void recordInstall(String packageName) {
            record(packageName, "install", 0);
        }

        /**
         * @param source where the uninstall was noticed (AppManagerActivity passes 1, its package
         *               broadcast)
         */
        public void recordUninstall(String packageName, int source) {
            record(packageName, "uninstall", source);
        }

        private void record(String packageName, String action, int source) {
            ContentValues values = new ContentValues();
            values.put("package_name", packageName);
            values.put("action", action);
            values.put("source", source);
            values.put("time", System.currentTimeMillis());
            AppManagerDatabase.get(App.get()).getWritableDatabase()
                    .insert(AppManagerDatabase.TABLE_RECORD, null, values);
        }
    }
}
