/*
 * Reads the rows of a Room query into ComicCatalogDBean objects and returns them as a list in
 * cursor order. The ComicDao_Impl passed in provides the database through __db, and the
 * RoomSQLiteQuery supplies the bound SQL. call() looks up the fifteen column indices once, builds
 * one bean per row, and closes the cursor on both the normal and the failing path. The statement
 * itself is released only in finalize.
 */
package com.iqiyi.acg.biz.cartoon.database.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogDBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class ComicCatalogQueryCallable implements Callable<List<ComicCatalogDBean>> {
    final RoomSQLiteQuery statement;

    final ComicDao_Impl dao;

    ComicCatalogQueryCallable(ComicDao_Impl comicDao_Impl, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = comicDao_Impl;
        this.statement = roomSQLiteQuery;
    }

    /**
     * Release is deferred to finalization so that the same statement can back any number of call()
     * invocations.
     */
    @Override
    protected void finalize() {
        this.statement.release();
    }

    @Override
    public List<ComicCatalogDBean> call() throws Exception {
        Cursor query = this.dao.__db.query(this.statement);
        try {
            Cursor cursor = query;
            // The numbered index variables follow the order of these lookups, and the loop below
            // matches them to fields by that order. getColumnIndexOrThrow throws if any named
            // column is missing, before any row is read.
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("comicId");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("comicTitle");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("autoBuy");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("etag");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("episodeCount");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("pic");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("serializeStatus");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("from");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("timeStamp");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("userId");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("isMonthlyMemberFreeRead");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("monthlyMemberBenefitType");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("isFullCatalog");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("hasGeneralAuth");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("memberBookType");
            // An empty result yields an empty list.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                ComicCatalogDBean comicCatalogDBean = new ComicCatalogDBean();
                comicCatalogDBean.comicId = cursor.getString(columnIndexOrThrow);
                comicCatalogDBean.comicTitle = cursor.getString(columnIndexOrThrow2);
                comicCatalogDBean.autoBuy = cursor.getInt(columnIndexOrThrow3);
                comicCatalogDBean.etag = cursor.getString(columnIndexOrThrow4);
                comicCatalogDBean.episodeCount = cursor.getInt(columnIndexOrThrow5);
                comicCatalogDBean.pic = cursor.getString(columnIndexOrThrow6);
                comicCatalogDBean.serializeStatus = cursor.getInt(columnIndexOrThrow7);
                comicCatalogDBean.from = cursor.getInt(columnIndexOrThrow8);
                comicCatalogDBean.timeStamp = cursor.getLong(columnIndexOrThrow9);
                comicCatalogDBean.userId = cursor.getString(columnIndexOrThrow10);
                comicCatalogDBean.isMonthlyMemberFreeRead = cursor.getInt(columnIndexOrThrow11);
                comicCatalogDBean.monthlyMemberBenefitType = cursor.getInt(columnIndexOrThrow12);
                // isFullCatalog is the only boolean conversion here: nonzero becomes true and 0
                // becomes false. Other flag-like columns, such as autoBuy and hasGeneralAuth, are
                // copied as raw ints.
                comicCatalogDBean.isFullCatalog = cursor.getInt(columnIndexOrThrow13) != 0;
                comicCatalogDBean.hasGeneralAuth = cursor.getInt(columnIndexOrThrow14);
                comicCatalogDBean.memberBookType = cursor.getInt(columnIndexOrThrow15);
                arrayList.add(comicCatalogDBean);
            }
            // Closing here and in the catch releases the cursor whether mapping finishes or
            // throws.
            query.close();
            return arrayList;
        } catch (Throwable th) {
            query.close();
            throw th;
        }
    }
}
