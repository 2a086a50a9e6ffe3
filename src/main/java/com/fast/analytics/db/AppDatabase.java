/*
 * Declares a Room database at schema version 1 holding the Event table, and hands out one shared
 * instance per process. The instance is built lazily under double-checked locking on the class, so
 * concurrent first callers still get a single database.
 */
package com.fast.analytics.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Database(entities = {Event.class}, version = 1)
public abstract class AppDatabase extends RoomDatabase {
    public abstract EventDao eventDao();

    private static final int NUMBER_OF_THREADS = 2;
    // Shared two-thread pool for database work, since the DAO methods block and Room rejects
    // main-thread queries by default.
    public static final ExecutorService databaseWriteExecutor = Executors.newFixedThreadPool(NUMBER_OF_THREADS);

    private static volatile AppDatabase INSTANCE;

    public static AppDatabase getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    // Built from the application context, so the singleton never keeps an activity
                    // alive; later calls ignore their context argument.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, "event_db")
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
