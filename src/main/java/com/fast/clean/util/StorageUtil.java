package com.fast.clean.util;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;

import com.fast.common.App;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class StorageUtil {

    private StorageUtil() {
    }

    /**
     * Roots of the mounted shared storages: the primary one first, then removable ones, found from
     * the app's own external files folders (".../Android/data/<package>/files").
     */
    public static List<String> getStoragePaths() {
        List<String> paths = new ArrayList<>();
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            paths.add(primary);
        }
        File[] dirs = App.get().getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                int index = path.indexOf("/Android/data/");
                if (index > 0) {
                    path = path.substring(0, index);
                }
                if (!paths.contains(path)) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }

    /**
     * Total and used bytes of the primary storage volume, as {total, used}. Null when the sizes
     * cannot be read or before Android O.
     */
    public static long[] getStorageSizes(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        StorageStatsManager statsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        if (statsManager == null) {
            return null;
        }
        try {
            long total = statsManager.getTotalBytes(StorageManager.UUID_DEFAULT);
            long free = statsManager.getFreeBytes(StorageManager.UUID_DEFAULT);
            return new long[]{total, total - free};
        } catch (IOException e) {
            return null;
        }
    }

    /** Whether files under the path can be read and written, i.e. storage access is held. */
    public static boolean hasAccess(String path) {
        File file = new File(path);
        return file.canRead() && file.canWrite();
    }
}
