/*
 * Implements the activity DAO with SQLite statements run through the given RoomDatabase. The
 * constructor prepares reusable statement holders for the insert, the delete and the
 * consumption-stamp update. Each write method binds its values inside a transaction that commits
 * only if no exception is thrown. The two reads acquire a pooled query, map each cursor row into a
 * new ActivityAppData by column name, and close the cursor and release the query in finally.
 */
package com.valbelia.bluetooth.datastorage.activity.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valbelia.bluetooth.datastorage.activity.entity.ActivityAppData;

import java.util.ArrayList;
import java.util.List;

public final class ActivityAppDataDao_Impl implements ActivityAppDataDao {
  /**
   * Every statement and transaction in this class runs against this one database.
   */
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<ActivityAppData> __insertionAdapterOfActivityAppData;
  private final EntityDeletionOrUpdateAdapter<ActivityAppData> __deletionAdapterOfActivityAppData;
  /**
   * Holds one compiled UPDATE shared across calls, and each use pairs acquire with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfAddConsumptionDate;
  public ActivityAppDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfActivityAppData = new EntityInsertionAdapter<ActivityAppData>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds an id of 0 as NULL, while a nonzero id that matches an existing row
        // makes OR REPLACE overwrite that row.
        return "INSERT OR REPLACE INTO `ActivityAppData` (`id`,`pedometer`,`calorie`,`distance`,`heartrate`,`type`,`duration`,`date`,`consumptionDate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActivityAppData value) {
        // Parameter numbers 1 to 9 follow the column list in createQuery above, so changing the
        // order in one place requires changing it in the other.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.pedometer);
        // calorie and distance are written as REAL; the entity's float values are widened here.
        stmt.bindDouble(3, value.calorie);
        stmt.bindDouble(4, value.distance);
        stmt.bindLong(5, value.heartrate);
        stmt.bindLong(6, value.type);
        stmt.bindLong(7, value.duration);
        // A null string is bound with bindNull and is never passed to bindString.
        if (value.date == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.date);
        }
        if (value.consumptionDate == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.consumptionDate);
        }
      }
    };
    // Matches on id alone, so other fields of the passed entity are ignored, and an id with no row
    // deletes nothing.
    this.__deletionAdapterOfActivityAppData = new EntityDeletionOrUpdateAdapter<ActivityAppData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ActivityAppData` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ActivityAppData value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfAddConsumptionDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE ActivityAppData SET consumptionDate = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final ActivityAppData... datas) {
    // Room's guard that throws if this blocking call is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities in the varargs are written in one transaction, so an exception leaves none of
      // them stored.
      __insertionAdapterOfActivityAppData.insert(datas);
      // Without this mark, endTransaction rolls the writes back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final ActivityAppData activity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfActivityAppData.handle(activity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addConsumptionDate(final String consumptionDate, final int activityId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken here and must be released in finally, and its bindings are set
    // afresh on each call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfAddConsumptionDate.acquire();
    int _argIndex = 1;
    if (consumptionDate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, consumptionDate);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, activityId);
    __db.beginTransaction();
    try {
      // An id with no matching row updates nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after the transaction ends, so the next caller gets the statement back.
      __preparedStmtOfAddConsumptionDate.release(_stmt);
    }
  }

  @Override
  public List<ActivityAppData> getAll() {
    final String _sql = "SELECT * FROM ActivityAppData";
    // Pooled query with zero bound arguments, released in finally to return it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name, so column order in the table does not matter, and a missing
      // column throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPedometer = CursorUtil.getColumnIndexOrThrow(_cursor, "pedometer");
      final int _cursorIndexOfCalorie = CursorUtil.getColumnIndexOrThrow(_cursor, "calorie");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfHeartrate = CursorUtil.getColumnIndexOrThrow(_cursor, "heartrate");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfConsumptionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "consumptionDate");
      // Sized from the row count, so an empty table returns an empty list and never null.
      final List<ActivityAppData> _result = new ArrayList<ActivityAppData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ActivityAppData _item;
        _item = new ActivityAppData();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.pedometer = _cursor.getInt(_cursorIndexOfPedometer);
        // Read as float, the entity's type for these REAL columns.
        _item.calorie = _cursor.getFloat(_cursorIndexOfCalorie);
        _item.distance = _cursor.getFloat(_cursorIndexOfDistance);
        _item.heartrate = _cursor.getInt(_cursorIndexOfHeartrate);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
        _item.date = _cursor.getString(_cursorIndexOfDate);
        // A NULL column comes back as null, which KCTDataStorage treats as a row not yet stamped.
        _item.consumptionDate = _cursor.getString(_cursorIndexOfConsumptionDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ActivityAppData> getActivityByDate(final String activityDate) {
    // Uses exact string equality, so the stored and searched dates must share one format. A null
    // argument compares with = NULL, which in SQL matches no row.
    final String _sql = "SELECT * FROM ActivityAppData WHERE date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (activityDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, activityDate);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same column lookup and row mapping as getAll, applied to the filtered rows.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPedometer = CursorUtil.getColumnIndexOrThrow(_cursor, "pedometer");
      final int _cursorIndexOfCalorie = CursorUtil.getColumnIndexOrThrow(_cursor, "calorie");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfHeartrate = CursorUtil.getColumnIndexOrThrow(_cursor, "heartrate");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfConsumptionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "consumptionDate");
      final List<ActivityAppData> _result = new ArrayList<ActivityAppData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ActivityAppData _item;
        _item = new ActivityAppData();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.pedometer = _cursor.getInt(_cursorIndexOfPedometer);
        _item.calorie = _cursor.getFloat(_cursorIndexOfCalorie);
        _item.distance = _cursor.getFloat(_cursorIndexOfDistance);
        _item.heartrate = _cursor.getInt(_cursorIndexOfHeartrate);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.duration = _cursor.getInt(_cursorIndexOfDuration);
        _item.date = _cursor.getString(_cursorIndexOfDate);
        _item.consumptionDate = _cursor.getString(_cursorIndexOfConsumptionDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
