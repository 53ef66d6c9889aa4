/*
 * Implements AppDatabase for Room. createOpenHelper supplies a delegate that creates, drops and
 * validates the two tables and records the schema identity hash, and Room calls it as the file is
 * created, migrated or opened. createInvalidationTracker watches both tables so observers learn of
 * writes. clearAllTables empties both tables in one transaction and then compacts the file. The
 * DAO getters each build their DAO once, lazily, and share it across threads.
 */
package com.vallelia.bluetooth.datastorage;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.vallelia.bluetooth.datastorage.sleep.dao.SleepAppDataDao;
import com.vallelia.bluetooth.datastorage.sleep.dao.SleepAppDataDao_Impl;
import com.vallelia.bluetooth.datastorage.sleep.dao.SleepAppItemsDao;
import com.vallelia.bluetooth.datastorage.sleep.dao.SleepAppItemsDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // volatile so the unlocked read in the getter sees either null or a fully built DAO.
  private volatile SleepAppDataDao _sleepAppDataDao;

  private volatile SleepAppItemsDao _sleepAppItemsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper checks the hash stored in room_master_table against the identity hashes
    // passed after this delegate. The version given here must equal the @Database version.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // sleepId has no AUTOINCREMENT, so callers must supply it, while SQLite assigns itemId.
        // appDataId has no foreign key, so deleting a SleepAppData row leaves its items in place
        // unless they are deleted too, as IDODataStorage does.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SleepAppData` (`sleepId` INTEGER NOT NULL, `date` TEXT, `start` TEXT, `end` TEXT, `totalSleepMinutes` INTEGER NOT NULL, `deepSleepMinutes` INTEGER NOT NULL, `lightSleepMinutes` INTEGER NOT NULL, `consumptionDate` TEXT, PRIMARY KEY(`sleepId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SleepAppItem` (`itemId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `typeItem` INTEGER NOT NULL, `startItem` TEXT, `endItem` TEXT, `appDataId` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the identity hash. It must equal the hash passed to RoomOpenHelper below,
        // or opening the file fails the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0f95d388544077a41ebb48715a273f92')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when a migration is destructive, such as under fallbackToDestructiveMigration. Both
        // tables are dropped and every registered callback hears onDestructiveMigration.
        _db.execSQL("DROP TABLE IF EXISTS `SleepAppData`");
        _db.execSQL("DROP TABLE IF EXISTS `SleepAppItem`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker starts and before user callbacks run,
        // so both see an open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Full-text sync triggers are dropped before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Builds the expected shape of each table from the entity and compares it with what
      // TableInfo.read finds in the file. Each Column takes name, SQL type, not-null flag, primary
      // key position (1 for the single key column, 0 otherwise), default value and origin. Tables
      // are checked in order, and the first mismatch returns a failure whose message shows
      // Expected and Found.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSleepAppData = new HashMap<String, TableInfo.Column>(8);
        _columnsSleepAppData.put("sleepId", new TableInfo.Column("sleepId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepAppData.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepAppData.put("start", new TableInfo.Column("start", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepAppData.put("end", new TableInfo.Column("end", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepAppData.put("totalSleepMinutes", new TableInfo.Column("totalSleepMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepAppData.put("deepSleepMinutes", new TableInfo.Column("deepSleepMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepAppData.put("lightSleepMinutes", new TableInfo.Column("lightSleepMinutes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepAppData.put("consumptionDate", new TableInfo.Column("consumptionDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSleepAppData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSleepAppData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSleepAppData = new TableInfo("SleepAppData", _columnsSleepAppData, _foreignKeysSleepAppData, _indicesSleepAppData);
        final TableInfo _existingSleepAppData = TableInfo.read(_db, "SleepAppData");
        if (! _infoSleepAppData.equals(_existingSleepAppData)) {
          return new RoomOpenHelper.ValidationResult(false, "SleepAppData(com.vallelia.bluetooth.datastorage.sleep.entity.SleepAppData).\n"
                  + " Expected:\n" + _infoSleepAppData + "\n"
                  + " Found:\n" + _existingSleepAppData);
        }
        final HashMap<String, TableInfo.Column> _columnsSleepAppItem = new HashMap<String, TableInfo.Column>(5);
        _columnsSleepAppItem.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepAppItem.put("typeItem", new TableInfo.Column("typeItem", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepAppItem.put("startItem", new TableInfo.Column("startItem", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepAppItem.put("endItem", new TableInfo.Column("endItem", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepAppItem.put("appDataId", new TableInfo.Column("appDataId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSleepAppItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSleepAppItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSleepAppItem = new TableInfo("SleepAppItem", _columnsSleepAppItem, _foreignKeysSleepAppItem, _indicesSleepAppItem);
        final TableInfo _existingSleepAppItem = TableInfo.read(_db, "SleepAppItem");
        if (! _infoSleepAppItem.equals(_existingSleepAppItem)) {
          return new RoomOpenHelper.ValidationResult(false, "SleepAppItem(com.vallelia.bluetooth.datastorage.sleep.entity.SleepAppItem).\n"
                  + " Expected:\n" + _infoSleepAppItem + "\n"
                  + " Found:\n" + _existingSleepAppItem);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0f95d388544077a41ebb48715a273f92", "aec1438031efb21700dc13513e7efa75");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the builder configuration opens the file named in that configuration with
    // the callback above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views, so only writes to these two table names invalidate
    // observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SleepAppData","SleepAppItem");
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread unless main-thread queries were allowed on the
    // builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so a failure leaves both tables untouched.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `SleepAppData`");
      _db.execSQL("DELETE FROM `SleepAppItem`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full checkpoint writes the write-ahead log into the file.
      // VACUUM runs only outside a transaction because SQLite refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SleepAppDataDao SleepAppDataDao() {
    if (_sleepAppDataDao != null) {
      return _sleepAppDataDao;
    } else {
      synchronized(this) {
        if(_sleepAppDataDao == null) {
          _sleepAppDataDao = new SleepAppDataDao_Impl(this);
        }
        return _sleepAppDataDao;
      }
    }
  }

  @Override
  public SleepAppItemsDao SleepAppItemsDao() {
    if (_sleepAppItemsDao != null) {
      return _sleepAppItemsDao;
    } else {
      synchronized(this) {
        if(_sleepAppItemsDao == null) {
          _sleepAppItemsDao = new SleepAppItemsDao_Impl(this);
        }
        return _sleepAppItemsDao;
      }
    }
  }
}
