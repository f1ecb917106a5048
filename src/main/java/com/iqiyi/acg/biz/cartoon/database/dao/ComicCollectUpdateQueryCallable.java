package com.iqiyi.acg.biz.cartoon.database.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectUpdateDBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Builds each ComicCollectUpdateDBean through its constructor from three columns, which must all
 * exist in the result.
 */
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
            int columnIndexOrThrow = query.getColumnIndexOrThrow("comicId");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("latestEpisodeId");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("showNew");
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                String string = query.getString(columnIndexOrThrow);
                String string2 = query.getString(columnIndexOrThrow2);
                // showNew starts as true, and only a stored 0 turns it off. NULL also reads as 0
                // and so turns it off.
                boolean z = true;
                if (query.getInt(columnIndexOrThrow3) == 0) {
                    z = false;
                }
                arrayList.add(new ComicCollectUpdateDBean(string, string2, z));
            }
            query.close();
            return arrayList;
        } catch (Throwable th) {
            // The cursor is closed on failure, then the error is rethrown.
            query.close();
            throw th;
        }
    }
}
