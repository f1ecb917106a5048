/*
 * Wraps a Room pingback DAO so that database failures never reach callers. Each operation runs
 * once on the delegate. If it throws, handleDbError either rebuilds the database or drops the
 * delegate, and the operation is then tried once more on whatever delegate is left, with a second
 * failure swallowed. Once the delegate is null nothing assigns it again, so every later call
 * returns at once and the query returns null.
 */
package com.iqiyi.acg.biz.cartoon.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteFullException;
import android.util.Log;

import androidx.room.Room;

import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.PingbackDatabase;
import com.iqiyi.acg.biz.cartoon.database.bean.pingback.ComicCommonPingbackDBean;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PingbackDao extends ComicPingbackDao {
    /**
     * Null means the DAO has been given up for good; only the constructor and handleDbError assign
     * this field.
     */
    private ComicPingbackDao delegate;
    /**
     * Held weakly so this wrapper does not keep the Context alive; if the Context has been
     * collected, a rebuild is impossible and the delegate is dropped.
     */
    private WeakReference<Context> contextRef;
    /**
     * Counts re-open errors over the whole life of the object; no successful call resets it.
     */
    private final AtomicInteger recreateCount = new AtomicInteger(0);
    private CartoonDatabaseManager.DatabaseListener logger;

    public PingbackDao(Context context, CartoonDatabaseManager.DatabaseListener logger) {
        this.logger = logger;
        this.contextRef = new WeakReference<>(context);
        // The same database name and builder options are repeated in handleDbError and must stay
        // equal, or a rebuild opens a different file. Destructive migration recreates the tables
        // when the schema version does not match, and main-thread calls are permitted instead of
        // throwing.
        PingbackDatabase database = Room.databaseBuilder(context, PingbackDatabase.class, "acg_pingback_db")
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();
        delegate = database.getPingbackDao();
    }

    @Override
    public void insertPingbacks(List<ComicCommonPingbackDBean> pingbacks) {
        if (delegate == null) {
            return;
        }
        try {
            delegate.insertPingbacks(pingbacks);
        } catch (Exception e) {
            // This may replace the delegate or set it to null, hence the null check before the
            // single retry.
            handleDbError(e);
            if (delegate != null) {
                try {
                    delegate.insertPingbacks(pingbacks);
                } catch (Exception e1) {
                }
            }
        }
    }

    @Override
    public List<ComicCommonPingbackDBean> queryPingbacksBelowRetryLimit(int limit) {
        if (delegate == null) {
            return null;
        }
        try {
            return delegate.queryPingbacksBelowRetryLimit(limit);
        } catch (Exception e) {
            handleDbError(e);
            if (delegate != null) {
                try {
                    return delegate.queryPingbacksBelowRetryLimit(limit);
                } catch (Exception e1) {
                }
            }
        }
        // Reached when both attempts fail, or when the error handler dropped the delegate before
        // the retry.
        return null;
    }

    @Override
    public void deletePingbacksWithRetries() {
        if (delegate == null) {
            return;
        }
        try {
            delegate.deletePingbacksWithRetries();
        } catch (Exception e) {
            handleDbError(e);
            if (delegate != null) {
                try {
                    delegate.deletePingbacksWithRetries();
                } catch (Exception e1) {
                }
            }
        }
    }

    // Rebuilds the database after a closed-database error, otherwise drops the delegate
    private void handleDbError(Exception e) {
        if (e == null) {
            return;
        }
        logMessage("PingbackDao", "数据库异常:" + e.getMessage());
        e.printStackTrace();
        // The rebuild path is limited to an IllegalStateException whose message mentions re-open;
        // a full disk and every other exception end in the drop branches below.
        if (e instanceof IllegalStateException) {
            String message = e.getMessage();
            if (message != null && message.contains("re-open")) {
                // The first and second re-open errors each rebuild the database. The third makes
                // the count 3, which drops the delegate and starts the count again from 0.
                if (recreateCount.incrementAndGet() >= 3) {
                    logMessage("PingbackDao", "数据库错误:recreate 超过最大限制");
                    delegate = null;
                    recreateCount.set(0);
                } else {
                    if (contextRef != null && contextRef.get() != null) {
                        PingbackDatabase database = Room.databaseBuilder(contextRef.get(), PingbackDatabase.class, "acg_pingback_db")
                                .fallbackToDestructiveMigration()
                                .allowMainThreadQueries()
                                .build();
                        delegate = database.getPingbackDao();
                    } else {
                        logMessage("PingbackDao", "数据库错误:recreate 失败，Context 丢失");
                        delegate = null;
                    }
                }
            } else {
                logMessage("PingbackDao", "数据库错误:recreate 失败，未知原因");
                delegate = null;
            }
        } else if (e instanceof SQLiteFullException) {
            logMessage("PingbackDao", "数据库错误:recreate 失败，磁盘不足");
            delegate = null;
        } else {
            logMessage("PingbackDao", "数据库错误:未知原因");
            delegate = null;
        }
    }

    /**
     * Sends the message to the injected listener when there is one, otherwise to Logcat at error
     * level.
     */
    private void logMessage(String tag, String message) {
        if (logger != null) {
            logger.onEvent(tag, message);
        } else {
            Log.e(tag, message);
        }
    }
}
