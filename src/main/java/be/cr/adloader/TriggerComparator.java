package be.cr.adloader;

import java.util.Comparator;

/**
 * Orders items by their combined size, descending unless told otherwise.
 */
public class TriggerComparator implements Comparator {
  boolean descending = true;

  @Override public int compare(Object o1, Object o2) {
    return compareByScore((SizedItem) o1, (SizedItem) o2);
  }

  public TriggerComparator(boolean desc) {
    this.descending = desc;
  }

  /**
   * Orders by getSize plus getExtraSize. With totals 10 and 30, descending puts 30 first.
   */
  public int compareByScore(SizedItem p1, SizedItem p2) {
    if (descending) {
      return -(Long.valueOf(p1.getSize() + p1.getExtraSize()).compareTo(p2.getSize() + p2.getExtraSize()));
    }
    return Long.valueOf(p1.getSize() + p1.getExtraSize()).compareTo(p2.getSize() + p2.getExtraSize());
  }
}
