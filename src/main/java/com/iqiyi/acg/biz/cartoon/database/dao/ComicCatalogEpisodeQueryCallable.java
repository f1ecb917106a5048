package com.iqiyi.acg.biz.cartoon.database.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogEpisodeDBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Maps each row of the prepared episode query into a ComicCatalogEpisodeDBean, one object per row
 * in cursor order.
 */
class ComicCatalogEpisodeQueryCallable implements Callable<List<ComicCatalogEpisodeDBean>> {
    final RoomSQLiteQuery statement;

    final ComicDao_Impl dao;

    ComicCatalogEpisodeQueryCallable(ComicDao_Impl comicDao_Impl, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = comicDao_Impl;
        this.statement = roomSQLiteQuery;
    }

    /**
     * The statement is released only on collection, so call() can run again while this object is
     * alive.
     */
    @Override
    protected void finalize() {
        this.statement.release();
    }

    @Override
    public List<ComicCatalogEpisodeDBean> call() throws Exception {
        Cursor query = this.dao.__db.query(this.statement);
        try {
            // This is reassigned on every row before use, so no value carries over from the
            // previous row.
            boolean z;
            Cursor cursor = query;
            // Lookups happen once before iterating. A missing column aborts the call with
            // IllegalArgumentException before any row is mapped.
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("episodeId");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("comicId");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("comicTitle");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("comicBookCover");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("episodeTitle");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("episodeCover");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("episodeOrder");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("pageCount");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("chargeType");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("serializeStatus");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("comicUpdateTime");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("fromDb");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("authStatus");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("etag");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("episodeStatus");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("memberOnlyStatus");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("memberOnlyToast");
            int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("lastUpdateTime");
            int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("memberBenefitType");
            int columnIndexOrThrow20 = cursor.getColumnIndexOrThrow("isMemberOnly");
            // An empty result gives an empty list, never null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                ComicCatalogEpisodeDBean comicCatalogEpisodeDBean = new ComicCatalogEpisodeDBean();
                comicCatalogEpisodeDBean.episodeId = cursor.getString(columnIndexOrThrow);
                comicCatalogEpisodeDBean.comicId = cursor.getString(columnIndexOrThrow2);
                comicCatalogEpisodeDBean.comicTitle = cursor.getString(columnIndexOrThrow3);
                comicCatalogEpisodeDBean.comicBookCover = cursor.getString(columnIndexOrThrow4);
                comicCatalogEpisodeDBean.episodeTitle = cursor.getString(columnIndexOrThrow5);
                comicCatalogEpisodeDBean.episodeCover = cursor.getString(columnIndexOrThrow6);
                comicCatalogEpisodeDBean.episodeOrder = cursor.getInt(columnIndexOrThrow7);
                comicCatalogEpisodeDBean.pageCount = cursor.getInt(columnIndexOrThrow8);
                comicCatalogEpisodeDBean.chargeType = cursor.getInt(columnIndexOrThrow9);
                comicCatalogEpisodeDBean.serializeStatus = cursor.getInt(columnIndexOrThrow10);
                comicCatalogEpisodeDBean.comicUpdateTime = cursor.getLong(columnIndexOrThrow11);
                // fromDb is stored as an integer flag. 0 or NULL gives false, and any other value,
                // such as 1 or -1, gives true.
                if (cursor.getInt(columnIndexOrThrow12) != 0) {
                    z = true;
                } else {
                    z = false;
                }
                comicCatalogEpisodeDBean.fromDb = z;
                comicCatalogEpisodeDBean.authStatus = cursor.getInt(columnIndexOrThrow13);
                comicCatalogEpisodeDBean.etag = cursor.getString(columnIndexOrThrow14);
                comicCatalogEpisodeDBean.episodeStatus = cursor.getInt(columnIndexOrThrow15);
                comicCatalogEpisodeDBean.memberOnlyStatus = cursor.getInt(columnIndexOrThrow16);
                comicCatalogEpisodeDBean.memberOnlyToast = cursor.getString(columnIndexOrThrow17);
                comicCatalogEpisodeDBean.lastUpdateTime = cursor.getLong(columnIndexOrThrow18);
                comicCatalogEpisodeDBean.memberBenefitType = cursor.getInt(columnIndexOrThrow19);
                comicCatalogEpisodeDBean.isMemberOnly = cursor.getInt(columnIndexOrThrow20);
                arrayList.add(comicCatalogEpisodeDBean);
            }
            // The cursor is closed before returning, so the list does not depend on it.
            query.close();
            return arrayList;
        } catch (Throwable th) {
            // Any failure closes the cursor and rethrows unchanged.
            query.close();
            throw th;
        }
    }
}
