/*
 * Executes a prepared Room query through a ComicDao_Impl's database and maps each row into a
 * LightningHistoryDBean, returning the list in cursor order. The caller supplies an already bound
 * RoomSQLiteQuery. call() resolves 19 column indexes by name up front, copies each row's values
 * into a new bean, and closes the cursor in a finally block. The statement is left unreleased by
 * call(), so the instance can be called repeatedly; it is released only when the object is
 * finalized.
 */
package com.iqiyi.acg.biz.cartoon.database.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.iqiyi.acg.biz.cartoon.database.bean.history.LightningHistoryDBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class LightningHistoryCallable implements Callable<List<LightningHistoryDBean>> {
    /**
     * Supplies __db, the database the statement runs on.
     */
    final ComicDao_Impl dao;
    /**
     * Owned by this instance and kept bound between calls.
     */
    final RoomSQLiteQuery statement;

     LightningHistoryCallable(ComicDao_Impl comicDao, RoomSQLiteQuery statement) {
        dao = comicDao;
        this.statement = statement;
    }

    /**
     * Room's query pool gets the statement back only at garbage collection; releasing it inside
     * call() would break a second call on the same instance.
     */
    @Override
    protected void finalize() {
        statement.release();
    }

    @Override
    public List<LightningHistoryDBean> call() throws Exception {
        // Runs synchronously on the calling thread.
        Cursor query = dao.__db.query(statement);
        List<LightningHistoryDBean> lightningHistoryDBeans;
        try {
            // Any of these 19 names absent from the result set makes getColumnIndexOrThrow throw
            // IllegalArgumentException before any row is read, so the query must select every one
            // of them.
            int columnIndexOrThrow = query.getColumnIndexOrThrow("userId");
            int columnIndexOrThrow2 = query.getColumnIndexOrThrow("bookId");
            int columnIndexOrThrow3 = query.getColumnIndexOrThrow("name");
            int columnIndexOrThrow4 = query.getColumnIndexOrThrow("author");
            int columnIndexOrThrow5 = query.getColumnIndexOrThrow("brief");
            int columnIndexOrThrow6 = query.getColumnIndexOrThrow("availableStatus");
            int columnIndexOrThrow7 = query.getColumnIndexOrThrow("cover");
            int columnIndexOrThrow8 = query.getColumnIndexOrThrow("lastModifyTime");
            int columnIndexOrThrow9 = query.getColumnIndexOrThrow("readUpdateTime");
            int columnIndexOrThrow10 = query.getColumnIndexOrThrow("serializeStatus");
            int columnIndexOrThrow11 = query.getColumnIndexOrThrow("lastChapterId");
            int columnIndexOrThrow12 = query.getColumnIndexOrThrow("lastChapterName");
            int columnIndexOrThrow13 = query.getColumnIndexOrThrow("lastChapterOrder");
            int columnIndexOrThrow14 = query.getColumnIndexOrThrow("volumeId");
            int columnIndexOrThrow15 = query.getColumnIndexOrThrow("chapterId");
            int columnIndexOrThrow16 = query.getColumnIndexOrThrow("readChapterId");
            int columnIndexOrThrow17 = query.getColumnIndexOrThrow("readChapterName");
            int columnIndexOrThrow18 = query.getColumnIndexOrThrow("readChapterOrder");
            int columnIndexOrThrow19 = query.getColumnIndexOrThrow("page");
            // An empty result gives an empty list rather than null.
            List<LightningHistoryDBean> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                LightningHistoryDBean lightningHistoryDBean = new LightningHistoryDBean();
                // String fields receive null for SQL NULL values.
                lightningHistoryDBean.userId = query.getString(columnIndexOrThrow);
                lightningHistoryDBean.bookId = query.getString(columnIndexOrThrow2);
                lightningHistoryDBean.name = query.getString(columnIndexOrThrow3);
                lightningHistoryDBean.author = query.getString(columnIndexOrThrow4);
                lightningHistoryDBean.brief = query.getString(columnIndexOrThrow5);
                lightningHistoryDBean.availableStatus = query.getString(columnIndexOrThrow6);
                lightningHistoryDBean.cover = query.getString(columnIndexOrThrow7);
                // The long and int fields are primitives, so a NULL in these columns leaves no
                // null marker and reads as a plain number.
                lightningHistoryDBean.lastModifyTime = query.getLong(columnIndexOrThrow8);
                lightningHistoryDBean.readUpdateTime = query.getLong(columnIndexOrThrow9);
                lightningHistoryDBean.serializeStatus = query.getInt(columnIndexOrThrow10);
                lightningHistoryDBean.lastChapterId = query.getString(columnIndexOrThrow11);
                lightningHistoryDBean.lastChapterName = query.getString(columnIndexOrThrow12);
                lightningHistoryDBean.lastChapterOrder = query.getInt(columnIndexOrThrow13);
                lightningHistoryDBean.volumeId = query.getString(columnIndexOrThrow14);
                lightningHistoryDBean.chapterId = query.getString(columnIndexOrThrow15);
                lightningHistoryDBean.readChapterId = query.getString(columnIndexOrThrow16);
                lightningHistoryDBean.readChapterName = query.getString(columnIndexOrThrow17);
                lightningHistoryDBean.readChapterOrder = query.getInt(columnIndexOrThrow18);
                lightningHistoryDBean.page = query.getInt(columnIndexOrThrow19);
                arrayList.add(lightningHistoryDBean);
            }
            lightningHistoryDBeans = arrayList;
            return lightningHistoryDBeans;
        } finally {
            // Runs whether mapping completes or throws, so the cursor is never leaked.
            query.close();
        }
    }
}
