/*
 * Room data access for the Event table: read every row, insert one row, or delete one row matched
 * by its primary key.
 */
package com.fast.analytics.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface EventDao {
    @Query("SELECT * FROM event")
    List<Event> getAll();

    @Insert
    void insert(Event event);

    @Delete
    void delete(Event event);
}
