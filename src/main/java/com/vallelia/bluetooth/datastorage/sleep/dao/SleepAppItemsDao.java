/*
 * Room data-access interface for SleepAppItem rows grouped by an integer appDataId. It reads all
 * items or one group, removes a whole group, inserts with replacement and deletes single items.
 */
package com.vallelia.bluetooth.datastorage.sleep.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.vallelia.bluetooth.datastorage.sleep.entity.SleepAppItem;

import java.util.List;

@Dao
public interface SleepAppItemsDao {

    @Query("SELECT * FROM SleepAppItem")
    List<SleepAppItem> getAll();

    @Query("SELECT * FROM SleepAppItem WHERE appDataId = :appDataId")
    List<SleepAppItem> getItemsByAppData(int appDataId);

    /**
     * Removes every item of that appDataId in one statement, and does nothing when none match.
     */
    @Query("DELETE FROM SleepAppItem WHERE appDataId = :appDataId")
    void deleteAllByAppId(int appDataId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SleepAppItem... sleepAppItem);

    @Delete
    void delete(SleepAppItem sleepAppItem);
}
