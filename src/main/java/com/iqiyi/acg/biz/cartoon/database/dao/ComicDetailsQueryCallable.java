/*
 * Loads ComicDetailDBean rows from a Room query, mapping forty-seven columns per row, and returns
 * them as a list in cursor order. Most columns are copied directly with the cursor getter that
 * matches each field's type. Five text columns instead pass through the converter held by
 * ComicDao_Impl to build their field values. The dao supplies both the database (__db) and that
 * converter, so both must be set before call() runs. The cursor is closed on success and on
 * failure, and the statement is released only in finalize, which allows repeated calls.
 */
package com.iqiyi.acg.biz.cartoon.database.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicDetailDBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class ComicDetailsQueryCallable implements Callable<List<ComicDetailDBean>> {
    /**
     * Bound query run on each call(); it is kept until finalize so it stays usable across calls.
     */
    final RoomSQLiteQuery statement;

    /**
     * Provides the database handle and the converter used for the tag, author, cp and popularity
     * columns.
     */
    final ComicDao_Impl dao;

    ComicDetailsQueryCallable(ComicDao_Impl comicDao_Impl, RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = comicDao_Impl;
        this.statement = roomSQLiteQuery;
    }

    /**
     * Deferring release to finalization keeps the statement open for as long as this callable can
     * still be invoked.
     */
    @Override
    protected void finalize() {
        this.statement.release();
    }

    @Override
    public List<ComicDetailDBean> call() throws Exception {
        // The query executes on whichever thread invokes call(); nothing here switches threads.
        Cursor query = this.dao.__db.query(this.statement);
        try {
            Cursor cursor = query;
            // All indices are resolved before iterating, so a missing column aborts with an
            // exception before any bean is built.
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow("comicId");
            int columnIndexOrThrow2 = cursor.getColumnIndexOrThrow("title");
            int columnIndexOrThrow3 = cursor.getColumnIndexOrThrow("comicType");
            int columnIndexOrThrow4 = cursor.getColumnIndexOrThrow("serializeStatus");
            int columnIndexOrThrow5 = cursor.getColumnIndexOrThrow("updateScheduleTitle");
            int columnIndexOrThrow6 = cursor.getColumnIndexOrThrow("publisher");
            int columnIndexOrThrow7 = cursor.getColumnIndexOrThrow("publishTime");
            int columnIndexOrThrow8 = cursor.getColumnIndexOrThrow("pic");
            int columnIndexOrThrow9 = cursor.getColumnIndexOrThrow("episodePrice");
            int columnIndexOrThrow10 = cursor.getColumnIndexOrThrow("comicPrice");
            int columnIndexOrThrow11 = cursor.getColumnIndexOrThrow("priceType");
            int columnIndexOrThrow12 = cursor.getColumnIndexOrThrow("cpId");
            int columnIndexOrThrow13 = cursor.getColumnIndexOrThrow("fileType");
            int columnIndexOrThrow14 = cursor.getColumnIndexOrThrow("prompt");
            int columnIndexOrThrow15 = cursor.getColumnIndexOrThrow("brief");
            int columnIndexOrThrow16 = cursor.getColumnIndexOrThrow("lastUpdateTime");
            int columnIndexOrThrow17 = cursor.getColumnIndexOrThrow("pageCount");
            int columnIndexOrThrow18 = cursor.getColumnIndexOrThrow("episodeCount");
            int columnIndexOrThrow19 = cursor.getColumnIndexOrThrow("salesVolume");
            int columnIndexOrThrow20 = cursor.getColumnIndexOrThrow("clickCount");
            int columnIndexOrThrow21 = cursor.getColumnIndexOrThrow("episodeLastOnlineTime");
            int columnIndexOrThrow22 = cursor.getColumnIndexOrThrow("suitableGroup");
            int columnIndexOrThrow23 = cursor.getColumnIndexOrThrow("category");
            int columnIndexOrThrow24 = cursor.getColumnIndexOrThrow("isMemberOnly");
            int columnIndexOrThrow25 = cursor.getColumnIndexOrThrow("isMemberFree");
            int columnIndexOrThrow26 = cursor.getColumnIndexOrThrow("bossStatus");
            int columnIndexOrThrow27 = cursor.getColumnIndexOrThrow("circleIdType");
            int columnIndexOrThrow28 = cursor.getColumnIndexOrThrow("editorNote");
            int columnIndexOrThrow29 = cursor.getColumnIndexOrThrow("circleId");
            int columnIndexOrThrow30 = cursor.getColumnIndexOrThrow("authorsName");
            int columnIndexOrThrow31 = cursor.getColumnIndexOrThrow("cp");
            // This column name is snake_case (first_episode_id) while the field it fills is
            // firstEpisodeId, so renaming either side means updating this lookup to match.
            int columnIndexOrThrow32 = cursor.getColumnIndexOrThrow("first_episode_id");
            int columnIndexOrThrow33 = cursor.getColumnIndexOrThrow("lastUpdateEpisodeId");
            int columnIndexOrThrow34 = cursor.getColumnIndexOrThrow("lastUpdateEpisodeOrder");
            int columnIndexOrThrow35 = cursor.getColumnIndexOrThrow("latestEpisodeTitle");
            int columnIndexOrThrow36 = cursor.getColumnIndexOrThrow("lastEpisodeCover");
            int columnIndexOrThrow37 = cursor.getColumnIndexOrThrow("comicTags");
            int columnIndexOrThrow38 = cursor.getColumnIndexOrThrow("customTags");
            int columnIndexOrThrow39 = cursor.getColumnIndexOrThrow("comicMark");
            int columnIndexOrThrow40 = cursor.getColumnIndexOrThrow("authorList");
            int columnIndexOrThrow41 = cursor.getColumnIndexOrThrow("cpList");
            int columnIndexOrThrow42 = cursor.getColumnIndexOrThrow("hasGeneralAuth");
            int columnIndexOrThrow43 = cursor.getColumnIndexOrThrow("popularity");
            int columnIndexOrThrow44 = cursor.getColumnIndexOrThrow("favorites");
            int columnIndexOrThrow45 = cursor.getColumnIndexOrThrow("comicSource");
            int columnIndexOrThrow46 = cursor.getColumnIndexOrThrow("memberBookType");
            // columnIndexOrThrow47 is a second name for the isMemberFree index; the row loop reads
            // isMemberFree through it, so both variables point at the same column.
            int columnIndexOrThrow47 = columnIndexOrThrow25;
            int columnIndexOrThrow48 = cursor.getColumnIndexOrThrow("virtualUserId");
            // Presized to the row count; a result with no rows returns an empty list.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                ComicDetailDBean comicDetailDBean = new ComicDetailDBean();
                comicDetailDBean.comicId = cursor.getString(columnIndexOrThrow);
                comicDetailDBean.title = cursor.getString(columnIndexOrThrow2);
                comicDetailDBean.comicType = cursor.getInt(columnIndexOrThrow3);
                comicDetailDBean.serializeStatus = cursor.getInt(columnIndexOrThrow4);
                comicDetailDBean.updateScheduleTitle = cursor.getString(columnIndexOrThrow5);
                comicDetailDBean.publisher = cursor.getString(columnIndexOrThrow6);
                comicDetailDBean.publishTime = cursor.getString(columnIndexOrThrow7);
                comicDetailDBean.pic = cursor.getString(columnIndexOrThrow8);
                // Prices are read as doubles, so fractional values such as 0.5 are kept; comicMark
                // below is read the same way.
                comicDetailDBean.episodePrice = cursor.getDouble(columnIndexOrThrow9);
                comicDetailDBean.comicPrice = cursor.getDouble(columnIndexOrThrow10);
                comicDetailDBean.priceType = cursor.getInt(columnIndexOrThrow11);
                // cpId, clickCount, circleId and favorites are read as longs, like the time
                // columns, so ids and counts beyond the int range stay intact.
                comicDetailDBean.cpId = cursor.getLong(columnIndexOrThrow12);
                comicDetailDBean.fileType = cursor.getInt(columnIndexOrThrow13);
                comicDetailDBean.prompt = cursor.getString(columnIndexOrThrow14);
                comicDetailDBean.brief = cursor.getString(columnIndexOrThrow15);
                comicDetailDBean.lastUpdateTime = cursor.getLong(columnIndexOrThrow16);
                comicDetailDBean.pageCount = cursor.getInt(columnIndexOrThrow17);
                comicDetailDBean.episodeCount = cursor.getInt(columnIndexOrThrow18);
                comicDetailDBean.salesVolume = cursor.getInt(columnIndexOrThrow19);
                comicDetailDBean.clickCount = cursor.getLong(columnIndexOrThrow20);
                comicDetailDBean.episodeLastOnlineTime = cursor.getLong(columnIndexOrThrow21);
                comicDetailDBean.suitableGroup = cursor.getInt(columnIndexOrThrow22);
                comicDetailDBean.category = cursor.getString(columnIndexOrThrow23);
                comicDetailDBean.isMemberOnly = cursor.getInt(columnIndexOrThrow24);
                comicDetailDBean.isMemberFree = cursor.getInt(columnIndexOrThrow47);
                comicDetailDBean.bossStatus = cursor.getInt(columnIndexOrThrow26);
                comicDetailDBean.circleIdType = cursor.getInt(columnIndexOrThrow27);
                comicDetailDBean.editorNote = cursor.getString(columnIndexOrThrow28);
                comicDetailDBean.circleId = cursor.getLong(columnIndexOrThrow29);
                comicDetailDBean.authorsName = cursor.getString(columnIndexOrThrow30);
                comicDetailDBean.cp = cursor.getString(columnIndexOrThrow31);
                comicDetailDBean.firstEpisodeId = cursor.getString(columnIndexOrThrow32);
                comicDetailDBean.lastUpdateEpisodeId = cursor.getString(columnIndexOrThrow33);
                comicDetailDBean.lastUpdateEpisodeOrder = cursor.getInt(columnIndexOrThrow34);
                comicDetailDBean.latestEpisodeTitle = cursor.getString(columnIndexOrThrow35);
                comicDetailDBean.lastEpisodeCover = cursor.getString(columnIndexOrThrow36);
                // Tag columns are stored as text and converted by the dao's converter. Any
                // exception the converter throws propagates out of call() after the catch has
                // closed the cursor.
                comicDetailDBean.comicTags = this.dao.converter.stringListFromJson(cursor.getString(columnIndexOrThrow37));
                comicDetailDBean.customTags = this.dao.converter.stringListFromJson(cursor.getString(columnIndexOrThrow38));
                comicDetailDBean.comicMark = cursor.getDouble(columnIndexOrThrow39);
                // authorList and cpList are likewise built from text, each by its own converter
                // method that matches the field's type.
                comicDetailDBean.authorList = this.dao.converter.authorsFromJson(cursor.getString(columnIndexOrThrow40));
                comicDetailDBean.cpList = this.dao.converter.cpsFromJson(cursor.getString(columnIndexOrThrow41));
                comicDetailDBean.hasGeneralAuth = cursor.getInt(columnIndexOrThrow42);
                // popularity is the last converted column; favorites, right after it, is read as a
                // plain long.
                comicDetailDBean.popularity = this.dao.converter.popularityFromJson(cursor.getString(columnIndexOrThrow43));
                comicDetailDBean.favorites = cursor.getLong(columnIndexOrThrow44);
                comicDetailDBean.comicSource = cursor.getString(columnIndexOrThrow45);
                comicDetailDBean.memberBookType = cursor.getInt(columnIndexOrThrow46);
                comicDetailDBean.virtualUserId = cursor.getString(columnIndexOrThrow48);
                arrayList.add(comicDetailDBean);
            }
            // Closed here on success; the catch below handles every failure path, including
            // converter errors.
            query.close();
            return arrayList;
        } catch (Throwable th) {
            query.close();
            throw th;
        }
    }
}
