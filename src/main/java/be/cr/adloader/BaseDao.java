package be.cr.adloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared table access for the DAOs of JunkDatabase. A subclass names its table and columns and
 * converts between rows and entities; every value goes into the SQL as a bound parameter.
 *
 * @param <T> the entity type fromCursor returns
 */
public abstract class BaseDao<T> {

    protected final Context context;
    protected final SQLiteDatabase database;

    public BaseDao(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    public abstract String getTableName();

    public abstract String[] getColumns();

    /**
     * Puts the entity's fields into values for an insert.
     */
    public abstract void fillValues(ContentValues values, Object entity);

    /**
     * Builds an entity from the cursor's current row.
     */
    public abstract Object fromCursor(Cursor cursor);

    /**
     * Rows whose column equals value.
     */
    public List<T> queryByColumn(String column, String value) {
        return query(column + "=?", new String[]{value});
    }

    public List<T> getAll() {
        return query(null, null);
    }

    /**
     * Inserts all entities in one transaction. A row that clashes with a stored one on a key or
     * unique column replaces it, so saving a package again updates its row.
     */
    public void insertAll(List<? extends T> entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (T entity : entities) {
                values.clear();
                fillValues(values, entity);
                database.insertWithOnConflict(getTableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Deletes rows where column compared with value holds; operator is the comparison with its
     * placeholder, such as "=?" or "<?". Returns the number of rows deleted.
     */
    public int deleteWhere(String column, Object value, String operator) {
        return database.delete(getTableName(), column + operator, new String[]{String.valueOf(value)});
    }

    @SuppressWarnings("unchecked")
    private List<T> query(String selection, String[] selectionArgs) {
        List<T> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.query(getTableName(), getColumns(), selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                list.add((T) fromCursor(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
