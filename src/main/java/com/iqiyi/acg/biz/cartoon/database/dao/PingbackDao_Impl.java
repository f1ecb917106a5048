/*
 * Room DAO implementation that stores and reads pingback records in the ComicCommonPingbackDBean
 * table. Inserts go through an insertion adapter inside one transaction per list. Deleting every
 * row whose retryCount is above zero uses one shared, reusable statement, also inside a
 * transaction. Reads select rows whose retryCount is below a caller-given limit and map each row's
 * four columns into a new bean. Each acquired statement or query is returned to Room in a finally
 * block after use.
 */
package com.iqiyi.acg.biz.cartoon.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.iqiyi.acg.biz.cartoon.database.bean.pingback.ComicCommonPingbackDBean;

import java.util.ArrayList;
import java.util.List;

public final class PingbackDao_Impl extends ComicPingbackDao {
    /**
     * The one database all transactions and queries here go through.
     */
    private final RoomDatabase database;
    /**
     * Writes beans with INSERT OR REPLACE; nullif(?, 0) turns an id of 0 into NULL, so an unsaved
     * bean is not stored with the key 0, while a row that clashes on a key is replaced rather than
     * causing an error.
     */
    private final EntityInsertionAdapter insertAdapter;
    private final SharedSQLiteStatement deleteStatement;

    public PingbackDao_Impl(RoomDatabase comicRoomDatabase) {
        this.database = comicRoomDatabase;
        this.insertAdapter = new EntityInsertionAdapter<ComicCommonPingbackDBean>(comicRoomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ComicCommonPingbackDBean`(`id`,`type`,`data`,`retryCount`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ComicCommonPingbackDBean comicCommonPingbackDBean) {
                // Binding positions follow the column order in the INSERT text: id, type, data,
                // retryCount.
                supportSQLiteStatement.bindLong(1, comicCommonPingbackDBean.id);
                supportSQLiteStatement.bindLong(2, (long) comicCommonPingbackDBean.type);
                // A null data is bound as SQL NULL instead of passing null to bindString.
                if (comicCommonPingbackDBean.data == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, comicCommonPingbackDBean.data);
                }
                supportSQLiteStatement.bindLong(4, (long) comicCommonPingbackDBean.retryCount);
            }
        };
        new EntityDeletionOrUpdateAdapter<ComicCommonPingbackDBean>(comicRoomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `ComicCommonPingbackDBean` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ComicCommonPingbackDBean comicCommonPingbackDBean) {
                supportSQLiteStatement.bindLong(1, comicCommonPingbackDBean.id);
            }
        };
        new EntityDeletionOrUpdateAdapter<ComicCommonPingbackDBean>(comicRoomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `ComicCommonPingbackDBean` SET `id` = ?,`type` = ?,`data` = ?,`retryCount` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, ComicCommonPingbackDBean comicCommonPingbackDBean) {
                supportSQLiteStatement.bindLong(1, comicCommonPingbackDBean.id);
                supportSQLiteStatement.bindLong(2, (long) comicCommonPingbackDBean.type);
                if (comicCommonPingbackDBean.data == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, comicCommonPingbackDBean.data);
                }
                supportSQLiteStatement.bindLong(4, (long) comicCommonPingbackDBean.retryCount);
                supportSQLiteStatement.bindLong(5, comicCommonPingbackDBean.id);
            }
        };
        // Compiled once and shared, so repeated deletes reuse one statement; every acquire must be
        // matched by a release.
        this.deleteStatement = new SharedSQLiteStatement(comicRoomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM ComicCommonPingbackDBean WHERE retryCount > 0";
            }
        };
    }

    @Override
    public void insertPingbacks(List<ComicCommonPingbackDBean> pingbacks) {
        // The whole list is one transaction: if any row's insert throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back every row of the batch.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(pingbacks);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deletePingbacksWithRetries() {
        // Acquired before the transaction and released only after endTransaction, so the shared
        // statement is returned even when the delete throws.
        SupportSQLiteStatement acquire = this.deleteStatement.acquire();
        this.database.beginTransaction();
        try {
            // Removes every row retried at least once; for stored retryCounts 0, 1 and 3, only the
            // row with 0 remains.
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteStatement.release(acquire);
        }
    }

    @Override
    public List<ComicCommonPingbackDBean> queryPingbacksBelowRetryLimit(int maxRetryCount) {
        // Strict comparison: with maxRetryCount 3, rows with retryCount 0, 1 and 2 come back and a
        // row at 3 does not; a limit of 0 or less returns an empty list.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM ComicCommonPingbackDBean WHERE retryCount < ?", 1);
        acquire.bindLong(1, (long) maxRetryCount);
        Cursor query = this.database.query(acquire);
        try {
            int columnIndexOrThrow = query.getColumnIndexOrThrow("id");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("type");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("data");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("retryCount");
            // No matching rows yields an empty list, not null.
            List<ComicCommonPingbackDBean> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                ComicCommonPingbackDBean comicCommonPingbackDBean = new ComicCommonPingbackDBean();
                comicCommonPingbackDBean.id = query.getLong(columnIndexOrThrow);
                comicCommonPingbackDBean.type = query.getInt(columnIndexOrThrow2);
                // data is the only nullable field; NULL comes back as null.
                comicCommonPingbackDBean.data = query.getString(columnIndexOrThrow3);
                comicCommonPingbackDBean.retryCount = query.getInt(columnIndexOrThrow4);
                arrayList.add(comicCommonPingbackDBean);
            }
            return arrayList;
        } finally {
            // The cursor is closed first, then the query object is returned to Room's pool, on
            // success and on failure.
            query.close();
            acquire.release();
        }
    }
}
