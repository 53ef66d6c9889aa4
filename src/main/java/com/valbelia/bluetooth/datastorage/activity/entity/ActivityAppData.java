/*
 * Room entity for one stored activity record, with a type, two date strings, step, distance,
 * calorie, heart rate and duration values, keyed by an id that Room generates.
 */
package com.valbelia.bluetooth.datastorage.activity.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class ActivityAppData {
    @PrimaryKey(autoGenerate = true)
    public int id;

    public int type;
    public String date;
    public String consumptionDate;
    public int pedometer;
    public float distance;
    public float calorie;

    public int heartrate;
    public int duration;
}
