/*
 * Maps every row of a Room query result onto a ComicCatalogEpisodeDBean and returns them as a list
 * in cursor order. The owning ComicDao_Impl supplies the database through its __db field, and the
 * bound RoomSQLiteQuery is handed in at construction. call() opens a cursor, looks up all twenty
 * column indices once, then walks the rows and fills one bean per row. The statement is released
 * only in finalize, so call() can run again with the same statement until the callable is
 * collected.
 */
package com.iqiyi.acg.biz.cartoon.database.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogEpisodeDBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class ComicCatalogEpisodeQueryCallable implements Callable<List<ComicCatalogEpisodeDBean>> {
    /**
     * Bound query run on each call(); this callable releases it in finalize.
     */
    final RoomSQLiteQuery statement;

    /**
     * Supplies the database handle (__db) that executes the statement.
     */
    final ComicDao_Impl dao;

    ComicCatalogEpisodeQueryCallable(ComicDao_Impl comicDao_Impl, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = comicDao_Impl;
        this.statement = roomSQLiteQuery;
    }

    /**
     * Releasing here rather than at the end of call() keeps the statement valid for repeated
     * calls; it is released only when the garbage collector finalizes this object.
     */
    @Override
    protected void finalize() {
        this.statement.release();
    }

    @Override
    public List<ComicCatalogEpisodeDBean> call() throws Exception {
        // The cursor is opened before the try block so that every exit path below can close it.
        Cursor query = this.dao.__db.query(this.statement);
        try {
            boolean fromDb;
            Cursor cursor = query;
            // Each index is looked up once before iterating; getColumnIndexOrThrow throws
            // IllegalArgumentException if the result lacks the named column, so a renamed column
            // fails the whole call instead of producing partial beans.
            int episodeIdColumn = cursor.getColumnIndexOrThrow("episodeId");
            int comicIdColumn = cursor.getColumnIndexOrThrow("comicId");
            int comicTitleColumn = cursor.getColumnIndexOrThrow("comicTitle");
            int comicBookCoverColumn = cursor.getColumnIndexOrThrow("comicBookCover");
            int episodeTitleColumn = cursor.getColumnIndexOrThrow("episodeTitle");
            int episodeCoverColumn = cursor.getColumnIndexOrThrow("episodeCover");
            int episodeOrderColumn = cursor.getColumnIndexOrThrow("episodeOrder");
            int pageCountColumn = cursor.getColumnIndexOrThrow("pageCount");
            int chargeTypeColumn = cursor.getColumnIndexOrThrow("chargeType");
            int serializeStatusColumn = cursor.getColumnIndexOrThrow("serializeStatus");
            int comicUpdateTimeColumn = cursor.getColumnIndexOrThrow("comicUpdateTime");
            int fromDbColumn = cursor.getColumnIndexOrThrow("fromDb");
            int authStatusColumn = cursor.getColumnIndexOrThrow("authStatus");
            int etagColumn = cursor.getColumnIndexOrThrow("etag");
            int episodeStatusColumn = cursor.getColumnIndexOrThrow("episodeStatus");
            int memberOnlyStatusColumn = cursor.getColumnIndexOrThrow("memberOnlyStatus");
            int memberOnlyToastColumn = cursor.getColumnIndexOrThrow("memberOnlyToast");
            int lastUpdateTimeColumn = cursor.getColumnIndexOrThrow("lastUpdateTime");
            int memberBenefitTypeColumn = cursor.getColumnIndexOrThrow("memberBenefitType");
            int isMemberOnlyColumn = cursor.getColumnIndexOrThrow("isMemberOnly");
            // Presized to the row count; with zero rows the loop never runs and an empty list, not
            // null, is returned.
            ArrayList episodes = new ArrayList(cursor.getCount());
            // moveToNext starts before the first row, so each pass handles exactly one row and the
            // loop stops after the last.
            while (cursor.moveToNext()) {
                ComicCatalogEpisodeDBean comicCatalogEpisodeDBean = new ComicCatalogEpisodeDBean();
                comicCatalogEpisodeDBean.episodeId = cursor.getString(episodeIdColumn);
                comicCatalogEpisodeDBean.comicId = cursor.getString(comicIdColumn);
                comicCatalogEpisodeDBean.comicTitle = cursor.getString(comicTitleColumn);
                comicCatalogEpisodeDBean.comicBookCover = cursor.getString(comicBookCoverColumn);
                comicCatalogEpisodeDBean.episodeTitle = cursor.getString(episodeTitleColumn);
                comicCatalogEpisodeDBean.episodeCover = cursor.getString(episodeCoverColumn);
                comicCatalogEpisodeDBean.episodeOrder = cursor.getInt(episodeOrderColumn);
                comicCatalogEpisodeDBean.pageCount = cursor.getInt(pageCountColumn);
                comicCatalogEpisodeDBean.chargeType = cursor.getInt(chargeTypeColumn);
                comicCatalogEpisodeDBean.serializeStatus = cursor.getInt(serializeStatusColumn);
                comicCatalogEpisodeDBean.comicUpdateTime = cursor.getLong(comicUpdateTimeColumn);
                // The fromDb column holds an integer flag: any nonzero value, such as 1 or 2, maps
                // to true, and 0 maps to false.
                if (cursor.getInt(fromDbColumn) != 0) {
                    fromDb = true;
                } else {
                    fromDb = false;
                }
                comicCatalogEpisodeDBean.fromDb = fromDb;
                comicCatalogEpisodeDBean.authStatus = cursor.getInt(authStatusColumn);
                comicCatalogEpisodeDBean.etag = cursor.getString(etagColumn);
                comicCatalogEpisodeDBean.episodeStatus = cursor.getInt(episodeStatusColumn);
                comicCatalogEpisodeDBean.memberOnlyStatus = cursor.getInt(memberOnlyStatusColumn);
                comicCatalogEpisodeDBean.memberOnlyToast = cursor.getString(memberOnlyToastColumn);
                comicCatalogEpisodeDBean.lastUpdateTime = cursor.getLong(lastUpdateTimeColumn);
                comicCatalogEpisodeDBean.memberBenefitType = cursor.getInt(memberBenefitTypeColumn);
                comicCatalogEpisodeDBean.isMemberOnly = cursor.getInt(isMemberOnlyColumn);
                episodes.add(comicCatalogEpisodeDBean);
            }
            // Closed before returning on success; the catch below closes it on failure, so the
            // cursor never outlives call().
            query.close();
            return episodes;
        } catch (Throwable th) {
            query.close();
            throw th;
        }
    }
}
