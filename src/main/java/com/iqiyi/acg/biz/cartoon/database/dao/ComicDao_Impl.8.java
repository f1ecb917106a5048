package com.iqiyi.acg.biz.cartoon.database.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.util.ComicDBConverter;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over the comic history and collect operation tables. Queries bind arguments by
 * position, so placeholder order and bind indexes must change together.
 */
public final class ComicDao_Impl extends ComicDao {
  /**
   * One converter instance is shared by all queries and all Flowable re-runs in this DAO.
   */
  final ComicDBConverter __converter = new ComicDBConverter();

  final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapter;

  private final EntityInsertionAdapter __secondInsertionAdapter;

  @Override
  public Flowable<List<ComicHistoryOperationDBean>> queryHistoryOperations(String userId,
      int shouldNotSyncStatus, int limit) {
    // Rows are returned newest first by recordTime. SQLite treats a negative LIMIT as no upper
    // bound, so a negative limit returns every matching row.
    final String _sql = "SELECT * FROM ComicHistoryOperationDBean WHERE userId = ?  AND syncStatus != (?) ORDER BY recordTime DESC LIMIT ?";
    // The second argument must equal the number of ? placeholders in _sql. Adding a filter means
    // raising it and shifting the bind indexes below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null userId binds NULL. userId = NULL never matches, so the Flowable emits empty lists.
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, shouldNotSyncStatus);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    // The Flowable runs this Callable once on subscribe and again each time the
    // ComicHistoryOperationDBean table changes. Every run reuses the same bound statement, so each
    // emission reflects the current table contents for the same arguments.
    return RxRoom.createFlowable(__db, new String[]{"ComicHistoryOperationDBean"}, new Callable<List<ComicHistoryOperationDBean>>() {
      @Override
      public List<ComicHistoryOperationDBean> call() throws Exception {
        // Each run opens its own cursor and closes it in finally, even if a column lookup or the
        // converter throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          // The query selects *, so a column renamed or dropped in the entity makes the lookup
          // throw instead of silently reading the wrong column.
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
          // These two columns use snake_case names that differ from their fields (albumId,
          // video_vertical). A rename must keep the column name, not the field name.
          final int _cursorIndexOfAlbumId = _cursor.getColumnIndexOrThrow("album_id");
          final int _cursorIndexOfVideoVertical = _cursor.getColumnIndexOrThrow("video_vertical");
          // getCount walks the result once to size the list, so a large result costs an extra
          // pass.
          final List<ComicHistoryOperationDBean> _result = new ArrayList<ComicHistoryOperationDBean>(_cursor.getCount());
          while (_cursor.moveToNext()) {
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
            // showNew is stored as an integer, and any nonzero value reads as true.
            _item.showNew = _tmp != 0;
            _item.type = _cursor.getString(_cursorIndexOfType);
            _item.serverId = _cursor.getString(_cursorIndexOfServerId);
            _item.ext = _cursor.getString(_cursorIndexOfExt);
            _item.volumeId = _cursor.getLong(_cursorIndexOfVolumeId);
            _item.availableStatus = _cursor.getInt(_cursorIndexOfAvailableStatus);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfEpisodeHistoryList);
            // episodeHistoryList is stored as one JSON text column and turned back into a list by
            // the shared converter.
            _item.episodeHistoryList = __converter.stringListFromJson(_tmp_1);
            _item.albumId = _cursor.getString(_cursorIndexOfAlbumId);
            _item.video_vertical = _cursor.getInt(_cursorIndexOfVideoVertical);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released only when the Callable is collected, not after each query,
        // because every re-run of the Flowable needs it still bound. Releasing it in call() would
        // break later emissions.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<ComicHistoryOperationDBean>> queryHistoryOperationsByType(String userId,
      int shouldNotSyncStatus, int limit, String type) {
    // Arguments bind in placeholder order: userId 1, type 2, excluded status 3, limit 4. Keep this
    // order if the clauses are rearranged.
    final String _sql = "SELECT * FROM ComicHistoryOperationDBean WHERE userId = ? AND type =(?) AND syncStatus != (?) ORDER BY recordTime DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    // As with userId, a null type binds NULL, and type = NULL matches no row, so the result is
    // always empty.
    if (type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, type);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, shouldNotSyncStatus);
    _argIndex = 4;
    _statement.bindLong(_argIndex, limit);
    return RxRoom.createFlowable(__db, new String[]{"ComicHistoryOperationDBean"}, new Callable<List<ComicHistoryOperationDBean>>() {
      @Override
      public List<ComicHistoryOperationDBean> call() throws Exception {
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
          final List<ComicHistoryOperationDBean> _result = new ArrayList<ComicHistoryOperationDBean>(_cursor.getCount());
          while (_cursor.moveToNext()) {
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
            _item.showNew = _tmp != 0;
            _item.type = _cursor.getString(_cursorIndexOfType);
            _item.serverId = _cursor.getString(_cursorIndexOfServerId);
            _item.ext = _cursor.getString(_cursorIndexOfExt);
            _item.volumeId = _cursor.getLong(_cursorIndexOfVolumeId);
            _item.availableStatus = _cursor.getInt(_cursorIndexOfAvailableStatus);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfEpisodeHistoryList);
            _item.episodeHistoryList = __converter.stringListFromJson(_tmp_1);
            _item.albumId = _cursor.getString(_cursorIndexOfAlbumId);
            _item.video_vertical = _cursor.getInt(_cursorIndexOfVideoVertical);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Same row mapping as the single-user queries, but it runs synchronously over a variable-length
   * user list and returns a plain list instead of observing the table.
   */
  @Override
  public List<ComicHistoryOperationDBean> queryHistoryOperationsByUsers(String[] userIds,
      String shouldNotSyncStatus, int limit) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM ComicHistoryOperationDBean WHERE userId IN (");
    // A null array throws here. An empty array produces IN (), which matches nothing, so the
    // result is an empty list. Null elements bind NULL, which never equals a userId, but the other
    // ids still match.
    final int _inputSize = userIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND syncStatus != (");
    _stringBuilder.append("?");
    _stringBuilder.append(") ORDER BY recordTime DESC LIMIT ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // This counts the user id slots, then the status slot, then the limit slot. For example, 3 ids
    // give 5 arguments: ids at 1 to 3, status at 4 and limit at 5.
    final int _argCount = 1 + _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : userIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // After the loop the index already equals 1 + _inputSize. It is set again here so the status
    // slot stays correct if the loop changes.
    _argIndex = 1 + _inputSize;
    // Unlike the other queries, the excluded status is bound as text here. A null binds NULL, and
    // syncStatus != NULL is never true, so every row would be filtered out.
    if (shouldNotSyncStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, shouldNotSyncStatus);
    }
    _argIndex = 1 + _inputSize + 1;
    _statement.bindLong(_argIndex, limit);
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
      final List<ComicHistoryOperationDBean> _result = new ArrayList<ComicHistoryOperationDBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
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
        _tmp = _cursor.getInt(_cursorIndexOfShowNew);
        _item_1.showNew = _tmp != 0;
        _item_1.type = _cursor.getString(_cursorIndexOfType);
        _item_1.serverId = _cursor.getString(_cursorIndexOfServerId);
        _item_1.ext = _cursor.getString(_cursorIndexOfExt);
        _item_1.volumeId = _cursor.getLong(_cursorIndexOfVolumeId);
        _item_1.availableStatus = _cursor.getInt(_cursorIndexOfAvailableStatus);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEpisodeHistoryList);
        _item_1.episodeHistoryList = __converter.stringListFromJson(_tmp_1);
        _item_1.albumId = _cursor.getString(_cursorIndexOfAlbumId);
        _item_1.video_vertical = _cursor.getInt(_cursorIndexOfVideoVertical);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      // This query runs once on the calling thread, so the statement goes back to the pool right
      // after the cursor is closed.
      _statement.release();
    }
  }

  /**
   * Removes collect operations whose userId is not in userIds, as one update statement inside a
   * transaction.
   */
  @Override
  public void deleteCollectOperationsExcludingUsers(String[] userIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // With an empty array this becomes NOT IN (), which is true for every row, so the whole
    // ComicCollectOperationDBean table is cleared. If any element is null, NOT IN yields NULL for
    // non-matching rows, so nothing is deleted.
    _stringBuilder.append("DELETE FROM ComicCollectOperationDBean WHERE userId NOT IN (");
    StringUtil.appendPlaceholders(_stringBuilder, userIds.length);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Ids are bound before the transaction opens. Only the delete itself runs inside it, so a
    // failing delete is rolled back by endTransaction without setTransactionSuccessful.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : userIds) {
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
}
