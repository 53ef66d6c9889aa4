/*
 * Provides the Room database for one table, ActivityAppData, at schema version 2. createOpenHelper
 * gives Room's open helper a delegate that creates, drops and validates that table and passes each
 * open, create or destructive-migration step on to the registered callbacks.
 * createInvalidationTracker makes Room watch the same table, and clearAllTables empties it.
 * ActivityDataDao hands out one shared DAO built on this instance. The table's shape is written
 * out twice, in CREATE TABLE and in the validation map, so a column change has to go into both.
 */
package com.valbelia.bluetooth.datastorage;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.valbelia.bluetooth.datastorage.activity.dao.ActivityAppDataDao;
import com.valbelia.bluetooth.datastorage.activity.dao.ActivityAppDataDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so that a thread taking the lock-free read in ActivityDataDao sees a fully built DAO
  // that another thread published.
  private volatile ActivityAppDataDao _activityAppDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper compares version 2 with the version stored in the file to choose between
    // creating, migrating, or dropping and recreating. The first hash string after the delegate
    // must equal the one written into room_master_table below, or the file is refused as holding a
    // different schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only date and consumptionDate may be NULL; every other column is NOT NULL, and SQLite
        // fills id by AUTOINCREMENT when no value is given.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ActivityAppData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pedometer` INTEGER NOT NULL, `calorie` REAL NOT NULL, `distance` REAL NOT NULL, `heartrate` INTEGER NOT NULL, `type` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `date` TEXT, `consumptionDate` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 is where Room keeps the identity hash, and INSERT OR REPLACE leaves exactly one
        // such row however often the tables are created.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '58d4993659d38cceec9bbc4e18016aa9')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `ActivityAppData`");
        // mCallbacks may be null, so each loop over it is guarded.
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
        // mDatabase is set and the invalidation tracker prepared before the callbacks run, so a
        // callback's queries already go through a tracked database.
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
        // Runs before any migration, so migration code works on a database without the FTS sync
        // triggers that Room installs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected shape of the table: each column's name, affinity, NOT NULL flag and primary-key
        // position (1 only for id, 0 elsewhere). No foreign keys or indices are expected.
        final HashMap<String, TableInfo.Column> _columnsActivityAppData = new HashMap<String, TableInfo.Column>(9);
        _columnsActivityAppData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivityAppData.put("pedometer", new TableInfo.Column("pedometer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivityAppData.put("calorie", new TableInfo.Column("calorie", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivityAppData.put("distance", new TableInfo.Column("distance", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivityAppData.put("heartrate", new TableInfo.Column("heartrate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivityAppData.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivityAppData.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivityAppData.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActivityAppData.put("consumptionDate", new TableInfo.Column("consumptionDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActivityAppData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActivityAppData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActivityAppData = new TableInfo("ActivityAppData", _columnsActivityAppData, _foreignKeysActivityAppData, _indicesActivityAppData);
        // The actual shape is read from the file and compared as a whole. A single difference,
        // such as distance stored as INTEGER, fails validation with both shapes in the message,
        // and the database is then not opened.
        final TableInfo _existingActivityAppData = TableInfo.read(_db, "ActivityAppData");
        if (! _infoActivityAppData.equals(_existingActivityAppData)) {
          return new RoomOpenHelper.ValidationResult(false, "ActivityAppData(com.valbelia.bluetooth.datastorage.activity.entity.ActivityAppData).\n"
                  + " Expected:\n" + _infoActivityAppData + "\n"
                  + " Found:\n" + _existingActivityAppData);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "58d4993659d38cceec9bbc4e18016aa9", "17b1c043a198fff3d7d487923d1a1e55");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // ActivityAppData is the only observed table; the empty maps mean there are no FTS shadow
    // tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ActivityAppData");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ActivityAppData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint and a VACUUM shrink the file. VACUUM
      // cannot run inside a transaction, so it is skipped while the caller still holds an outer
      // one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ActivityAppDataDao ActivityDataDao() {
    if (_activityAppDataDao != null) {
      return _activityAppDataDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, so two threads that both saw null build only one DAO.
        if(_activityAppDataDao == null) {
          _activityAppDataDao = new ActivityAppDataDao_Impl(this);
        }
        return _activityAppDataDao;
      }
    }
  }
}
