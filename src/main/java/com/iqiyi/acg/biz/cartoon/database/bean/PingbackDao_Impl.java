/*
 * Room DAO implementation that maps pingback beans to SQL on the ComicCommonPingbackDBean and
 * ComicPerformancePingbackDBean tables. The constructor prepares one adapter per table operation
 * plus a shared delete statement. Each override then binds bean fields or arguments to positional
 * placeholders and runs them against the RoomDatabase passed in. Writes run inside a transaction,
 * so a batch insert or a delete either commits fully or rolls back.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class PingbackDao_Impl extends PingbackDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfComicCommonPingbackDBean;
  private final EntityInsertionAdapter __insertionAdapterOfComicPerformancePingbackDBean;
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfComicCommonPingbackDBean;
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfComicPerformancePingbackDBean;
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfComicCommonPingbackDBean;
  private final SharedSQLiteStatement __preparedStmtOfClearFailedPingback;

  public PingbackDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfComicCommonPingbackDBean = new EntityInsertionAdapter<ComicCommonPingbackDBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new rowid, while OR REPLACE
        // overwrites an existing row that has the same nonzero id.
        return "INSERT OR REPLACE INTO `ComicCommonPingbackDBean`(`id`,`type`,`data`,`retryCount`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicCommonPingbackDBean value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.type);
        // A null data field is bound as SQL NULL, since binding a null string is not allowed.
        if (value.data == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.data);
        }
        stmt.bindLong(4, value.retryCount);
      }
    };
    this.__insertionAdapterOfComicPerformancePingbackDBean = new EntityInsertionAdapter<ComicPerformancePingbackDBean>(__db) {
      @Override
      public String createQuery() {
        // Same id handling as the common table: an id of 0 inserts a new row, and any other id
        // replaces that row.
        return "INSERT OR REPLACE INTO `ComicPerformancePingbackDBean`(`id`,`data`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicPerformancePingbackDBean value) {
        stmt.bindLong(1, value.id);
        if (value.data == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.data);
        }
      }
    };
    this.__deletionAdapterOfComicCommonPingbackDBean = new EntityDeletionOrUpdateAdapter<ComicCommonPingbackDBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ComicCommonPingbackDBean` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicCommonPingbackDBean value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__deletionAdapterOfComicPerformancePingbackDBean = new EntityDeletionOrUpdateAdapter<ComicPerformancePingbackDBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ComicPerformancePingbackDBean` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicPerformancePingbackDBean value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfComicCommonPingbackDBean = new EntityDeletionOrUpdateAdapter<ComicCommonPingbackDBean>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, once as the new value and once in the WHERE clause, so an update
        // keeps a row's key unchanged.
        return "UPDATE OR REPLACE `ComicCommonPingbackDBean` SET `id` = ?,`type` = ?,`data` = ?,`retryCount` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicCommonPingbackDBean value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.type);
        if (value.data == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.data);
        }
        stmt.bindLong(4, value.retryCount);
        // Fifth placeholder is the WHERE id; it matches the first because the bean's id is not
        // changed.
        stmt.bindLong(5, value.id);
      }
    };
    this.__preparedStmtOfClearFailedPingback = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows with retryCount 0 are kept; every row retried at least once is deleted.
        String _query = "DELETE FROM ComicCommonPingbackDBean WHERE retryCount > 0";
        return _query;
      }
    };
  }

  @Override
  public void insertPingbacks(List<ComicCommonPingbackDBean> itemList) {
    // Wrapping the whole list in one transaction makes the batch atomic: if one row throws, none
    // are committed.
    __db.beginTransaction();
    try {
      __insertionAdapterOfComicCommonPingbackDBean.insert(itemList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearFailedPingback() {
    // The shared statement is acquired for this call and handed back in finally, after the
    // transaction ends, so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearFailedPingback.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearFailedPingback.release(_stmt);
    }
  }

  @Override
  public List<ComicCommonPingbackDBean> queryPingback(int retryCount) {
    // Strictly less than: queryPingback(3) returns rows with retryCount 0, 1 or 2, and
    // queryPingback(0) returns nothing.
    final String _sql = "SELECT * FROM ComicCommonPingbackDBean WHERE retryCount < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, retryCount);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column index is looked up by name once, before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfRetryCount = _cursor.getColumnIndexOrThrow("retryCount");
      // Sized to the row count so the list does not grow while the cursor is read; no matching
      // rows yields an empty list, not null.
      final List<ComicCommonPingbackDBean> _result = new ArrayList<ComicCommonPingbackDBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ComicCommonPingbackDBean _item;
        _item = new ComicCommonPingbackDBean();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.data = _cursor.getString(_cursorIndexOfData);
        _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released, on both the normal and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }
}
