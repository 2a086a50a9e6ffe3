package be.cr.adloader;

import java.util.Comparator;

/**
 * Orders apps by install time; descending puts the newest first.
 */
public class DateComparator implements Comparator<SizedItem> {

    private final boolean descending;

    public DateComparator(boolean descending) {
        this.descending = descending;
    }

    @Override
    public int compare(SizedItem o1, SizedItem o2) {
        int result = Long.compare(o1.getTime(), o2.getTime());
        return descending ? -result : result;
    }
}
