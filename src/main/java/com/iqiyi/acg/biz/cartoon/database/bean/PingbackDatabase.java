/*
 * Defines the pingback database, which exposes a PingbackDao and reports no transaction once the
 * database is closed.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

public abstract class PingbackDatabase extends androidx.room.RoomDatabase {

    public abstract PingbackDao pingbackDao();

    @Override
    public boolean inTransaction() {
        return isOpen() && super.inTransaction();
    }
}
