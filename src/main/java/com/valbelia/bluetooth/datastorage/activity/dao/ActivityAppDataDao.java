/*
 * Room DAO for the activity table. It inserts with replace-on-conflict, deletes by entity, sets a
 * row's consumption stamp by id, and reads every row or the rows whose date string matches
 * exactly. ActivityAppDataDao_Impl implements each method.
 */
package com.valbelia.bluetooth.datastorage.activity.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valbelia.bluetooth.datastorage.activity.entity.ActivityAppData;

import java.util.List;

@Dao
public interface ActivityAppDataDao {
    /**
     * A row that conflicts on a unique key is overwritten instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insert(ActivityAppData... datas);

    @Delete
    void delete(ActivityAppData activity);

    @Query("UPDATE ActivityAppData SET consumptionDate = :consumptionDate WHERE id = :activityId")
    public void addConsumptionDate(String consumptionDate, int activityId);

    @Query("SELECT * FROM ActivityAppData")
    public List<ActivityAppData> getAll();

    @Query("SELECT * FROM ActivityAppData WHERE date = :activityDate")
    public List<ActivityAppData> getActivityByDate(String activityDate);
}
