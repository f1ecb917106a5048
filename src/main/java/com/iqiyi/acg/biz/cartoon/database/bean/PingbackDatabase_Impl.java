/*
 * Opens and checks the SQLite store behind PingbackDatabase. createOpenHelper builds a
 * RoomOpenHelper whose delegate creates, drops and validates the two pingback tables, then wraps
 * it in the helper made by the configured factory. When the database opens, the delegate stores
 * the handle, starts the invalidation tracker over the same two tables named in
 * createInvalidationTracker, and then runs any registered callbacks. pingbackDao hands out one
 * lazily built PingbackDaoImpl per database instance.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class PingbackDatabase_Impl extends PingbackDatabase {
    /**
     * Stays null until the first pingbackDao call; volatile so the unlocked read in pingbackDao
     * sees a fully published instance.
     */
    private volatile PingbackDao pingbackDaoInstance;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration aConfig) {
        // Schema version is 1. The identity hash passed after the delegate is the same string
        // written into room_master_table below, and RoomOpenHelper compares the two when it opens
        // an existing file.
        RoomOpenHelper _openHelper = new RoomOpenHelper(aConfig, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ComicCommonPingbackDBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `data` TEXT, `retryCount` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `ComicPerformancePingbackDBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT)");
                // room_master_table holds a single row with id 42; INSERT OR REPLACE overwrites
                // that row rather than adding another if creation runs again.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7c2ff4e3532db57dab652a8d2299b4e0\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the two entity tables are dropped; room_master_table is left in place.
                _db.execSQL("DROP TABLE IF EXISTS `ComicCommonPingbackDBean`");
                _db.execSQL("DROP TABLE IF EXISTS `ComicPerformancePingbackDBean`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks is null when no callbacks were registered, so the loop is skipped in
                // that case.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The opened handle is stored first, then the invalidation tracker is initialised
                // on it, and only then are callbacks notified in registration order.
                mDatabase = _db;
                PingbackDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Builds the expected shape of each table and compares it with what TableInfo.read
                // finds on disk; any difference throws with both shapes in the message. Column
                // arguments are name, type, not-null flag and primary-key position, so id is NOT
                // NULL and the only key column, while data may be null.
                final HashMap<String, TableInfo.Column> _columnsComicCommonPingbackDBean = new HashMap<String, TableInfo.Column>(4);
                _columnsComicCommonPingbackDBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsComicCommonPingbackDBean.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                _columnsComicCommonPingbackDBean.put("data", new TableInfo.Column("data", "TEXT", false, 0));
                _columnsComicCommonPingbackDBean.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysComicCommonPingbackDBean = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesComicCommonPingbackDBean = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoComicCommonPingbackDBean = new TableInfo("ComicCommonPingbackDBean", _columnsComicCommonPingbackDBean, _foreignKeysComicCommonPingbackDBean, _indicesComicCommonPingbackDBean);
                final TableInfo _existingComicCommonPingbackDBean = TableInfo.read(_db, "ComicCommonPingbackDBean");
                if (! _infoComicCommonPingbackDBean.equals(_existingComicCommonPingbackDBean)) {
                    throw new IllegalStateException("Migration didn't properly handle ComicCommonPingbackDBean(com.iqiyi.acg.biz.cartoon.database.bean.ComicCommonPingbackDBean).\n"
                            + " Expected:\n" + _infoComicCommonPingbackDBean + "\n"
                            + " Found:\n" + _existingComicCommonPingbackDBean);
                }
                // Same check for the performance table, which has just id and a nullable data
                // column.
                final HashMap<String, TableInfo.Column> _columnsComicPerformancePingbackDBean = new HashMap<String, TableInfo.Column>(2);
                _columnsComicPerformancePingbackDBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsComicPerformancePingbackDBean.put("data", new TableInfo.Column("data", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysComicPerformancePingbackDBean = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesComicPerformancePingbackDBean = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoComicPerformancePingbackDBean = new TableInfo("ComicPerformancePingbackDBean", _columnsComicPerformancePingbackDBean, _foreignKeysComicPerformancePingbackDBean, _indicesComicPerformancePingbackDBean);
                final TableInfo _existingComicPerformancePingbackDBean = TableInfo.read(_db, "ComicPerformancePingbackDBean");
                if (! _infoComicPerformancePingbackDBean.equals(_existingComicPerformancePingbackDBean)) {
                    throw new IllegalStateException("Migration didn't properly handle ComicPerformancePingbackDBean(com.iqiyi.acg.biz.cartoon.database.bean.ComicPerformancePingbackDBean).\n"
                            + " Expected:\n" + _infoComicPerformancePingbackDBean + "\n"
                            + " Found:\n" + _existingComicPerformancePingbackDBean);
                }
            }
        }, "7c2ff4e3532db57dab652a8d2299b4e0");
        // The RoomOpenHelper is set as the SQLite callback, so its delegate methods run when the
        // factory-made helper creates or opens the file named by aConfig.name.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(aConfig.context).name(aConfig.name).callback(_openHelper).build();
        final SupportSQLiteOpenHelper _helper = aConfig.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only these two tables are watched, so observers are told about writes to them and no
        // others.
        return new InvalidationTracker(this, "ComicCommonPingbackDBean","ComicPerformancePingbackDBean");
    }

    @Override
    public PingbackDao pingbackDao() {
        // Double-checked locking: once set, the volatile read returns without taking the lock, and
        // the second null check inside the lock stops two racing threads from each building a
        // PingbackDaoImpl.
        if (pingbackDaoInstance != null) {
            return pingbackDaoInstance;
        }

        synchronized (this) {
            if(pingbackDaoInstance == null) {
                pingbackDaoInstance = new PingbackDaoImpl(this);
            }
            return pingbackDaoInstance;
        }
    }
}
