package com.iqiyi.acg.biz.cartoon.database.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.iqiyi.acg.biz.cartoon.database.bean.cache.CacheTimestamp;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectUpdateDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.history.LightningHistoryDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;
import com.iqiyi.acg.biz.cartoon.database.util.ComicDBConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO implementation over the comic, history, novel and cache tables. Every write runs in its
 * own transaction, and every query closes its cursor and releases its statement in a finally
 * block.
 */
public final class ComicDao_Impl extends ComicDao {
  final ComicDBConverter __converter = new ComicDBConverter();

  final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfComicCollectOperationDBean;

  private final EntityInsertionAdapter __insertionAdapterOfComicCollectUpdateDBean;

  private final EntityInsertionAdapter __insertionAdapterOfComicCollectSingleDBean;

  private final EntityInsertionAdapter __insertionAdapterOfComicHistorySingleDBean;

  private final EntityInsertionAdapter __insertionAdapterOfComicHistoryOperationDBean;

  private final EntityInsertionAdapter __insertionAdapterOfLightningCatalogEntity;

  private final EntityInsertionAdapter __insertionAdapterOfLightningDetailEntity;

  private final EntityInsertionAdapter __insertionAdapterOfLightningRecommendEntity;

  private final EntityInsertionAdapter __insertionAdapterOfCacheTimestamp;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByIdStatement2;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByIdAndKey;

  private final SharedSQLiteStatement __preparedStmtOfDeleteLightningHistory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteNovelCatalog;

  @Override
  public long insertHistoryOperation(final ComicHistoryOperationDBean historyOperationDBean) {
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the inserted row.
      final long _result = __insertionAdapterOfComicHistoryOperationDBean.insertAndReturnId(historyOperationDBean);
      // Without this call, endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertLightningCatalog(final LightningCatalogEntity entity) {
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfLightningCatalogEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertLightningDetail(final LightningDetailEntity entity) {
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfLightningDetailEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertLightningRecommend(final LightningRecommendEntity entity) {
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfLightningRecommendEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePicturesByEpisodes(final List<String> episodeIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ComicCatalogPictureDBean WHERE episodeId IN (");
    final int _inputSize = episodeIds.size();
    // One placeholder per element, so three ids give "IN (?,?,?)". A list longer than SQLite's
    // host-parameter limit fails when the statement is compiled.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // SQLite bind indexes start at 1, not 0.
    int _argIndex = 1;
    for (String _item : episodeIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertCacheTimestamp(final CacheTimestamp type) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfCacheTimestamp.insert(type);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ComicCollectOperationDBean> queryAllCollectOperations() {
    final String _sql = "SELECT * FROM ComicCollectOperationDBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if a column is renamed or dropped,
      // so schema changes surface here at query time.
      final int _cursorIndexOfOpType = _cursor.getColumnIndexOrThrow("type");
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
      // Presized to the row count so that adding rows does not regrow the list.
      final List<ComicCollectOperationDBean> _result = new ArrayList<ComicCollectOperationDBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ComicCollectOperationDBean _item;
        _item = new ComicCollectOperationDBean();
        _item.type = _cursor.getString(_cursorIndexOfOpType);
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        // A NULL in a numeric column is read as 0 by getLong and getInt. A NULL in a text column
        // is read as null.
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
      // The cursor is closed before the statement is released, so the pooled query object is not
      // reused while still being read.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteCatalogEpisodesByComic(final String id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserId.acquire();
    __db.beginTransaction();
    try {
      if (id == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release happens after endTransaction and also on failure, so the shared statement always
      // returns to the pool.
      __preparedStmtOfDeleteByUserId.release(_stmt);
    }
  }

  @Override
  public List<LightningHistoryDBean> queryAllLightningHistory() {
    final String _sql = "SELECT * FROM LightningHistoryDBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAuthor = _cursor.getColumnIndexOrThrow("author");
      final int _cursorIndexOfBrief = _cursor.getColumnIndexOrThrow("brief");
      final int _cursorIndexOfAvailableStatus = _cursor.getColumnIndexOrThrow("availableStatus");
      final int _cursorIndexOfCover = _cursor.getColumnIndexOrThrow("cover");
      final int _cursorIndexOfLastModifyTime = _cursor.getColumnIndexOrThrow("lastModifyTime");
      final int _cursorIndexOfReadUpdateTime = _cursor.getColumnIndexOrThrow("readUpdateTime");
      final int _cursorIndexOfSerializeStatus = _cursor.getColumnIndexOrThrow("serializeStatus");
      final int _cursorIndexOfLastChapterId = _cursor.getColumnIndexOrThrow("lastChapterId");
      final int _cursorIndexOfLastChapterName = _cursor.getColumnIndexOrThrow("lastChapterName");
      final int _cursorIndexOfLastChapterOrder = _cursor.getColumnIndexOrThrow("lastChapterOrder");
      final int _cursorIndexOfVolumeId = _cursor.getColumnIndexOrThrow("volumeId");
      final int _cursorIndexOfChapterId = _cursor.getColumnIndexOrThrow("chapterId");
      final int _cursorIndexOfReadChapterId = _cursor.getColumnIndexOrThrow("readChapterId");
      final int _cursorIndexOfReadChapterName = _cursor.getColumnIndexOrThrow("readChapterName");
      final int _cursorIndexOfReadChapterOrder = _cursor.getColumnIndexOrThrow("readChapterOrder");
      final int _cursorIndexOfPage = _cursor.getColumnIndexOrThrow("page");
      final List<LightningHistoryDBean> _result = new ArrayList<LightningHistoryDBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LightningHistoryDBean _item;
        _item = new LightningHistoryDBean();
        _item.userId = _cursor.getString(_cursorIndexOfUserId);
        _item.bookId = _cursor.getString(_cursorIndexOfBookId);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.author = _cursor.getString(_cursorIndexOfAuthor);
        _item.brief = _cursor.getString(_cursorIndexOfBrief);
        _item.availableStatus = _cursor.getString(_cursorIndexOfAvailableStatus);
        _item.cover = _cursor.getString(_cursorIndexOfCover);
        _item.lastModifyTime = _cursor.getLong(_cursorIndexOfLastModifyTime);
        _item.readUpdateTime = _cursor.getLong(_cursorIndexOfReadUpdateTime);
        _item.serializeStatus = _cursor.getInt(_cursorIndexOfSerializeStatus);
        _item.lastChapterId = _cursor.getString(_cursorIndexOfLastChapterId);
        _item.lastChapterName = _cursor.getString(_cursorIndexOfLastChapterName);
        _item.lastChapterOrder = _cursor.getInt(_cursorIndexOfLastChapterOrder);
        _item.volumeId = _cursor.getString(_cursorIndexOfVolumeId);
        _item.chapterId = _cursor.getString(_cursorIndexOfChapterId);
        _item.readChapterId = _cursor.getString(_cursorIndexOfReadChapterId);
        _item.readChapterName = _cursor.getString(_cursorIndexOfReadChapterName);
        _item.readChapterOrder = _cursor.getInt(_cursorIndexOfReadChapterOrder);
        _item.page = _cursor.getInt(_cursorIndexOfPage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteHistoryOperationsExcludingUsers(final String[] ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ComicHistoryOperationDBean WHERE userId NOT IN (");
    final int _inputSize = ids.length;
    // Placeholder count must equal ids.length, or the binding loop below would run past the
    // compiled parameters.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ComicCollectUpdateDBean> queryAllCollectUpdates() {
    final String _sql = "SELECT * FROM ComicCollectUpdateDBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
      final int _cursorIndexOfLatestEpisodeId = _cursor.getColumnIndexOrThrow("latestEpisodeId");
      final int _cursorIndexOfShowNew = _cursor.getColumnIndexOrThrow("showNew");
      final List<ComicCollectUpdateDBean> _result = new ArrayList<ComicCollectUpdateDBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ComicCollectUpdateDBean _item;
        final String _tmpComicId;
        _tmpComicId = _cursor.getString(_cursorIndexOfComicId);
        final String _tmpLatestEpisodeId;
        _tmpLatestEpisodeId = _cursor.getString(_cursorIndexOfLatestEpisodeId);
        final boolean _tmpShowNew;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShowNew);
        // showNew is stored as an integer. Any nonzero value, for example 2, reads as true, and 0
        // or NULL reads as false.
        _tmpShowNew = _tmp != 0;
        _item = new ComicCollectUpdateDBean(_tmpComicId,_tmpLatestEpisodeId,_tmpShowNew);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteCollectOperationsByStatus(int type) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByIdStatement2.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, type);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByIdStatement2.release(_stmt);
    }
  }

  @Override
  public void deleteHistoryOperationsByStatusAndType(int syncStatus, String type) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByIdAndKey.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, syncStatus);
      if (type == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, type);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByIdAndKey.release(_stmt);
    }
  }

  @Override
  public LightningRecommendEntity queryLightningRecommend(String userId, long bookId) {
    final String _sql = "select * from novel_recommend where userId = ? and bookId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    _statement.bindLong(2, bookId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfJsonData = _cursor.getColumnIndexOrThrow("jsonData");
      final LightningRecommendEntity _result;
      // Only the first row is read. Any further matches are ignored.
      if(_cursor.moveToFirst()) {
        _result = new LightningRecommendEntity();
        _result.userId = _cursor.getString(_cursorIndexOfUserId);
        _result.bookId = _cursor.getLong(_cursorIndexOfBookId);
        _result.jsonData = _cursor.getString(_cursorIndexOfJsonData);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LightningDetailEntity queryLightningDetail(String userId, long bookId) {
    final String _sql = "select * from novel_detail where userId = ? and bookId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    _statement.bindLong(2, bookId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfJsonData = _cursor.getColumnIndexOrThrow("jsonData");
      final LightningDetailEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new LightningDetailEntity();
        _result.userId = _cursor.getString(_cursorIndexOfUserId);
        _result.bookId = _cursor.getLong(_cursorIndexOfBookId);
        _result.jsonData = _cursor.getString(_cursorIndexOfJsonData);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteLightningHistory() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLightningHistory.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLightningHistory.release(_stmt);
    }
  }

  @Override
  public void deleteNovelCatalog(String userId, long bookId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteNovelCatalog.acquire();
    __db.beginTransaction();
    try {
      if (userId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, userId);
      }
      _stmt.bindLong(2, bookId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteNovelCatalog.release(_stmt);
    }
  }

  @Override
  public List<String> queryDownloadedComicIds(String userId) {
    final String _sql = "select comicId from comic_download where userId = ? group by comicId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Column 0 is used because comicId is the only selected column.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
