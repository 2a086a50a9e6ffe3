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
   * Orders by getAppSize plus getDataSize. With totals 10 and 30, descending puts 30 first.
   */
  public int compareByScore(SizedItem p1, SizedItem p2) {
    if (descending) {
      return -(Long.valueOf(p1.getAppSize() + p1.getDataSize()).compareTo(p2.getAppSize() + p2.getDataSize()));
    }
    return Long.valueOf(p1.getAppSize() + p1.getDataSize()).compareTo(p2.getAppSize() + p2.getDataSize());
  }
}
