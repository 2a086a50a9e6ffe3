/*
 * Orders SizedItem objects by getAppSize, ascending or descending as fixed at construction.
 */
package be.cr.adloader;

import java.util.Comparator;

public class SizeComparator implements Comparator<SizedItem> {

    private boolean descending;

    public SizeComparator(boolean descending) {
        this.descending = descending;
    }

    @Override
    public int compare(SizedItem o1, SizedItem o2) {
        if (descending) {
            // Example: sizes 100 and 300 compare as -1 ascending and 1 descending.
            return -Long.valueOf(o1.getAppSize()).compareTo(Long.valueOf(o2.getAppSize()));
        } else {
            return Long.valueOf(o1.getAppSize()).compareTo(Long.valueOf(o2.getAppSize()));
        }
    }
}
