package be.cr.adloader;

/**
 * A storage snapshot in bytes: the total and the part in use, summed over the device's storage
 * volumes by JunkStats.getStorageInfo.
 */
public class StorageInfo {
    public final long total;
    public final long used;

    public StorageInfo(long total, long used) {
        this.total = total;
        this.used = used;
    }

    /**
     * Used share in whole percent, e.g. 48 GB of 64 GB gives 75. 0 when the total is unknown.
     */
    public int getUsedPercent() {
        return total > 0 ? (int) (used * 100 / total) : 0;
    }
}
