package be.cr.adloader;

import android.graphics.Bitmap;

/**
 * One APK file found on storage.
 */
public class ApkItem {

    private String path;
    private String packageName;
    private String versionName;
    private String appName;
    private long time;
    private long size;
    private Bitmap icon;
    private boolean installed;
    private boolean selected;
    private boolean expanded;
    private boolean ad;

    public ApkItem(String path, String packageName, String versionName, String appName, long time, long size) {
        this.path = path;
        this.packageName = packageName;
        this.versionName = versionName;
        this.appName = appName;
        this.time = time;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getAppName() {
        return appName;
    }

    /** When the file was last changed, in ms. */
    public long getTime() {
        return time;
    }

    public long getSize() {
        return size;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    /** Whether the APK's package is installed on the device. */
    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** Always false: the APK list is made only of files. */
    public boolean isAd() {
        return ad;
    }
}
