package be.cr.adloader;

import android.os.Environment;

import com.fast.cleaner.bigfilemanager.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * File helpers for the big-file and APK lists.
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    /**
     * The folder holding the file, relative to external storage, e.g. "Download/Movies"; "/" for
     * a file at the top of storage.
     */
    public static String getSourceName(String path) {
        if (path == null) return "";
        File parent = new File(path).getParentFile();
        if (parent == null) return "/";
        String folder = parent.getAbsolutePath();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (folder.equals(root)) return "/";
        if (folder.startsWith(root + "/")) return folder.substring(root.length() + 1);
        return folder;
    }

    /**
     * Icons for the file's kind, judged by its extension: index 0 is the drawable to show.
     */
    public static int[] getIconResources(String path) {
        String name = path == null ? "" : path.toLowerCase(Locale.US);
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1);
        int icon;
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp": case "heic":
                icon = R.drawable.type_image;
                break;
            case "mp4": case "mkv": case "avi": case "mov": case "3gp": case "webm": case "flv": case "wmv":
                icon = R.drawable.type_video;
                break;
            case "mp3": case "wav": case "flac": case "aac": case "ogg": case "m4a": case "amr":
                icon = R.drawable.type_audio;
                break;
            case "apk": case "xapk": case "apks":
                icon = R.drawable.type_apk;
                break;
            case "zip": case "rar": case "7z": case "tar": case "gz": case "obb":
                icon = R.drawable.type_archive;
                break;
            case "pdf": case "doc": case "docx": case "xls": case "xlsx": case "ppt": case "pptx": case "txt":
                icon = R.drawable.type_doc;
                break;
            default:
                icon = R.drawable.type_other;
                break;
        }
        return new int[]{icon};
    }

    interface FileVisitor {
        /** Called for each plain file; false stops the walk. */
        boolean visit(File file);
    }

    /**
     * Visits every plain file under root, skipping hidden folders and folders already seen
     * through a link.
     */
    static void walk(File root, FileVisitor visitor) {
        Deque<File> dirs = new ArrayDeque<>();
        Set<String> seen = new HashSet<>();
        dirs.push(root);
        while (!dirs.isEmpty()) {
            File dir = dirs.pop();
            try {
                if (!seen.add(dir.getCanonicalPath())) continue;
            } catch (IOException e) {
                continue;
            }
            File[] children = dir.listFiles();
            if (children == null) continue;
            for (File child : children) {
                if (child.isDirectory()) {
                    if (!child.getName().startsWith(".")) {
                        dirs.push(child);
                    }
                } else if (child.isFile()) {
                    if (!visitor.visit(child)) return;
                }
            }
        }
    }
}
