/*
 * Room entity for one stored event row. The id is generated when left at 0, the text columns
 * accept null, and eventTime is stored in the column named event_time.
 */
package com.fast.analytics.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Event {

    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "action")
    public String action;

    @ColumnInfo(name = "label")
    public String label;

    @ColumnInfo(name = "param")
    public String param;

    @ColumnInfo(name = "event_time")
    public String eventTime;
}
