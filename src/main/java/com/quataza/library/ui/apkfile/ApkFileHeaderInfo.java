/*
 * Holds one section's title and ApkItems, and derives count, total size and select-all state from
 * the items on each call rather than caching them.
 */
package com.quataza.library.ui.apkfile;

import be.cr.adloader.ApkItem;

import java.util.List;

public class ApkFileHeaderInfo {
    private List<ApkItem> items;
    private String title;
    private long totalSize;
    private boolean allSelected;

    /**
     * Counts non-null, non-ad items; items must be set first, since this method has no null check.
     */
    public int getItemCount() {
        int count = 0;
        for (ApkItem item : items) {
            if (item != null&&!item.isAd()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Recomputed on every call, e.g. sizes 1000 and 2500 give 3500; null entries are skipped and a
     * null list gives 0.
     */
    public long getTotalSize() {
        if (items == null) {
            return 0;
        }
        totalSize = 0;
        for (ApkItem item : items) {
            if (item != null) {
                totalSize = totalSize + item.getSize();
            }
        }
        return totalSize;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * True for a null or empty list, since nothing unselected is found.
     */
    public boolean isAllSelected() {
        allSelected = true;
        if (items != null) {
            for (ApkItem item : items) {
                if (item != null && !item.isSelected()) {
                    allSelected = false;
                    break;
                }
            }
        }
        return allSelected;
    }

    public void selectAll(boolean selectAll) {
        if (items != null) {
            for (ApkItem item : items) {
                if (item != null) {
                    item.setSelected(selectAll);
                }
            }
        }
    }

    public List<ApkItem> getItems() {
        return items;
    }

    public void setItems(List<ApkItem> items) {
        this.items = items;
    }
}
