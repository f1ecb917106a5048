package com.iqiyi.acg.biz.cartoon.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.iqiyi.acg.biz.cartoon.database.dao.ComicPingbackDao;
import com.iqiyi.acg.biz.cartoon.database.dao.PingbackDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room implementation of PingbackDatabase at schema version 1, holding the one table that
 * PingbackDao_Impl reads and writes, ComicCommonPingbackDBean.
 */
public final class PingbackDatabase_Impl extends PingbackDatabase {
    private volatile ComicPingbackDao pingbackDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ComicCommonPingbackDBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `data` TEXT, `retryCount` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5b1f3c0e9d2a4f6b8c7e1d0a3b5c7e9f\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `ComicCommonPingbackDBean`");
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
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(4);
                _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columns.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                _columns.put("data", new TableInfo.Column("data", "TEXT", false, 0));
                _columns.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", true, 0));
                final TableInfo _info = new TableInfo("ComicCommonPingbackDBean", _columns,
                        new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existing = TableInfo.read(_db, "ComicCommonPingbackDBean");
                if (!_info.equals(_existing)) {
                    throw new IllegalStateException("Migration didn't properly handle ComicCommonPingbackDBean.\n"
                            + " Expected:\n" + _info + "\n Found:\n" + _existing);
                }
            }
        }, "5b1f3c0e9d2a4f6b8c7e1d0a3b5c7e9f");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "ComicCommonPingbackDBean");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ComicCommonPingbackDBean`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ComicPingbackDao getPingbackDao() {
        if (pingbackDao != null) {
            return pingbackDao;
        }
        synchronized (this) {
            if (pingbackDao == null) {
                pingbackDao = new PingbackDao_Impl(this);
            }
            return pingbackDao;
        }
    }
}
