/*
 * Declares the Room database over the SleepAppData and SleepAppItem tables at schema version 3 and
 * exposes one DAO per table.
 */
package com.vallelia.bluetooth.datastorage;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.vallelia.bluetooth.datastorage.sleep.dao.SleepAppDataDao;
import com.vallelia.bluetooth.datastorage.sleep.dao.SleepAppItemsDao;
import com.vallelia.bluetooth.datastorage.sleep.entity.SleepAppData;
import com.vallelia.bluetooth.datastorage.sleep.entity.SleepAppItem;

/**
 * The version must match the Delegate version in AppDatabase_Impl.
 */
@Database(entities = {SleepAppData.class, SleepAppItem.class}, version = 3)
public abstract class AppDatabase extends RoomDatabase {
    public abstract SleepAppDataDao SleepAppDataDao();
    public abstract SleepAppItemsDao SleepAppItemsDao();
}
