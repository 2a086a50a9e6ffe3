/*
 * Holds one row of cached per-package junk size, read from a cursor by column name, and orders
 * rows so that larger sizes come first.
 */
package be.cr.adloader;

import android.database.Cursor;

public class AppJunkSize implements Comparable {
    private long id;
    private String packageName;
    private long junkSize;
    private int sort;

    @Override
    public int compareTo(Object another) {
        AppJunkSize aj = (AppJunkSize) another;
        return compareBySize(aj);
    }

    public AppJunkSize() {

    }

    public AppJunkSize(Cursor cursor) {
        // Each column is looked up by name, so the cursor must include all four columns of
        // tb_app_junk_size.
        id = cursor.getLong(cursor.getColumnIndex("_id"));
        packageName = cursor.getString(cursor.getColumnIndex("pkg_name"));
        junkSize = cursor.getLong(cursor.getColumnIndex("pkg_junk_size"));
        sort =  cursor.getInt(cursor.getColumnIndex("sort"));
    }

    public int getSort() {
        return sort;
    }

    public long getJunkSize() {
        return junkSize;
    }

    public void setJunkSize(long junkSize) {
        this.junkSize = junkSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int compareBySize(AppJunkSize another) {
        // The order is reversed: 500 compared with 200 returns -1, so the 500-byte package sorts
        // ahead.
        if (this.junkSize < another.getJunkSize()) {
            return 1;
        } else if (this.junkSize == another.getJunkSize()) {
            return 0;
        }
        return -1;
    }
}
