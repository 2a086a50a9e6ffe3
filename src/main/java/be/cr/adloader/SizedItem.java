package be.cr.adloader;

import android.graphics.Bitmap;

/**
 * One installed app with its sizes, as the app manager lists it. An item made by createAdItem()
 * stands for the ad row and has no package.
 */
public class SizedItem {

    private String packageName;
    private String versionName;
    private String label;
    private String sourceDir;
    private Bitmap icon;
    private long installTime;
    private long codeSize;
    private long dataSize;
    private boolean expanded;
    private boolean selected;
    private boolean ad;

    public static SizedItem createAdItem() {
        SizedItem item = new SizedItem();
        item.ad = true;
        return item;
    }

    public boolean isAd() {
        return ad;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getName() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** Path of the installed APK. */
    public String getSourceDir() {
        return sourceDir;
    }

    public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    /** First install time, in ms. */
    public long getTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    /** Size of the app's code (APKs). */
    public long getAppSize() {
        return codeSize;
    }

    public void setCodeSize(long codeSize) {
        this.codeSize = codeSize;
    }

    /** Size of the app's data, cache included. */
    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
