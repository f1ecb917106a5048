package com.iqiyi.acg.biz.cartoon.database.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.util.ComicDBConverter;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class ComicDao_Impl extends ComicDao {
  final RoomDatabase database;

  /**
   * Used only to turn the JSON text in episodeHistoryList back into a list when reading history
   * rows.
   */
  final ComicDBConverter converter = new ComicDBConverter();

  private final EntityInsertionAdapter collectInsertionAdapter;

  private final EntityInsertionAdapter historyInsertionAdapter;

  private final EntityInsertionAdapter cacheTimestampInsertionAdapter;

  @Override
  public Flowable<List<ComicCollectOperationDBean>> queryCollectOperations(String userId,
      int excludeSyncStatus) {
    // A null userId is bound as NULL, and "userId = NULL" is never true in SQL, so a null user
    // always gets an empty list rather than every user's rows.
    final String _sql = "SELECT * FROM ComicCollectOperationDBean WHERE userId = ?  AND syncStatus != ? ";
    // The argument count must match the two '?' placeholders; the statement comes from a shared
    // pool and has to be released.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, excludeSyncStatus);
    // The Callable runs again each time ComicCollectOperationDBean is invalidated, reusing the
    // same bound statement. It therefore cannot be released after one call and is freed only when
    // the Callable is garbage-collected.
    return RxRoom.createFlowable(database, new String[]{"ComicCollectOperationDBean"}, new Callable<List<ComicCollectOperationDBean>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<ComicCollectOperationDBean> call() throws Exception {
        // A fresh cursor on every emission, closed in the finally block so that a mapping failure
        // does not leak it.
        final Cursor _cursor = database.query(_statement);
        try {
          // These lookups throw if a column is missing, so a schema rename fails here rather than
          // yielding blank fields. Some columns differ from field names: comicId maps to id,
          // comicTitle to title and op_time to opTime.
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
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
          // Presized to the row count; the result is an empty list, never null, when nothing
          // matches.
          final List<ComicCollectOperationDBean> _result = new ArrayList<ComicCollectOperationDBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ComicCollectOperationDBean _item;
            _item = new ComicCollectOperationDBean();
            _item.type = _cursor.getString(_cursorIndexOfType);
            _item.id = _cursor.getString(_cursorIndexOfId);
            _item.userId = _cursor.getString(_cursorIndexOfUserId);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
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
          _cursor.close();
        }
      }
    });
  }

  /**
   * Runs synchronously on the calling thread. It returns 0 both when no row has this cacheId and
   * when key is null, so callers cannot tell "absent" from a stored 0.
   */
  @Override
  public long queryCacheTimestamp(String key) {
    final String _sql = "select timestamp from CacheTimestamp where cacheId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final long _result;
      // Only the first row is read. If several rows share a cacheId, which one wins is up to
      // SQLite.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      // Released right after the cursor closes, since this statement is used only once.
      _statement.release();
    }
  }

  @Override
  public Flowable<List<ComicCollectOperationDBean>> queryCollectOperationByComic(String userId,
      String comicId) {
    // With LIMIT 1 the emitted list holds at most one record; an empty list means this user has
    // not collected the comic. A null userId or comicId always yields an empty list.
    final String _sql = "SELECT * FROM ComicCollectOperationDBean WHERE userId = ?  AND comicId = ? LIMIT 1";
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
    // Re-emits whenever ComicCollectOperationDBean changes, even when this comic's row is
    // untouched.
    return RxRoom.createFlowable(database, new String[]{"ComicCollectOperationDBean"}, new Callable<List<ComicCollectOperationDBean>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<ComicCollectOperationDBean> call() throws Exception {
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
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
          final List<ComicCollectOperationDBean> _result = new ArrayList<ComicCollectOperationDBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ComicCollectOperationDBean _item;
            _item = new ComicCollectOperationDBean();
            _item.type = _cursor.getString(_cursorIndexOfType);
            _item.id = _cursor.getString(_cursorIndexOfId);
            _item.userId = _cursor.getString(_cursorIndexOfUserId);
            _item.title = _cursor.getString(_cursorIndexOfTitle);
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
          _cursor.close();
        }
      }
    });
  }

  @Override
  public void deleteEpisodesNotInComics(List<String> comicIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ComicCatalogEpisodeDBean ");
    _stringBuilder.append(" WHERE comicId NOT IN (");
    final int _inputSize = comicIds.size();
    // One '?' per id, e.g. three ids give "NOT IN (?,?,?)". Very large lists can exceed SQLite's
    // cap on bound parameters and fail to compile.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : comicIds) {
      // A null id is bound as NULL. With NULL in a NOT IN list, the test is never true, so no rows
      // are deleted.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // If the delete throws, the transaction ends without being marked successful and is rolled
    // back.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Runs synchronously and returns this user's history rows whose type is not in excludeTypes. A
   * null array throws at its length. An empty array gives "NOT IN ()", so every row of the user is
   * returned.
   */
  @Override
  public List<ComicHistoryOperationDBean> queryHistoryOperationsExcludingTypes(String userId,
      String[] excludeTypes) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM ComicHistoryOperationDBean WHERE userId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND type NOT IN (");
    final int _inputSize = excludeTypes.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // userId takes slot 1 and the types take slots 2 onward. For example, two excluded types need
    // 3 bound arguments.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    for (String _item : excludeTypes) {
      // A null entry binds NULL, which makes NOT IN never true, so the query then returns no rows
      // at all.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = database.query(_statement);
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
      // album_id and video_vertical are snake_case columns mapped to albumId and video_vertical.
      final int _cursorIndexOfAlbumId = _cursor.getColumnIndexOrThrow("album_id");
      final int _cursorIndexOfVideoVertical = _cursor.getColumnIndexOrThrow("video_vertical");
      final List<ComicHistoryOperationDBean> _result = new ArrayList<ComicHistoryOperationDBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ComicHistoryOperationDBean _item_1;
        _item_1 = new ComicHistoryOperationDBean();
        _item_1.comicId = _cursor.getString(_cursorIndexOfComicId);
        _item_1.userId = _cursor.getString(_cursorIndexOfUserId);
        _item_1.syncStatus = _cursor.getInt(_cursorIndexOfSyncStatus);
        _item_1.coverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
        _item_1.title = _cursor.getString(_cursorIndexOfTitle);
        _item_1.author = _cursor.getString(_cursorIndexOfAuthor);
        _item_1.currentChapterId = _cursor.getString(_cursorIndexOfCurrentChapterId);
        _item_1.currentChapterTitle = _cursor.getString(_cursorIndexOfCurrentChapterTitle);
        _item_1.chapterTitle = _cursor.getString(_cursorIndexOfChapterTitle);
        _item_1.latestChapterTitle = _cursor.getString(_cursorIndexOfLatestChapterTitle);
        _item_1.latestChapterId = _cursor.getString(_cursorIndexOfLatestChapterId);
        _item_1.recordTime = _cursor.getLong(_cursorIndexOfRecordTime);
        _item_1.readImageIndex = _cursor.getInt(_cursorIndexOfReadImageIndex);
        _item_1.finishState = _cursor.getInt(_cursorIndexOfFinishState);
        _item_1.episodesTotalCount = _cursor.getString(_cursorIndexOfEpisodesTotalCount);
        final int _tmp;
        // showNew is stored as an integer, and any non-zero value reads as true.
        _tmp = _cursor.getInt(_cursorIndexOfShowNew);
        _item_1.showNew = _tmp != 0;
        _item_1.type = _cursor.getString(_cursorIndexOfType);
        _item_1.serverId = _cursor.getString(_cursorIndexOfServerId);
        _item_1.ext = _cursor.getString(_cursorIndexOfExt);
        _item_1.volumeId = _cursor.getLong(_cursorIndexOfVolumeId);
        _item_1.availableStatus = _cursor.getInt(_cursorIndexOfAvailableStatus);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEpisodeHistoryList);
        // episodeHistoryList is stored as JSON text and must be decoded by the same converter that
        // writes it.
        _item_1.episodeHistoryList = converter.stringListFromJson(_tmp_1);
        _item_1.albumId = _cursor.getString(_cursorIndexOfAlbumId);
        _item_1.video_vertical = _cursor.getInt(_cursorIndexOfVideoVertical);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the statement to the pool after the cursor is closed; it must not be touched after
      // this.
      _statement.release();
    }
  }

  @Override
  public void deletePicturesNotInComics(List<String> comicIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ComicCatalogPictureDBean ");
    _stringBuilder.append(" WHERE comicId NOT IN (");
    final int _inputSize = comicIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = database.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : comicIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
