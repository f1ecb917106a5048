/*
 * Turns each row of a Room query into a ComicCollectUpdateDBean built from comicId,
 * latestEpisodeId and the showNew flag, and returns them in cursor order. Column indices are
 * looked up once, the cursor is closed on every path, and the statement is released only when the
 * callable is finalized.
 */
package com.iqiyi.acg.biz.cartoon.database.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectUpdateDBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class ComicCollectUpdateQueryCallable implements Callable<List<ComicCollectUpdateDBean>> {
    final RoomSQLiteQuery statement;

    final ComicDao_Impl dao;

    ComicCollectUpdateQueryCallable(ComicDao_Impl comicDao_Impl, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = comicDao_Impl;
        this.statement = roomSQLiteQuery;
    }

    @Override
    protected void finalize() {
        this.statement.release();
    }

    @Override
    public List<ComicCollectUpdateDBean> call() throws Exception {
        Cursor query = this.dao.__db.query(this.statement);
        try {
            int comicIdColumn = query.getColumnIndexOrThrow("comicId");
            int latestEpisodeIdColumn = query.getColumnIndexOrThrow("latestEpisodeId");
            int showNewColumn = query.getColumnIndexOrThrow("showNew");
            ArrayList updates = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                String comicId = query.getString(comicIdColumn);
                String latestEpisodeId = query.getString(latestEpisodeIdColumn);
                // showNew starts true and is cleared only when the stored value is exactly 0, so 1
                // or any other nonzero value reads as true.
                boolean showNew = true;
                if (query.getInt(showNewColumn) == 0) {
                    showNew = false;
                }
                // Unlike the other beans in this package, this one is filled through its
                // three-argument constructor rather than by field assignments.
                updates.add(new ComicCollectUpdateDBean(comicId, latestEpisodeId, showNew));
            }
            query.close();
            return updates;
        } catch (Throwable th) {
            query.close();
            throw th;
        }
    }
}
