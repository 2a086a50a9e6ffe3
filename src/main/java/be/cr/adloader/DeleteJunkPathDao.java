/*
 * Maps DeleteJunkPath records to the delete_junk_path table through a typed BaseDao, supplying the
 * table name, the columns and the row converters. It adds a time-based delete that prunes old
 * records.
 */
package be.cr.adloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DeleteJunkPathDao extends BaseDao<DeleteJunkPath> {

    public static final String[] COLUMNS = new String[]{
            "_id", "pkg_name", "pkg_junk_path", "create_time"};

    public DeleteJunkPathDao(Context context, SQLiteDatabase database) {
        super(context, database);
    }

    @Override
    public String getTableName() {
        return "delete_junk_path";
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public void fillValues(ContentValues values, Object entity) {
        fillValues(values, (DeleteJunkPath) entity);
    }

    public DeleteJunkPath readEntity(Cursor cursor) {
        DeleteJunkPath deleteJunkPath = new DeleteJunkPath(cursor);
        return deleteJunkPath;
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readEntity(cursor);
    }

    public void fillValues(ContentValues values, DeleteJunkPath deleteJunkPath) {
        values.put("pkg_name", deleteJunkPath.getPackageName());
        // pkg_junk_path is UNIQUE in the table schema, so a given path can occupy only one row.
        values.put("pkg_junk_path", deleteJunkPath.getPath());
        values.put("create_time", deleteJunkPath.getCreateTime());
    }

    public void deleteOlderThan(Long time) {
        // Passes the column, the cutoff and a "<?" comparison to BaseDao; AppJunk.clean calls this
        // with the current time minus one day.
        deleteWhere("create_time" ,time,"<?");
    }
}
