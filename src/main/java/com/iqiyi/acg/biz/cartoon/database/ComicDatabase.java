package com.iqiyi.acg.biz.cartoon.database;

import androidx.room.RoomDatabase;

import com.iqiyi.acg.biz.cartoon.database.dao.CartoonDao;

/**
 * Room database of the comic tables ("acg_comic_db"), which FallbackComicDao builds and reads
 * through getComicDao(). ComicDatabase_Impl is its Room implementation.
 */
public abstract class ComicDatabase extends RoomDatabase {

    public abstract CartoonDao getComicDao();
}
