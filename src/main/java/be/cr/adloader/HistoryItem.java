package be.cr.adloader;

import android.graphics.Bitmap;

/**
 * One entry of the uninstall history.
 */
public class HistoryItem {

    private final String name;
    private final String apkPath;
    private final String packageName;
    private final Bitmap icon;
    private final String version;
    private final long size;
    private final long time;
    private final int source;

    /**
     * @param apkPath where a copy of the APK is kept, or null
     * @param size    the app's size when it was uninstalled
     * @param time    when it was uninstalled, in ms
     * @param source  NormalViewHolder shows the Google Play badge for 1 (AppItemHolder passes 1
     *                for a system app, else 0)
     */
    public HistoryItem(String name, String apkPath, String packageName, Bitmap icon, String version,
                       long size, long time, int source) {
        this.name = name;
        this.apkPath = apkPath;
        this.packageName = packageName;
        this.icon = icon;
        this.version = version;
        this.size = size;
        this.time = time;
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public String getApkPath() {
        return apkPath;
    }

    public String getPackageName() {
        return packageName;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getVersion() {
        return version;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }

    public int getSource() {
        return source;
    }
}
