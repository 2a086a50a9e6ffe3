package be.cr.adloader;

import android.util.Log;

import java.io.File;
import java.util.List;

/**
 * Deletes files from storage.
 */
public final class FileDeleter {

    private FileDeleter() {
    }

    /** Deletes each file; the placeholder row and files already gone are skipped. */
    public static void deleteFiles(List<FileInfo> files) {
        for (FileInfo info : files) {
            if (info == null || info.isEmpty()) continue;
            File file = new File(info.getPath());
            if (file.exists() && !file.delete()) {
                Log.w("FileDeleter", "could not delete " + info.getPath());
            }
        }
    }
}
