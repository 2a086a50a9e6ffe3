package be.cr.adloader;

import java.io.File;
import java.util.Locale;

/**
 * One large file found on storage. A FileInfo made by createEmpty() holds no file: it marks the
 * row the big-file list keeps for an ad. Two FileInfos are equal when they name the same path.
 */
public class FileInfo {

    private final String path;
    private final long size;
    private final boolean empty;
    /** Expanded flag of the row in the big-file list. */
    private boolean selected;

    public FileInfo(String path, long size) {
        this(path, size, false);
    }

    private FileInfo(String path, long size, boolean empty) {
        this.path = path;
        this.size = size;
        this.empty = empty;
    }

    public static FileInfo createEmpty() {
        return new FileInfo(null, 0L, true);
    }

    public static FileInfo of(File file) {
        return new FileInfo(file.getAbsolutePath(), file.length());
    }

    public boolean isEmpty() {
        return empty;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getName() {
        return path == null ? "" : new File(path).getName();
    }

    /**
     * The file's extension in capitals, e.g. "MP4", or "?" when the name has none.
     */
    public String getType() {
        String name = getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "?";
        }
        return name.substring(dot + 1).toUpperCase(Locale.US);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileInfo)) return false;
        FileInfo other = (FileInfo) o;
        if (empty || other.empty) return empty == other.empty;
        return path != null && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
