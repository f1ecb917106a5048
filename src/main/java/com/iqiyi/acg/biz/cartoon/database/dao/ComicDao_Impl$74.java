/*
 * Runs a prepared query on the DAO's database and converts each result row into a
 * ComicHistoryOperationDBean, keeping the cursor's order. Plain columns are copied field by field,
 * while showNew is turned into a boolean and episodeHistoryList is parsed from JSON text through
 * the DAO's converter. The bound query lives as long as this callable and is released in finalize.
 * Every call() opens a new cursor and closes it in a finally block.
 */
package com.iqiyi.acg.biz.cartoon.database.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class ComicDao_Impl$74 implements Callable<List<ComicHistoryOperationDBean>> {
	/**
	 * Source of the database handle __db and of the converter that parses the episode history
	 * JSON.
	 */
	final ComicDao_Impl dao;
	/**
	 * Bound query supplied at construction; call() executes it and finalize() releases it.
	 */
	final RoomSQLiteQuery statement;

	ComicDao_Impl$74(ComicDao_Impl impl, RoomSQLiteQuery query) {
		dao = impl;
		statement = query;
	}

	/**
	 * Freeing the statement here rather than in call() lets the callable be run repeatedly against
	 * the same bound query.
	 */
	@Override
	protected void finalize() {
		statement.release();
	}

	@Override
	public List<ComicHistoryOperationDBean> call() throws Exception {
		// One variable reused across rows; each row sets it before it is stored in showNew.
		boolean bool;
		// If executing the query throws, control never enters the try, so there is no cursor to
		// close.
		Cursor cursor = dao.__db.query(statement);
		try {
			// Columns are resolved by name once, up front; an absent column throws
			// IllegalArgumentException, and the cursor is closed on the way out.
			int comicIdIndex = cursor.getColumnIndexOrThrow("comicId");
			int userIdIndex = cursor.getColumnIndexOrThrow("userId");
			int syncStatusIndex = cursor.getColumnIndexOrThrow("syncStatus");
			int coverUrlIndex = cursor.getColumnIndexOrThrow("coverUrl");
			int titleIndex = cursor.getColumnIndexOrThrow("title");
			int authorIndex = cursor.getColumnIndexOrThrow("author");
			int currentChapterIdIndex = cursor.getColumnIndexOrThrow("currentChapterId");
			int currentChapterTitleIndex = cursor.getColumnIndexOrThrow("currentChapterTitle");
			int chapterTitleIndex = cursor.getColumnIndexOrThrow("chapterTitle");
			int latestChapterTitleIndex = cursor.getColumnIndexOrThrow("latestChapterTitle");
			int latestChapterIdIndex = cursor.getColumnIndexOrThrow("latestChapterId");
			int recordTimeIndex = cursor.getColumnIndexOrThrow("recordTime");
			int readImageIndexIndex = cursor.getColumnIndexOrThrow("readImageIndex");
			int finishStateIndex = cursor.getColumnIndexOrThrow("finishState");
			int episodesTotalCountIndex = cursor.getColumnIndexOrThrow("episodesTotalCount");
			int showNewIndex = cursor.getColumnIndexOrThrow("showNew");
			int typeIndex = cursor.getColumnIndexOrThrow("type");
			int serverIdIndex = cursor.getColumnIndexOrThrow("serverId");
			int extIndex = cursor.getColumnIndexOrThrow("ext");
			int volumeIdIndex = cursor.getColumnIndexOrThrow("volumeId");
			int availableStatusIndex = cursor.getColumnIndexOrThrow("availableStatus");
			int episodeHistoryListIndex = cursor.getColumnIndexOrThrow("episodeHistoryList");
			int albumIdIndex = cursor.getColumnIndexOrThrow("album_id");
			int videoVerticalIndex = cursor.getColumnIndexOrThrow("video_vertical");
			// Capacity matches the row count; an empty result gives an empty list rather than
			// null.
			ArrayList<ComicHistoryOperationDBean> arrayList = new ArrayList<>(cursor.getCount());
			while (true) {
				if (cursor.moveToNext()) {
					ComicHistoryOperationDBean comicHistoryOperationDBean = new ComicHistoryOperationDBean();
					comicHistoryOperationDBean.comicId = cursor.getString(comicIdIndex);
					comicHistoryOperationDBean.userId = cursor.getString(userIdIndex);
					comicHistoryOperationDBean.syncStatus = cursor.getInt(syncStatusIndex);
					comicHistoryOperationDBean.coverUrl = cursor.getString(coverUrlIndex);
					comicHistoryOperationDBean.title = cursor.getString(titleIndex);
					comicHistoryOperationDBean.author = cursor.getString(authorIndex);
					comicHistoryOperationDBean.currentChapterId = cursor.getString(currentChapterIdIndex);
					comicHistoryOperationDBean.currentChapterTitle = cursor.getString(currentChapterTitleIndex);
					comicHistoryOperationDBean.chapterTitle = cursor.getString(chapterTitleIndex);
					comicHistoryOperationDBean.latestChapterTitle = cursor.getString(latestChapterTitleIndex);
					comicHistoryOperationDBean.latestChapterId = cursor.getString(latestChapterIdIndex);
					comicHistoryOperationDBean.recordTime = cursor.getLong(recordTimeIndex);
					comicHistoryOperationDBean.readImageIndex = cursor.getInt(readImageIndexIndex);
					comicHistoryOperationDBean.finishState = cursor.getInt(finishStateIndex);
					comicHistoryOperationDBean.episodesTotalCount = cursor.getString(episodesTotalCountIndex);
					// The integer showNew column becomes a boolean: 0 maps to false and any other
					// value, for example 1, maps to true.
					if (cursor.getInt(showNewIndex) != 0) {
						bool = true;
					} else {
						bool = false;
					}
					comicHistoryOperationDBean.showNew = bool;
					comicHistoryOperationDBean.type = cursor.getString(typeIndex);
					comicHistoryOperationDBean.serverId = cursor.getString(serverIdIndex);
					comicHistoryOperationDBean.ext = cursor.getString(extIndex);
					comicHistoryOperationDBean.volumeId = cursor.getLong(volumeIdIndex);
					comicHistoryOperationDBean.availableStatus = cursor.getInt(availableStatusIndex);
					// The episode history is kept as JSON text in one column and converted into a
					// list by the DAO's converter; if conversion throws, the exception propagates
					// after the cursor is closed.
					String str = cursor.getString(episodeHistoryListIndex);
					comicHistoryOperationDBean.episodeHistoryList = dao.converter.stringListFromJson(str);
					// album_id is stored in albumId, but video_vertical keeps its column name as
					// the field name.
					comicHistoryOperationDBean.albumId = cursor.getString(albumIdIndex);
					comicHistoryOperationDBean.video_vertical = cursor.getInt(videoVerticalIndex);
					arrayList.add(comicHistoryOperationDBean);
					continue;
				}
				// Returned when moveToNext finds no further row.
				return arrayList;
			}
		} finally {
			cursor.close();
		}
	}
}
