/*
 * Implements SleepAppDataDao on Room's RoomDatabase. Three write statements are built once in the
 * constructor: an INSERT OR REPLACE adapter, a DELETE-by-sleepId adapter and a shared UPDATE for
 * consumptionDate. Each write runs in a transaction that commits only if the statement returns
 * without throwing. Every read acquires a pooled RoomSQLiteQuery, binds its key, copies each
 * cursor row into a new SleepAppData and releases the cursor and query in finally. Each method
 * first asserts it is not inside a suspending transaction.
 */
package com.vallelia.bluetooth.datastorage.sleep.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.vallelia.bluetooth.datastorage.sleep.entity.SleepAppData;

import java.util.ArrayList;
import java.util.List;

public final class SleepAppDataDao_Impl implements SleepAppDataDao {
  /**
   * Owns connections and transactions. The three statement holders below are bound to it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SleepAppData> __insertionAdapterOfSleepAppData;

  private final EntityDeletionOrUpdateAdapter<SleepAppData> __deletionAdapterOfSleepAppData;

  /**
   * Hands out one compiled UPDATE at a time. Each acquire must be paired with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfAddConsumptionDate;

  public SleepAppDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSleepAppData = new EntityInsertionAdapter<SleepAppData>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the bind indices 1 to 8 used in bind below, so both must change
        // together.
        return "INSERT OR REPLACE INTO `SleepAppData` (`sleepId`,`date`,`start`,`end`,`totalSleepMinutes`,`deepSleepMinutes`,`lightSleepMinutes`,`consumptionDate`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SleepAppData value) {
        stmt.bindLong(1, value.sleepId);
        // Null strings are bound as SQL NULL explicitly, since bindString rejects a null value.
        if (value.date == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.date);
        }
        if (value.start == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.start);
        }
        if (value.end == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.end);
        }
        // The minute counts are primitive ints widened to long, so they are never NULL.
        stmt.bindLong(5, value.totalSleepMinutes);
        stmt.bindLong(6, value.deepSleepMinutes);
        stmt.bindLong(7, value.lightSleepMinutes);
        if (value.consumptionDate == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.consumptionDate);
        }
      }
    };
    this.__deletionAdapterOfSleepAppData = new EntityDeletionOrUpdateAdapter<SleepAppData>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on sleepId alone, and the other fields of the passed object are
        // ignored.
        return "DELETE FROM `SleepAppData` WHERE `sleepId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SleepAppData value) {
        stmt.bindLong(1, value.sleepId);
      }
    };
    this.__preparedStmtOfAddConsumptionDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE SleepAppData SET consumptionDate = ? WHERE sleepId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SleepAppData... sleepAppData) {
    // Room's guard against blocking DAO calls made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All varargs rows share one transaction. If any insert throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back the rows already written. An empty array commits
      // nothing.
      __insertionAdapterOfSleepAppData.insert(sleepAppData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final SleepAppData sleepAppData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded, so deleting a row that is not stored is not an
      // error.
      __deletionAdapterOfSleepAppData.handle(sleepAppData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addConsumptionDate(final String consumptionDate, final int sleepId) {
    __db.assertNotSuspendingTransaction();
    // May return the shared statement or a fresh one if it is in use, and it must be released in
    // the finally below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfAddConsumptionDate.acquire();
    int _argIndex = 1;
    // A null consumptionDate clears the column to SQL NULL.
    if (consumptionDate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, consumptionDate);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, sleepId);
    __db.beginTransaction();
    try {
      // Updates zero rows when no sleepId matches, which is not treated as an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release happens after endTransaction, so the statement goes back to the holder even when
      // the update throws.
      __preparedStmtOfAddConsumptionDate.release(_stmt);
    }
  }

  @Override
  public List<SleepAppData> getAll() {
    final String _sql = "SELECT * FROM SleepAppData";
    // No arguments to bind, so the pooled query is acquired with a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by name once, before the loop. getColumnIndexOrThrow throws if the
      // table lacks a column, for example after a schema change.
      final int _cursorIndexOfSleepId = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepId");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
      final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
      final int _cursorIndexOfTotalSleepMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSleepMinutes");
      final int _cursorIndexOfDeepSleepMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "deepSleepMinutes");
      final int _cursorIndexOfLightSleepMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "lightSleepMinutes");
      final int _cursorIndexOfConsumptionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "consumptionDate");
      // An empty table yields an empty list, never null.
      final List<SleepAppData> _result = new ArrayList<SleepAppData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SleepAppData _item;
        _item = new SleepAppData();
        // A NULL integer column reads as 0, and a NULL text column reads as null.
        _item.sleepId = _cursor.getInt(_cursorIndexOfSleepId);
        _item.date = _cursor.getString(_cursorIndexOfDate);
        _item.start = _cursor.getString(_cursorIndexOfStart);
        _item.end = _cursor.getString(_cursorIndexOfEnd);
        _item.totalSleepMinutes = _cursor.getInt(_cursorIndexOfTotalSleepMinutes);
        _item.deepSleepMinutes = _cursor.getInt(_cursorIndexOfDeepSleepMinutes);
        _item.lightSleepMinutes = _cursor.getInt(_cursorIndexOfLightSleepMinutes);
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
  public List<SleepAppData> getSleepAppByStartDate(final String startDate) {
    // Exact match. A null startDate binds NULL, and start = NULL matches no row in SQL, so the
    // result is an empty list.
    final String _sql = "SELECT * FROM SleepAppData WHERE start = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (startDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, startDate);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSleepId = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepId");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
      final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
      final int _cursorIndexOfTotalSleepMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSleepMinutes");
      final int _cursorIndexOfDeepSleepMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "deepSleepMinutes");
      final int _cursorIndexOfLightSleepMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "lightSleepMinutes");
      final int _cursorIndexOfConsumptionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "consumptionDate");
      final List<SleepAppData> _result = new ArrayList<SleepAppData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SleepAppData _item;
        _item = new SleepAppData();
        _item.sleepId = _cursor.getInt(_cursorIndexOfSleepId);
        _item.date = _cursor.getString(_cursorIndexOfDate);
        _item.start = _cursor.getString(_cursorIndexOfStart);
        _item.end = _cursor.getString(_cursorIndexOfEnd);
        _item.totalSleepMinutes = _cursor.getInt(_cursorIndexOfTotalSleepMinutes);
        _item.deepSleepMinutes = _cursor.getInt(_cursorIndexOfDeepSleepMinutes);
        _item.lightSleepMinutes = _cursor.getInt(_cursorIndexOfLightSleepMinutes);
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
  public List<SleepAppData> getSleepAppDataByStartDate(final String dateSearchKey) {
    // Same mapping as getAll with a LIKE filter. For example, a key ending in % matches every
    // start that begins with the prefix, and _ matches any one character. A null key matches
    // nothing.
    final String _sql = "SELECT * FROM SleepAppData WHERE start LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (dateSearchKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateSearchKey);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSleepId = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepId");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
      final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
      final int _cursorIndexOfTotalSleepMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSleepMinutes");
      final int _cursorIndexOfDeepSleepMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "deepSleepMinutes");
      final int _cursorIndexOfLightSleepMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "lightSleepMinutes");
      final int _cursorIndexOfConsumptionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "consumptionDate");
      final List<SleepAppData> _result = new ArrayList<SleepAppData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SleepAppData _item;
        _item = new SleepAppData();
        _item.sleepId = _cursor.getInt(_cursorIndexOfSleepId);
        _item.date = _cursor.getString(_cursorIndexOfDate);
        _item.start = _cursor.getString(_cursorIndexOfStart);
        _item.end = _cursor.getString(_cursorIndexOfEnd);
        _item.totalSleepMinutes = _cursor.getInt(_cursorIndexOfTotalSleepMinutes);
        _item.deepSleepMinutes = _cursor.getInt(_cursorIndexOfDeepSleepMinutes);
        _item.lightSleepMinutes = _cursor.getInt(_cursorIndexOfLightSleepMinutes);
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
  public List<SleepAppData> getSleepAppDataByEndDate(final String dateSearchKey) {
    // end is quoted with backticks because END is an SQL keyword. Without the quotes the statement
    // fails to parse.
    final String _sql = "SELECT * FROM SleepAppData WHERE `end` LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (dateSearchKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateSearchKey);
    }
    __db.assertNotSuspendingTransaction();
    // Rows are copied into SleepAppData objects column by column, exactly as in getAll.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSleepId = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepId");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
      final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
      final int _cursorIndexOfTotalSleepMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "totalSleepMinutes");
      final int _cursorIndexOfDeepSleepMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "deepSleepMinutes");
      final int _cursorIndexOfLightSleepMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "lightSleepMinutes");
      final int _cursorIndexOfConsumptionDate = CursorUtil.getColumnIndexOrThrow(_cursor, "consumptionDate");
      final List<SleepAppData> _result = new ArrayList<SleepAppData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SleepAppData _item;
        _item = new SleepAppData();
        _item.sleepId = _cursor.getInt(_cursorIndexOfSleepId);
        _item.date = _cursor.getString(_cursorIndexOfDate);
        _item.start = _cursor.getString(_cursorIndexOfStart);
        _item.end = _cursor.getString(_cursorIndexOfEnd);
        _item.totalSleepMinutes = _cursor.getInt(_cursorIndexOfTotalSleepMinutes);
        _item.deepSleepMinutes = _cursor.getInt(_cursorIndexOfDeepSleepMinutes);
        _item.lightSleepMinutes = _cursor.getInt(_cursorIndexOfLightSleepMinutes);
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
