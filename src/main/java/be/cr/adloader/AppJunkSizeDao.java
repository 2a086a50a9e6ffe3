/*
 * Maps AppJunkSize objects to and from the tb_app_junk_size table on top of BaseDao. BaseDao
 * receives the table name, the column list and the converters defined here, and findByPackage
 * looks up a single package.
 */
package be.cr.adloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class AppJunkSizeDao extends BaseDao {

    public static final String[] COLUMNS = new String[]{
            "_id", "pkg_name", "pkg_junk_size", "sort"};

    public AppJunkSizeDao(Context context, SQLiteDatabase database) {
        super(context, database);
    }

    @Override
    public String getTableName() {
        return "tb_app_junk_size";
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public void fillValues(ContentValues values, Object entity) {
        // Casts the untyped entity handed over by BaseDao; anything other than an AppJunkSize
        // throws ClassCastException.
        fillValues(values, (AppJunkSize) entity);
    }

    public AppJunkSize readEntity(Cursor cursor) {
        AppJunkSize appJunkSize = new AppJunkSize(cursor);
        return appJunkSize;
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readEntity(cursor);
    }

    /**
     * _id is not written, so only package, size and sort reach the row.
     */
    public void fillValues(ContentValues values, AppJunkSize appJunkSize) {
        values.put("pkg_name", appJunkSize.getPackageName());
        values.put("pkg_junk_size", appJunkSize.getJunkSize());
        values.put("sort", appJunkSize.getSort());
    }

    public AppJunkSize findByPackage(String pkgName) {
        List<AppJunkSize> list = queryByColumn("pkg_name", pkgName);
        // pkg_name is the table's primary key, so at most one row is expected; null means the
        // package has no stored size.
        if (!list.isEmpty()) {
            return list.get(0);
        }

        return null;
    }
}
