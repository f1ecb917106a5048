/*
 * Executes a bound query on the DAO's database and builds one ComicHistoryOperationDBean per
 * result row, in cursor order. Most columns copy straight into fields. showNew is turned from an
 * integer into a boolean, and episodeHistoryList is decoded from JSON text through the DAO's
 * converter. The query stays bound until this callable is finalized, and each call() closes its
 * own cursor before returning or throwing.
 */
package com.iqiyi.acg.biz.cartoon.database.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class ComicDao_Impl$73 implements Callable<List<ComicHistoryOperationDBean>> {
	/**
	 * DAO that provides both the database handle __db and the converter used for the episode
	 * history column.
	 */
	final ComicDao_Impl dao;
	/**
	 * Prepared query with bound arguments; executed by call() and released only by finalize().
	 */
	final RoomSQLiteQuery statement;

	ComicDao_Impl$73(ComicDao_Impl impl, RoomSQLiteQuery query) {
		dao = impl;
		statement = query;
	}

	/**
	 * Release is deferred to finalization so the same bound query can be executed by any number of
	 * call() invocations.
	 */
	@Override
	protected void finalize() {
		statement.release();
	}

	@Override
	public List<ComicHistoryOperationDBean> call() throws Exception {
		// Declared outside the loop and reassigned for each row from the showNew column.
		boolean bool;
		// A failure while running the query propagates before the try block, so no cursor is left
		// open.
		Cursor cursor = dao.__db.query(statement);
		try {
			// Each column position is looked up once before the loop; a missing column throws
			// IllegalArgumentException and the finally block still closes the cursor.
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
			// Sized to the row count; zero rows produce an empty list, never null.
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
					// showNew is stored as an integer; any nonzero value becomes true, so 1 or 2
					// give true and 0 gives false.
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
					// episodeHistoryList is stored as a single JSON text column and decoded into a
					// list by the DAO's converter; any exception the converter throws leaves
					// call() after the cursor is closed.
					String str = cursor.getString(episodeHistoryListIndex);
					comicHistoryOperationDBean.episodeHistoryList = dao.converter.stringListFromJson(str);
					// Snake_case columns map differently: album_id fills albumId, while
					// video_vertical keeps its name as the field.
					comicHistoryOperationDBean.albumId = cursor.getString(albumIdIndex);
					comicHistoryOperationDBean.video_vertical = cursor.getInt(videoVerticalIndex);
					arrayList.add(comicHistoryOperationDBean);
					continue;
				}
				// Reached once moveToNext reports no more rows.
				return arrayList;
			}
		} finally {
			cursor.close();
		}
	}
}
