/*
 * Defines the comic database, which exposes a ComicDao and reports no transaction once the
 * database is closed.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

public abstract class ComicDatabase extends androidx.room.RoomDatabase {
    public abstract ComicDao comicDao();

    @Override
    public boolean inTransaction() {
        return isOpen() && super.inTransaction();
    }


}
