package be.cr.adloader;

/**
 * A RAM snapshot in bytes: the total and the part in use.
 */
public class MemoryInfo {
    public final long total;
    public final long used;

    public MemoryInfo(long total, long used) {
        this.total = total;
        this.used = used;
    }

    /**
     * Used share in whole percent, e.g. 2,500 of 4,000 gives 62. 0 when the total is unknown.
     */
    public int getPercent() {
        return total > 0 ? (int) (used * 100 / total) : 0;
    }
}
