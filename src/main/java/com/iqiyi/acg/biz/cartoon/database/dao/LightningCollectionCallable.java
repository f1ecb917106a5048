/*
 * Runs a prepared Room query against the database held by a ComicDao_Impl and maps every result
 * row into a LightningCollectionDBean, returning them in cursor order. The caller builds and binds
 * the RoomSQLiteQuery before handing it over. call() resolves all 25 column indexes by name once,
 * then walks the cursor and copies each column into the matching bean field. It closes the cursor
 * in a finally block on both success and failure. It never releases the statement, so the same
 * instance can be called again; the statement is released only when the object is finalized.
 */
package com.iqiyi.acg.biz.cartoon.database.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.iqiyi.acg.biz.cartoon.database.bean.collection.LightningCollectionDBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class LightningCollectionCallable implements Callable<List<LightningCollectionDBean>> {
    /**
     * Only its __db is used, as the database that executes the statement.
     */
    final ComicDao_Impl dao;
    /**
     * Owned by this object from construction on; it stays bound and unreleased across calls to
     * call().
     */
    final RoomSQLiteQuery statement;

     LightningCollectionCallable(ComicDao_Impl comicDao, RoomSQLiteQuery statement) {
        dao = comicDao;
        this.statement = statement;
    }

    /**
     * Returns the statement to Room's query pool once the object is garbage-collected; doing it
     * here rather than at the end of call() keeps repeated calls valid, but the timing of release
     * depends on the collector.
     */
    @Override
    protected void finalize() {
        statement.release();
    }

    @Override
    public List<LightningCollectionDBean> call() throws Exception {
        // The query runs synchronously on whichever thread invokes call(), so that thread must be
        // one the database allows queries on.
        Cursor query = dao.__db.query(statement);
        List<LightningCollectionDBean> lightningCollectionDBeans;
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException for a column missing from the
            // result set, so the statement must select all 25 of these columns under exactly these
            // names.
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
            int columnIndexOrThrow14 = query.getColumnIndexOrThrow("lastChapterDownUrl");
            int columnIndexOrThrow15 = query.getColumnIndexOrThrow("lastChapterOnlineTime");
            int columnIndexOrThrow16 = query.getColumnIndexOrThrow("volumeId");
            int columnIndexOrThrow17 = query.getColumnIndexOrThrow("chapterId");
            int columnIndexOrThrow18 = query.getColumnIndexOrThrow("readChapterId");
            int columnIndexOrThrow19 = query.getColumnIndexOrThrow("readChapterName");
            int columnIndexOrThrow20 = query.getColumnIndexOrThrow("readChapterOrder");
            int columnIndexOrThrow21 = query.getColumnIndexOrThrow("readChapterDownUrl");
            int columnIndexOrThrow22 = query.getColumnIndexOrThrow("readChapterOnlineTime");
            int columnIndexOrThrow23 = query.getColumnIndexOrThrow("page");
            int columnIndexOrThrow24 = query.getColumnIndexOrThrow("syncStatus");
            int columnIndexOrThrow25 = query.getColumnIndexOrThrow("operation");
            // Presized to the row count; a query with no matches yields an empty list, never null.
            List<LightningCollectionDBean> arrayList = new ArrayList<>(query.getCount());
            // A fresh cursor sits before the first row, so the first moveToNext lands on row one
            // and the loop ends after the last.
            while (query.moveToNext()) {
                LightningCollectionDBean lightningCollectionDBean = new LightningCollectionDBean();
                // getString yields null for a SQL NULL, so the String fields can be null.
                lightningCollectionDBean.userId = query.getString(columnIndexOrThrow);
                lightningCollectionDBean.bookId = query.getString(columnIndexOrThrow2);
                lightningCollectionDBean.name = query.getString(columnIndexOrThrow3);
                lightningCollectionDBean.author = query.getString(columnIndexOrThrow4);
                lightningCollectionDBean.brief = query.getString(columnIndexOrThrow5);
                lightningCollectionDBean.availableStatus = query.getString(columnIndexOrThrow6);
                lightningCollectionDBean.cover = query.getString(columnIndexOrThrow7);
                // The long and int fields are primitives and hold no null state, so a NULL in
                // these columns cannot be told apart from a stored number.
                lightningCollectionDBean.lastModifyTime = query.getLong(columnIndexOrThrow8);
                lightningCollectionDBean.readUpdateTime = query.getLong(columnIndexOrThrow9);
                lightningCollectionDBean.serializeStatus = query.getInt(columnIndexOrThrow10);
                lightningCollectionDBean.lastChapterId = query.getString(columnIndexOrThrow11);
                lightningCollectionDBean.lastChapterName = query.getString(columnIndexOrThrow12);
                lightningCollectionDBean.lastChapterOrder = query.getInt(columnIndexOrThrow13);
                lightningCollectionDBean.lastChapterDownUrl = query.getString(columnIndexOrThrow14);
                lightningCollectionDBean.lastChapterOnlineTime = query.getLong(columnIndexOrThrow15);
                lightningCollectionDBean.volumeId = query.getString(columnIndexOrThrow16);
                lightningCollectionDBean.chapterId = query.getString(columnIndexOrThrow17);
                lightningCollectionDBean.readChapterId = query.getString(columnIndexOrThrow18);
                lightningCollectionDBean.readChapterName = query.getString(columnIndexOrThrow19);
                lightningCollectionDBean.readChapterOrder = query.getInt(columnIndexOrThrow20);
                lightningCollectionDBean.readChapterDownUrl = query.getString(columnIndexOrThrow21);
                lightningCollectionDBean.readChapterOnlineTime = query.getLong(columnIndexOrThrow22);
                lightningCollectionDBean.page = query.getInt(columnIndexOrThrow23);
                lightningCollectionDBean.syncStatus = query.getInt(columnIndexOrThrow24);
                lightningCollectionDBean.operation = query.getInt(columnIndexOrThrow25);
                arrayList.add(lightningCollectionDBean);
            }
            lightningCollectionDBeans = arrayList;
            return lightningCollectionDBeans;
        } finally {
            // Closing here frees the cursor even when a column lookup or a getter throws partway
            // through.
            query.close();
        }
    }
}
