package com.iqiyi.acg.biz.cartoon.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogPictureDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comicdownload.ComicDownloadEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.util.ComicDBConverter;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ComicDao_Impl extends ComicDao {
  /**
   * The converter turns JSON text columns back into lists on read, for episodeHistoryList and
   * image_url_list.
   */
  final ComicDBConverter __converter = new ComicDBConverter();

  final RoomDatabase __db;

  private final EntityInsertionAdapter __firstInsertionAdapter;

  private final EntityInsertionAdapter __secondInsertionAdapter;

  private final EntityInsertionAdapter __thirdInsertionAdapter;

  private final EntityInsertionAdapter __fourthInsertionAdapter;

  private final EntityInsertionAdapter<ComicCollectOperationDBean> __insertionAdapterOfComicCollectOperationDBean;

  private final EntityInsertionAdapter<ComicHistoryOperationDBean> __insertionAdapterOfComicHistoryOperationDBean;

  private final EntityInsertionAdapter<ComicHistoryOperationDBean> __insertionAdapterOfComicHistoryOperationDBean_1;

  private final EntityInsertionAdapter __eighthInsertionAdapter;

  private final EntityInsertionAdapter __ninthInsertionAdapter;

  private final EntityInsertionAdapter __tenthInsertionAdapter;

  private final EntityInsertionAdapter __eleventhInsertionAdapter;

  private final EntityInsertionAdapter<ComicDownloadEntity> __insertionAdapterOfComicDownloadEntity;

  private final EntityDeletionOrUpdateAdapter<ComicHistoryOperationDBean> __deletionAdapterOfComicHistoryOperationDBean;

  private final EntityDeletionOrUpdateAdapter<ComicCollectOperationDBean> __deletionAdapterOfComicCollectOperationDBean;

  private final EntityDeletionOrUpdateAdapter<ComicHistoryOperationDBean> __updateAdapterOfComicHistoryOperationDBean;

  private final EntityDeletionOrUpdateAdapter<ComicCollectOperationDBean> __updateAdapterOfComicCollectOperationDBean;

  private final SharedSQLiteStatement __preparedStmtOfClearCollectUpdate;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCollectUpdateUser;

  @Override
  public void deleteHistoryOperations(List<ComicHistoryOperationDBean> list) {
    // The whole list is removed in one transaction. If any row throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every delete in the call. An empty list commits with
    // no change.
    __db.beginTransaction();
    try {
      __deletionAdapterOfComicHistoryOperationDBean.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCollectOperations(List<ComicCollectOperationDBean> list) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfComicCollectOperationDBean.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateHistoryOperations(List<ComicHistoryOperationDBean> list) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple returns the number of rows actually changed. Items whose key matches no row
      // add 0, so the total can be less than list.size(): three items with one absent gives 2.
      _total += __updateAdapterOfComicHistoryOperationDBean.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateCollectOperations(List<ComicCollectOperationDBean> list) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // The count covers only rows that existed and were rewritten; items with no matching row do
      // not add to it.
      _total += __updateAdapterOfComicCollectOperationDBean.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ComicCollectOperationDBean> queryCollectOperationsByComic(String userId,
      String comicId) {
    // LIMIT 1 caps the result at one element. Callers get an empty list when the user has no
    // collect record for the comic.
    final String _sql = "SELECT * FROM ComicCollectOperationDBean WHERE userId = ? AND comicId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Null is bound as SQL NULL. "= NULL" is never true in SQLite, so a null userId or comicId
    // returns an empty list, even for rows whose columns are NULL.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (comicId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, comicId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // All column indexes are looked up once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks any listed column, so every column here must
      // exist in the schema.
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      // Column names and field names differ here: "comicId" fills id, and "comicTitle" fills title
      // a few lines below.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("comicId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("comicTitle");
      final int _cursorIndexOfCollectTime = _cursor.getColumnIndexOrThrow("collectTime");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("imageUrl");
      final int _cursorIndexOfSyncStatus = _cursor.getColumnIndexOrThrow("syncStatus");
      final int _cursorIndexOfCurrentEpisodeTitle = _cursor.getColumnIndexOrThrow("currentEpisodeTitle");
      final int _cursorIndexOfLatestEpisodeId = _cursor.getColumnIndexOrThrow("latestEpisodeId");
      final int _cursorIndexOfTotalCount = _cursor.getColumnIndexOrThrow("totalCount");
      final int _cursorIndexOfIsFinished = _cursor.getColumnIndexOrThrow("isFinished");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
      final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
      final int _cursorIndexOfCurrentEpisodeId = _cursor.getColumnIndexOrThrow("currentEpisodeId");
      final int _cursorIndexOfLatestEpisodeTitle = _cursor.getColumnIndexOrThrow("latestEpisodeTitle");
      final int _cursorIndexOfReadImageIndex = _cursor.getColumnIndexOrThrow("readImageIndex");
      final int _cursorIndexOfVolumeId = _cursor.getColumnIndexOrThrow("volumeId");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
      final int _cursorIndexOfAvailableStatus = _cursor.getColumnIndexOrThrow("availableStatus");
      final int _cursorIndexOfLastChapterTitle = _cursor.getColumnIndexOrThrow("lastChapterTitle");
      final int _cursorIndexOfPrompt = _cursor.getColumnIndexOrThrow("prompt");
      final int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("lastUpdateTime");
      final int _cursorIndexOfOpTime = _cursor.getColumnIndexOrThrow("op_time");
      // The list is sized from the cursor's row count, which under LIMIT 1 is 0 or 1.
      final List<ComicCollectOperationDBean> _result = new ArrayList<ComicCollectOperationDBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ComicCollectOperationDBean _item;
        _item = new ComicCollectOperationDBean();
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        // getLong and getInt return 0 for a NULL column, so absent times and counts read as 0
        // rather than failing.
        _item.collectTime = _cursor.getLong(_cursorIndexOfCollectTime);
        _item.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        _item.syncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
        _item.currentEpisodeTitle = _cursor.getString(_cursorIndexOfCurrentEpisodeTitle);
        _item.latestEpisodeId = _cursor.getString(_cursorIndexOfLatestEpisodeId);
        _item.totalCount = _cursor.getString(_cursorIndexOfTotalCount);
        _item.isFinished = _cursor.getString(_cursorIndexOfIsFinished);
        _item.serverId = _cursor.getString(_cursorIndexOfServerId);
        _item.ext = _cursor.getString(_cursorIndexOfExt);
        _item.currentEpisodeId = _cursor.getString(_cursorIndexOfCurrentEpisodeId);
        _item.latestEpisodeTitle = _cursor.getString(_cursorIndexOfLatestEpisodeTitle);
        _item.readImageIndex = _cursor.getInt(_cursorIndexOfReadImageIndex);
        _item.volumeId = _cursor.getLong(_cursorIndexOfVolumeId);
        _item.author = _cursor.getString(_cursorIndexOfAuthor);
        _item.availableStatus = _cursor.getInt(_cursorIndexOfAvailableStatus);
        _item.lastChapterTitle = _cursor.getString(_cursorIndexOfLastChapterTitle);
        _item.prompt = _cursor.getString(_cursorIndexOfPrompt);
        _item.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
        _item.opTime = _cursor.getLong(_cursorIndexOfOpTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released. After release the statement goes
      // back to Room's shared pool and must not be touched again.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ComicHistoryOperationDBean> queryHistoryOperationsForComic(String userId,
      String comicId) {
    // Same pattern as the collect lookup: at most one row per user and comic, and an empty list
    // when none match.
    final String _sql = "SELECT * FROM ComicHistoryOperationDBean WHERE userId = ? AND comicId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    if (comicId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, comicId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfSyncStatus = _cursor.getColumnIndexOrThrow("syncStatus");
      final int _cursorIndexOfCoverUrl = _cursor.getColumnIndexOrThrow("coverUrl");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
      final int _cursorIndexOfCurrentChapterId = _cursor.getColumnIndexOrThrow("currentChapterId");
      final int _cursorIndexOfCurrentChapterTitle = _cursor.getColumnIndexOrThrow("currentChapterTitle");
      final int _cursorIndexOfChapterTitle = _cursor.getColumnIndexOrThrow("chapterTitle");
      final int _cursorIndexOfLatestChapterTitle = _cursor.getColumnIndexOrThrow("latestChapterTitle");
      final int _cursorIndexOfLatestChapterId = _cursor.getColumnIndexOrThrow("latestChapterId");
      final int _cursorIndexOfRecordTime = _cursor.getColumnIndexOrThrow("recordTime");
      final int _cursorIndexOfReadImageIndex = _cursor.getColumnIndexOrThrow("readImageIndex");
      final int _cursorIndexOfFinishState = _cursor.getColumnIndexOrThrow("finishState");
      final int _cursorIndexOfEpisodesTotalCount = _cursor.getColumnIndexOrThrow("episodesTotalCount");
      final int _cursorIndexOfShowNew = _cursor.getColumnIndexOrThrow("showNew");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("serverId");
      final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
      final int _cursorIndexOfVolumeId = _cursor.getColumnIndexOrThrow("volumeId");
      final int _cursorIndexOfAvailableStatus = _cursor.getColumnIndexOrThrow("availableStatus");
      final int _cursorIndexOfEpisodeHistoryList = _cursor.getColumnIndexOrThrow("episodeHistoryList");
      final int _cursorIndexOfAlbumId = _cursor.getColumnIndexOrThrow("album_id");
      final int _cursorIndexOfVideoVertical = _cursor.getColumnIndexOrThrow("video_vertical");
      // With LIMIT 1 the capacity here is 0 or 1.
      final List<ComicHistoryOperationDBean> _result = new ArrayList<ComicHistoryOperationDBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ComicHistoryOperationDBean _item;
        _item = new ComicHistoryOperationDBean();
        _item.comicId = _cursor.getString(_cursorIndexOfComicId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _item.syncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
        _item.coverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.author = _cursor.getString(_cursorIndexOfAuthor);
        _item.currentChapterId = _cursor.getString(_cursorIndexOfCurrentChapterId);
        _item.currentChapterTitle = _cursor.getString(_cursorIndexOfCurrentChapterTitle);
        _item.chapterTitle = _cursor.getString(_cursorIndexOfChapterTitle);
        _item.latestChapterTitle = _cursor.getString(_cursorIndexOfLatestChapterTitle);
        _item.latestChapterId = _cursor.getString(_cursorIndexOfLatestChapterId);
        _item.recordTime = _cursor.getLong(_cursorIndexOfRecordTime);
        _item.readImageIndex = _cursor.getInt(_cursorIndexOfReadImageIndex);
        _item.finishState = _cursor.getInt(_cursorIndexOfFinishState);
        _item.episodesTotalCount = _cursor.getString(_cursorIndexOfEpisodesTotalCount);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowNew);
        // showNew is stored as an integer. Any non-zero value reads as true, and a NULL column
        // reads as 0 and so as false.
        _item.showNew = _tmp != 0;
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.serverId = _cursor.getString(_cursorIndexOfServerId);
        _item.ext = _cursor.getString(_cursorIndexOfExt);
        _item.volumeId = _cursor.getLong(_cursorIndexOfVolumeId);
        _item.availableStatus = _cursor.getInt(_cursorIndexOfAvailableStatus);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEpisodeHistoryList);
        // episodeHistoryList lives in one text column as JSON and is turned back into a list by
        // the shared converter.
        _item.episodeHistoryList = __converter.stringListFromJson(_tmp_1);
        _item.albumId = _cursor.getString(_cursorIndexOfAlbumId);
        _item.video_vertical = _cursor.getInt(_cursorIndexOfVideoVertical);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAllCollectUpdates() {
    // The shared statement is taken before the transaction and given back in finally, after
    // endTransaction. It returns for reuse even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearCollectUpdate.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearCollectUpdate.release(_stmt);
    }
  }

  @Override
  public void reassignCollectOperationsUser(String oldUserId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCollectUpdateUser.acquire();
    __db.beginTransaction();
    try {
      // The statement takes the same user id for both of its parameters.
      int _argIndex = 1;
      // A null oldUserId binds NULL in both slots, so any comparison on it in the statement
      // matches no rows.
      if (oldUserId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, oldUserId);
      }
      _argIndex = 2;
      if (oldUserId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, oldUserId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCollectUpdateUser.release(_stmt);
    }
  }

  @Override
  public List<Long> insertCollectOperations(List<ComicCollectOperationDBean> list) {
    __db.beginTransaction();
    try {
      // One row id comes back per item, in the same order as the input list. The list is returned
      // only after the transaction is marked successful.
      List<Long> _result = __insertionAdapterOfComicCollectOperationDBean.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertDownloads(List<ComicDownloadEntity> list) {
    __db.beginTransaction();
    try {
      // All downloads are written in one transaction, so a failure on any entity leaves none of
      // them stored.
      __insertionAdapterOfComicDownloadEntity.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertHistoryOperationList(List<ComicHistoryOperationDBean> list) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfComicHistoryOperationDBean.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertHistoryOperationsIgnoring(List<ComicHistoryOperationDBean> list) {
    __db.beginTransaction();
    try {
      // This uses a different insertion adapter from insertHistoryOperationList, though both write
      // ComicHistoryOperationDBean. Keep each method paired with its own adapter.
      __insertionAdapterOfComicHistoryOperationDBean_1.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ComicCatalogPictureDBean> queryPicturesByComic(String comicId) {
    // Pages come back in ascending pageOrder. Rows that share a pageOrder have no defined order
    // among themselves.
    final String _sql = "SELECT * FROM ComicCatalogPictureDBean WHERE comicId = ? ORDER BY pageOrder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (comicId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, comicId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUuid = _cursor.getColumnIndexOrThrow("uuid");
      final int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
      final int _cursorIndexOfEpisodeId = _cursor.getColumnIndexOrThrow("episodeId");
      final int _cursorIndexOfPageOrder = _cursor.getColumnIndexOrThrow("pageOrder");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfImageType = _cursor.getColumnIndexOrThrow("imageType");
      final int _cursorIndexOfImageQuality = _cursor.getColumnIndexOrThrow("imageQuality");
      final int _cursorIndexOfDownloaded = _cursor.getColumnIndexOrThrow("downloaded");
      final int _cursorIndexOfImageUrlDatas = _cursor.getColumnIndexOrThrow("imageUrlDatas");
      final int _cursorIndexOfImageUrlList = _cursor.getColumnIndexOrThrow("image_url_list");
      final List<ComicCatalogPictureDBean> _result = new ArrayList<ComicCatalogPictureDBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ComicCatalogPictureDBean _item;
        _item = new ComicCatalogPictureDBean();
        _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        _item.comicId = _cursor.getString(_cursorIndexOfComicId);
        _item.episodeId = _cursor.getString(_cursorIndexOfEpisodeId);
        // pageOrder, size and the dimensions read as 0 when their columns hold NULL.
        _item.pageOrder = _cursor.getInt(_cursorIndexOfPageOrder);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.size = _cursor.getLong(_cursorIndexOfSize);
        _item.height = _cursor.getInt(_cursorIndexOfHeight);
        _item.width = _cursor.getInt(_cursorIndexOfWidth);
        _item.imageType = _cursor.getInt(_cursorIndexOfImageType);
        _item.imageQuality = _cursor.getInt(_cursorIndexOfImageQuality);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
        _item.downloaded = _tmp != 0;
        _item.imageUrlDatas = _cursor.getString(_cursorIndexOfImageUrlDatas);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfImageUrlList);
        // Only image_url_list goes through the converter. imageUrlDatas is kept as the raw stored
        // string.
        _item.imageUrlList = __converter.imageUrlListFromJson(_tmp_1);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
