/*
 * Wraps a Room-built pingback DAO so that database exceptions do not reach callers. Each operation
 * runs once against the current DAO. On an exception, handleException either rebuilds the database
 * or sets the DAO to null, and the call is retried once if a DAO remains. Once the DAO field is
 * null, every later call returns at once, and the query returns null.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import android.content.Context;
import android.database.sqlite.SQLiteFullException;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PingbackDaoDelegate extends PingbackDao {
    private PingbackDao db;
    /**
     * Counts rebuilds triggered by "re-open" errors; the third one disables the DAO and resets the
     * count to 0.
     */
    private final AtomicInteger recreateCounter = new AtomicInteger(0);
    /**
     * Held weakly so the delegate does not keep the Context alive; a rebuild needs it and disables
     * the DAO if it has been collected.
     */
    private WeakReference<Context> mContextWeakReference;

    public PingbackDaoDelegate(Context context) {
        mContextWeakReference = new WeakReference<>(context);
        RoomDatabase.Builder<PingbackDatabase> builder = Room.databaseBuilder(context, PingbackDatabase.class, "acg_pingback_db");
        // A schema version mismatch drops and recreates the tables instead of failing, and queries
        // are allowed on the main thread.
        builder.fallbackToDestructiveMigration();
        builder.allowMainThreadQueries();
        PingbackDatabase database = builder.build();
        db = database.pingbackDao();
    }

    @Override
    public void insertPingbacks(List<ComicCommonPingbackDBean> itemList) {
        if(db == null){
            return;
        }
        try {
            db.insertPingbacks(itemList);
        } catch (Exception e) {
            // handleException may swap db for a fresh DAO or set it to null, so the retry must
            // re-check it; a second failure is swallowed.
            handleException(e);
            if (db != null) {
                try {
                    db.insertPingbacks(itemList);
                } catch (Exception e1) {
                    //忽略异常
                }
            }
        }
    }

    @Override
    public List<ComicCommonPingbackDBean> queryPingback(int retryCount) {
        if(db == null){
            return null;
        }
        try {
            return db.queryPingback(retryCount);
        } catch (Exception e) {
            handleException(e);
            if (db != null) {
                try {
                    return db.queryPingback(retryCount);
                } catch (Exception e1) {
                }
            }
        }
        // Reached when the retry also failed or the DAO was disabled, so callers must handle null
        // as well as an empty list.
        return null;
    }

    @Override
    public void clearFailedPingback() {
        if(db == null){
            return;
        }
        try {
            db.clearFailedPingback();
        } catch (Exception e) {
            handleException(e);
            if (db != null) {
                try {
                    db.clearFailedPingback();
                } catch (Exception e1) {
                }
            }
        }
    }


    // re-open 失败时重建数据库, 连续3次或其他异常则停用数据库
    private void handleException(Exception e){
        if(e == null){
            return;
        }
        e.printStackTrace();

        if(e instanceof IllegalStateException){
            String msg = e.getMessage();
            if (msg != null && msg.contains("re-open")) {
                // Example: the first and second re-open errors rebuild the database (counts 1 and
                // 2); the third sets db to null and the count back to 0.
                int count = recreateCounter.incrementAndGet();
                if (count >= 3) {
                    db = null;
                    recreateCounter.set(0);
                } else {
                    // With no Context left, a rebuild is impossible, so the DAO is disabled.
                    if(mContextWeakReference == null || mContextWeakReference.get() == null){
                        db = null;
                        return;
                    }
                    RoomDatabase.Builder<PingbackDatabase> builder = Room.databaseBuilder(mContextWeakReference.get(), PingbackDatabase.class, "acg_pingback_db");
                    builder.fallbackToDestructiveMigration();
                    builder.allowMainThreadQueries();
                    PingbackDatabase database = builder.build();
                    db  = database.pingbackDao();
                }
                return;
            }
            // Any other IllegalStateException disables the DAO, as do a full database and every
            // other exception type.
            db = null;
        } else if(e instanceof SQLiteFullException){
            db = null;
        } else {
            db = null;
        }
    }
}
