/*
 * Room database holding one ActivityAppData table at schema version 2, whose abstract accessor
 * Room implements to return that table's DAO.
 */
package com.valbelia.bluetooth.datastorage;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.valbelia.bluetooth.datastorage.activity.dao.ActivityAppDataDao;
import com.valbelia.bluetooth.datastorage.activity.entity.ActivityAppData;

@Database(entities = {ActivityAppData.class}, version = 2)
public abstract class AppDatabase extends RoomDatabase {

    public abstract ActivityAppDataDao ActivityDataDao();

}
