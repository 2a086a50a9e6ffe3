package be.cr.adloader;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.fast.common.App;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Finds the APK files on external storage and deletes them.
 */
public final class ApkFileManager {

    public interface Callback {
        /** On the main thread, with the bytes freed. */
        void onDeleted(long freeSpace);

        /** On the main thread, when none of the files could be deleted. */
        void onFailed();
    }

    private ApkFileManager() {
    }

    /**
     * Every *.apk file on external storage, newest first. A file Android cannot read as a package
     * is listed under its file name with no package.
     */
    public static List<ApkItem> getApkItems() {
        final PackageManager pm = App.get().getPackageManager();
        final List<ApkItem> items = new ArrayList<>();
        FileUtils2.walk(Environment.getExternalStorageDirectory(), new FileUtils2.FileVisitor() {
            @Override
            public boolean visit(File file) {
                if (file.getName().toLowerCase(Locale.US).endsWith(".apk")) {
                    items.add(read(pm, file));
                }
                return true;
            }
        });
        Collections.sort(items, new Comparator<ApkItem>() {
            @Override
            public int compare(ApkItem a, ApkItem b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return items;
    }

    private static ApkItem read(PackageManager pm, File file) {
        String path = file.getAbsolutePath();
        String packageName = null;
        String versionName = null;
        String appName = file.getName();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info != null) {
            packageName = info.packageName;
            versionName = info.versionName;
            ApplicationInfo app = info.applicationInfo;
            if (app != null) {
                app.sourceDir = path;
                app.publicSourceDir = path;
                try {
                    appName = String.valueOf(pm.getApplicationLabel(app));
                } catch (RuntimeException ignored) {
                }
            }
            ApkUtils.remember(packageName, versionName, path);
        }
        return new ApkItem(path, packageName, versionName, appName, file.lastModified(), file.length());
    }

    /**
     * Deletes the items' files on a background thread, then reports on the main thread.
     */
    public static void deleteApks(List<ApkItem> items, final Callback callback) {
        final List<ApkItem> toDelete = new ArrayList<>(items);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long freed = 0L;
                int deleted = 0;
                for (ApkItem item : toDelete) {
                    File file = new File(item.getPath());
                    long size = file.length();
                    if (file.delete() || !file.exists()) {
                        freed += size;
                        deleted++;
                    }
                }
                final long freedSpace = freed;
                final boolean failed = deleted == 0 && !toDelete.isEmpty();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failed) {
                            callback.onFailed();
                        } else {
                            callback.onDeleted(freedSpace);
                        }
                    }
                });
            }
        }, "apk-delete").start();
    }
}
