package be.cr.adloader;

import java.util.Comparator;

/**
 * Orders apps by name, ignoring case; descending reverses the order. Items without a name go
 * last either way.
 */
public class NameComparator implements Comparator<SizedItem> {

    private final boolean descending;

    public NameComparator(boolean descending) {
        this.descending = descending;
    }

    @Override
    public int compare(SizedItem o1, SizedItem o2) {
        String n1 = o1.getName();
        String n2 = o2.getName();
        if (n1 == null || n2 == null) {
            return n1 == null ? (n2 == null ? 0 : 1) : -1;
        }
        int result = String.CASE_INSENSITIVE_ORDER.compare(n1, n2);
        return descending ? -result : result;
    }
}
