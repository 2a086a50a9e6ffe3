package be.cr.adloader;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an installed app's APK to the AppBackup folder on external storage, where the APK list
 * then finds it.
 */
public final class BackupHelper {

    /** Folder on external storage the backups go to. */
    public static final String BACKUP_FOLDER = "AppBackup";

    public interface BackupCallback {
        void onStart();

        /** 0 to 100. */
        void onProgress(int progress);

        void onSuccess();

        void onFailure();
    }

    private BackupHelper() {
    }

    /**
     * Copies on a background thread; every callback runs on the main thread, onStart before this
     * returns when called from there.
     */
    public static void backup(final SizedItem item, final BackupCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = copy(item, main, callback);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }, "apk-backup").start();
    }

    private static boolean copy(SizedItem item, Handler main, final BackupCallback callback) {
        if (item.getSourceDir() == null) return false;
        File source = new File(item.getSourceDir());
        File folder = new File(Environment.getExternalStorageDirectory(), BACKUP_FOLDER);
        if (!source.isFile() || !(folder.isDirectory() || folder.mkdirs())) return false;
        String name = item.getName() != null ? item.getName() : item.getPackageName();
        String version = item.getVersion() != null ? "_" + item.getVersion() : "";
        File target = new File(folder, (name + version).replaceAll("[\\\\/:*?\"<>|]", "_") + ".apk");

        long total = source.length();
        long copied = 0L;
        int reported = -1;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                copied += read;
                final int progress = total > 0 ? (int) (copied * 100 / total) : 100;
                if (progress != reported) {
                    reported = progress;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(progress);
                        }
                    });
                }
            }
            return true;
        } catch (IOException e) {
            Log.w("BackupHelper", "backup of " + item.getPackageName() + " failed: " + e);
            target.delete();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
