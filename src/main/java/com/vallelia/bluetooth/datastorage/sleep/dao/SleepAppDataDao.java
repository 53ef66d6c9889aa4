/*
 * Room data-access interface for SleepAppData rows. It looks rows up by start or end strings,
 * inserts with replacement, deletes by sleepId and sets consumptionDate.
 */
package com.vallelia.bluetooth.datastorage.sleep.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.vallelia.bluetooth.datastorage.sleep.entity.SleepAppData;

import java.util.List;

@Dao
public interface SleepAppDataDao {

    @Query("SELECT * FROM SleepAppData")
    List<SleepAppData> getAll();

    /**
     * The argument is a LIKE pattern, so callers add % or _ wildcards themselves. Without
     * wildcards it works as an ASCII case-insensitive equality.
     */
    @Query("SELECT * FROM SleepAppData WHERE start LIKE :dateSearchKey")
    List<SleepAppData> getSleepAppDataByStartDate(String dateSearchKey);

    @Query("SELECT * FROM SleepAppData WHERE `end` LIKE :dateSearchKey")
    List<SleepAppData> getSleepAppDataByEndDate(String dateSearchKey);

    /**
     * A row that conflicts on a unique key is replaced rather than failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SleepAppData... sleepAppData);

    @Delete
    void delete(SleepAppData sleepAppData);

    @Query("SELECT * FROM SleepAppData WHERE start = :startDate")
    List<SleepAppData> getSleepAppByStartDate(String startDate);

    /**
     * Changes nothing when no row has the given sleepId.
     */
    @Query("UPDATE SleepAppData SET consumptionDate = :consumptionDate WHERE sleepId = :sleepId")
    void addConsumptionDate(String consumptionDate, int sleepId);
}
