/*
 * Holds one record of a cleaned junk path: the owning package, the path, and the time it was
 * recorded in milliseconds. AppJunk.clean writes these records, and they are read back from
 * delete_junk_path cursor rows.
 */
package be.cr.adloader;

import android.database.Cursor;

public class DeleteJunkPath {
    private long id;
    private String packageName;
    private String path;
    private long createTime;

    public DeleteJunkPath() {

    }

    public DeleteJunkPath(Cursor cursor) {
        // The row id is read here but has no getter, and fillValues never writes it.
        id = cursor.getLong(cursor.getColumnIndex("_id"));
        packageName = cursor.getString(cursor.getColumnIndex("pkg_name"));
        path = cursor.getString(cursor.getColumnIndex("pkg_junk_path"));
        createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
