/*
 * Implements EventDao directly against Room's runtime classes. The constructor builds two adapters
 * once; they own the insert and delete SQL and bind an Event's fields to statement slots. getAll
 * runs a raw query and maps each cursor row into a new Event. Both writes run inside a transaction
 * that commits only if setTransactionSuccessful is reached before endTransaction. The insert
 * column list, the bind indices and the column names read in getAll must all match the Event
 * entity.
 */
package com.fast.analytics.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EventDaoImpl implements EventDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<Event> __insertionAdapterOfEvent;

    private final EntityDeletionOrUpdateAdapter<Event> __deletionAdapterOfEvent;

    public EventDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEvent = new EntityInsertionAdapter<Event>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next rowid; a
                // nonzero id is inserted as given, and OR ABORT makes a duplicate id fail with a
                // constraint error.
                return "INSERT OR ABORT INTO `Event` (`id`,`action`,`label`,`param`,`event_time`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Event value) {
                // Slots 1 to 5 follow the column list above; each text field binds NULL when the
                // Java field is null, because bindString does not accept null.
                stmt.bindLong(1, value.id);
                if (value.action == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.action);
                }
                if (value.label == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.label);
                }
                if (value.param == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.param);
                }
                if (value.eventTime == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.eventTime);
                }
            }
        };
        this.__deletionAdapterOfEvent = new EntityDeletionOrUpdateAdapter<Event>(__db) {
            @Override
            public String createQuery() {
                // Only the primary key is matched, so the other fields of the passed Event are
                // ignored, and an id with no row deletes nothing.
                return "DELETE FROM `Event` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Event value) {
                stmt.bindLong(1, value.id);
            }
        };
    }

    @Override
    public void insert(final Event event) {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
        // block rolls the write back.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfEvent.insert(event);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final Event event) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds only the id and runs the delete; as with insert, an exception leaves
            // the transaction uncommitted.
            __deletionAdapterOfEvent.handle(event);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Event> getAll() {
        final String _sql = "SELECT * FROM event";
        // Acquires a pooled statement with zero bind arguments; it goes back to the pool in the
        // finally block after the cursor closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name and throw if a column is missing, so
            // renaming a @ColumnInfo without changing these strings fails at read time.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
            final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "label");
            final int _cursorIndexOfParam = CursorUtil.getColumnIndexOrThrow(_cursor, "param");
            final int _cursorIndexOfEventTime = CursorUtil.getColumnIndexOrThrow(_cursor, "event_time");
            // Presized to the row count; an empty table yields an empty list rather than null.
            final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Event _item;
                _item = new Event();
                // The primary key is read without a null check; each text column maps SQL NULL
                // back to a Java null.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfAction)) {
                    _item.action = null;
                } else {
                    _item.action = _cursor.getString(_cursorIndexOfAction);
                }
                if (_cursor.isNull(_cursorIndexOfLabel)) {
                    _item.label = null;
                } else {
                    _item.label = _cursor.getString(_cursorIndexOfLabel);
                }
                if (_cursor.isNull(_cursorIndexOfParam)) {
                    _item.param = null;
                } else {
                    _item.param = _cursor.getString(_cursorIndexOfParam);
                }
                if (_cursor.isNull(_cursorIndexOfEventTime)) {
                    _item.eventTime = null;
                } else {
                    _item.eventTime = _cursor.getString(_cursorIndexOfEventTime);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // No type converters are needed because every Event field is an int or a String.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
