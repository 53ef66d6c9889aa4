package com.vallelia.bluetooth.datastorage.sleep.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One night of sleep as the app stores it. start, date and end are "yyyy/MM/dd HH:mm"; date is the
 * end of the sleep. consumptionDate holds the epoch millis of the first time the night was read.
 */
@Entity
public class SleepAppData {
    /**
     * Not generated; the caller picks sleepId, and SleepAppItem.appDataId points at it, so a
     * night's items follow this value.
     */
    @PrimaryKey
    public int sleepId;
    public String date;
    public String start;
    public String end;
    public int totalSleepMinutes;
    public int deepSleepMinutes;
    public int lightSleepMinutes;
    public String consumptionDate;
}
