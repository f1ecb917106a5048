package com.iqiyi.acg.biz.cartoon.database;

import androidx.room.RoomDatabase;

import com.iqiyi.acg.biz.cartoon.database.dao.ComicPingbackDao;

/**
 * Room database of the stored pingbacks ("acg_pingback_db"), which PingbackDao builds and reads
 * through getPingbackDao(). PingbackDatabase_Impl is its Room implementation.
 */
public abstract class PingbackDatabase extends RoomDatabase {

    public abstract ComicPingbackDao getPingbackDao();
}
