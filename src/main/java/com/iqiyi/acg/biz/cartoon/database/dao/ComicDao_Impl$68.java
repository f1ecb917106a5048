/*
 * Runs one prepared query against the DAO's database and turns every result row into a
 * ComicCollectOperationDBean, returning them in cursor order. The bound query is kept from
 * construction until this object is finalized, so call() can run more than once. Each run opens
 * its own cursor and closes it before returning or throwing.
 */
package com.iqiyi.acg.biz.cartoon.database.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class ComicDao_Impl$68 implements Callable<List<ComicCollectOperationDBean>> {
	/**
	 * Owning DAO; only its __db handle is used here, to execute the statement.
	 */
	final ComicDao_Impl dao;
	/**
	 * Prepared query with its arguments already bound; this class executes and releases it but
	 * never changes its bindings.
	 */
	final RoomSQLiteQuery statement;

	ComicDao_Impl$68(ComicDao_Impl impl, RoomSQLiteQuery query) {
		dao = impl;
		statement = query;
	}

	/**
	 * The statement is released here rather than at the end of call(), so repeated calls reuse the
	 * same bound query; release happens only when the callable is garbage collected.
	 */
	@Override
	protected void finalize() {
		statement.release();
	}

	@Override
	public List<ComicCollectOperationDBean> call() throws Exception {
		// The cursor starts before the first row; if the query itself throws, the try has not been
		// entered, so there is no cursor to close.
		Cursor cursor = dao.__db.query(statement);
		try {
			// Column positions are looked up once by name rather than per row; a missing column
			// makes getColumnIndexOrThrow throw IllegalArgumentException, and the finally block
			// still closes the cursor.
			int typeIndex = cursor.getColumnIndexOrThrow("type");
			int comicIdIndex = cursor.getColumnIndexOrThrow("comicId");
			int userIdIndex = cursor.getColumnIndexOrThrow("userId");
			int comicTitleIndex = cursor.getColumnIndexOrThrow("comicTitle");
			int collectTimeIndex = cursor.getColumnIndexOrThrow("collectTime");
			int imageUrlIndex = cursor.getColumnIndexOrThrow("imageUrl");
			int syncStatusIndex = cursor.getColumnIndexOrThrow("syncStatus");
			int currentEpisodeTitleIndex = cursor.getColumnIndexOrThrow("currentEpisodeTitle");
			int latestEpisodeIdIndex = cursor.getColumnIndexOrThrow("latestEpisodeId");
			int totalCountIndex = cursor.getColumnIndexOrThrow("totalCount");
			int isFinishedIndex = cursor.getColumnIndexOrThrow("isFinished");
			int serverIdIndex = cursor.getColumnIndexOrThrow("serverId");
			int extIndex = cursor.getColumnIndexOrThrow("ext");
			int currentEpisodeIdIndex = cursor.getColumnIndexOrThrow("currentEpisodeId");
			int latestEpisodeTitleIndex = cursor.getColumnIndexOrThrow("latestEpisodeTitle");
			int readImageIndexIndex = cursor.getColumnIndexOrThrow("readImageIndex");
			int volumeIdIndex = cursor.getColumnIndexOrThrow("volumeId");
			int authorIndex = cursor.getColumnIndexOrThrow("author");
			int availableStatusIndex = cursor.getColumnIndexOrThrow("availableStatus");
			int lastChapterTitleIndex = cursor.getColumnIndexOrThrow("lastChapterTitle");
			int promptIndex = cursor.getColumnIndexOrThrow("prompt");
			int lastUpdateTimeIndex = cursor.getColumnIndexOrThrow("lastUpdateTime");
			int opTimeIndex = cursor.getColumnIndexOrThrow("op_time");
			// Presized to the row count; a query that matches no rows yields an empty list, never
			// null.
			ArrayList<ComicCollectOperationDBean> arrayList = new ArrayList<>(cursor.getCount());
			while (true) {
				// moveToNext advances one row and returns false after the last row, which leads to
				// the return below and ends the loop.
				if (cursor.moveToNext()) {
					ComicCollectOperationDBean comicCollectOperationDBean = new ComicCollectOperationDBean();
					comicCollectOperationDBean.type = cursor.getString(typeIndex);
					// The comicId column fills the bean's id field and comicTitle fills title, so
					// the column names and field names differ here.
					comicCollectOperationDBean.id = cursor.getString(comicIdIndex);
					comicCollectOperationDBean.userId = cursor.getString(userIdIndex);
					comicCollectOperationDBean.title = cursor.getString(comicTitleIndex);
					comicCollectOperationDBean.collectTime = cursor.getLong(collectTimeIndex);
					comicCollectOperationDBean.imageUrl = cursor.getString(imageUrlIndex);
					comicCollectOperationDBean.syncStatus = cursor.getInt(syncStatusIndex);
					comicCollectOperationDBean.currentEpisodeTitle = cursor.getString(currentEpisodeTitleIndex);
					comicCollectOperationDBean.latestEpisodeId = cursor.getString(latestEpisodeIdIndex);
					// totalCount and isFinished are read as text rather than numbers, so callers
					// receive whatever string the row holds.
					comicCollectOperationDBean.totalCount = cursor.getString(totalCountIndex);
					comicCollectOperationDBean.isFinished = cursor.getString(isFinishedIndex);
					comicCollectOperationDBean.serverId = cursor.getString(serverIdIndex);
					comicCollectOperationDBean.ext = cursor.getString(extIndex);
					comicCollectOperationDBean.currentEpisodeId = cursor.getString(currentEpisodeIdIndex);
					comicCollectOperationDBean.latestEpisodeTitle = cursor.getString(latestEpisodeTitleIndex);
					comicCollectOperationDBean.readImageIndex = cursor.getInt(readImageIndexIndex);
					comicCollectOperationDBean.volumeId = cursor.getLong(volumeIdIndex);
					comicCollectOperationDBean.author = cursor.getString(authorIndex);
					comicCollectOperationDBean.availableStatus = cursor.getInt(availableStatusIndex);
					comicCollectOperationDBean.lastChapterTitle = cursor.getString(lastChapterTitleIndex);
					comicCollectOperationDBean.prompt = cursor.getString(promptIndex);
					comicCollectOperationDBean.lastUpdateTime = cursor.getLong(lastUpdateTimeIndex);
					// The snake_case column op_time maps to the camelCase field opTime.
					comicCollectOperationDBean.opTime = cursor.getLong(opTimeIndex);
					arrayList.add(comicCollectOperationDBean);
					continue;
				}
				return arrayList;
			}
		} finally {
			cursor.close();
		}
	}
}
