package be.cr.adloader;

import android.text.TextUtils;

import java.io.File;

/**
 * File deletion for the junk items.
 */
public class FileUtil {

    /**
     * Deletes a file, or a folder with everything in it. Returns true when nothing is left at the
     * path afterwards, also when nothing was there.
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        deleteRecursively(file);
        return !file.exists();
    }

    private static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }
}
