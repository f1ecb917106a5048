package com.iqiyi.acg.biz.cartoon.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicDetailDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.util.ComicDBConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Room-backed implementation of CartoonDao. Each write runs in its own transaction, and each read
 * turns rows into beans by looking up column names. JSON-encoded columns are decoded through a
 * single shared ComicDBConverter.
 */
@SuppressWarnings("unchecked")
public final class ComicDao_Impl extends CartoonDao {
  final ComicDBConverter __comicDBConverter = new ComicDBConverter();

  final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfComicDetailDBean;

  private final EntityInsertionAdapter __insertionAdapterOfComicCollectOperationDBean;

  private final EntityInsertionAdapter __insertionAdapterOfComicCatalogDBean;

  private final EntityInsertionAdapter __insertionAdapterOfComicHistoryOperationDBean;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfComicCollectOperationDBean;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfComicHistoryOperationDBean;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfComicCollectOperationDBean;

  /**
   * The SharedSQLiteStatement fields each hold one compiled statement that is reused across calls.
   * Acquire must always be paired with release in a finally block, or later callers cannot get the
   * statement back.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteCollectOperations;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCollectOperationUserId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteHistoryOperations;

  private final SharedSQLiteStatement __preparedStmtOfAttachHistoryOperationsToUser;

  @Override
  public void insertComicDetail(final ComicDetailDBean comicDetailDBean) {
    // The insert runs inside a transaction. If insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfComicDetailDBean.insert(comicDetailDBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllCollectOperations() {
    // The statement is acquired before the transaction starts and released only after
    // endTransaction. This way it goes back to the pool even when executeUpdateDelete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCollectOperations.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCollectOperations.release(_stmt);
    }
  }

  @Override
  public int updateCollectOperationsStatus(final int oldStatus) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCollectOperationUserId.acquire();
    __db.beginTransaction();
    try {
      // The statement has one parameter, and it is bound from oldStatus.
      _stmt.bindLong(1, oldStatus);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCollectOperationUserId.release(_stmt);
    }
  }

  @Override
  public void deleteHistoryOperationsOfOtherUsers(final String userId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHistoryOperations.acquire();
    __db.beginTransaction();
    try {
      if (userId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, userId);
      }
      if (userId == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, userId);
      }
      // The number of deleted rows is discarded, so callers cannot tell whether anything was
      // removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteHistoryOperations.release(_stmt);
    }
  }

  @Override
  public void reassignHistoryOperationsUser(final String userId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfAttachHistoryOperationsToUser.acquire();
    __db.beginTransaction();
    try {
      if (userId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, userId);
      }
      if (userId == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, userId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfAttachHistoryOperationsToUser.release(_stmt);
    }
  }

  @Override
  public ComicDetailDBean queryComicDetail(final String comicId) {
    final String _sql = "SELECT * FROM ComicDetailDBean WHERE comicId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (comicId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, comicId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks any of these
      // columns. So a schema missing one column fails the whole read instead of leaving that field
      // at its default.
      final int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfComicType = _cursor.getColumnIndexOrThrow("comicType");
      final int _cursorIndexOfSerializeStatus = _cursor.getColumnIndexOrThrow("serializeStatus");
      final int _cursorIndexOfUpdateScheduleTitle = _cursor.getColumnIndexOrThrow("updateScheduleTitle");
      final int _cursorIndexOfPublisher = _cursor.getColumnIndexOrThrow("publisher");
      final int _cursorIndexOfPublishTime = _cursor.getColumnIndexOrThrow("publishTime");
      final int _cursorIndexOfPic = _cursor.getColumnIndexOrThrow("pic");
      final int _cursorIndexOfEpisodePrice = _cursor.getColumnIndexOrThrow("episodePrice");
      final int _cursorIndexOfComicPrice = _cursor.getColumnIndexOrThrow("comicPrice");
      final int _cursorIndexOfPriceType = _cursor.getColumnIndexOrThrow("priceType");
      final int _cursorIndexOfCpId = _cursor.getColumnIndexOrThrow("cpId");
      final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
      final int _cursorIndexOfPrompt = _cursor.getColumnIndexOrThrow("prompt");
      final int _cursorIndexOfBrief = _cursor.getColumnIndexOrThrow("brief");
      final int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("lastUpdateTime");
      final int _cursorIndexOfPageCount = _cursor.getColumnIndexOrThrow("pageCount");
      final int _cursorIndexOfEpisodeCount = _cursor.getColumnIndexOrThrow("episodeCount");
      final int _cursorIndexOfSalesVolume = _cursor.getColumnIndexOrThrow("salesVolume");
      final int _cursorIndexOfClickCount = _cursor.getColumnIndexOrThrow("clickCount");
      final int _cursorIndexOfEpisodeLastOnlineTime = _cursor.getColumnIndexOrThrow("episodeLastOnlineTime");
      final int _cursorIndexOfSuitableGroup = _cursor.getColumnIndexOrThrow("suitableGroup");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfIsMemberOnly = _cursor.getColumnIndexOrThrow("isMemberOnly");
      final int _cursorIndexOfIsMemberFree = _cursor.getColumnIndexOrThrow("isMemberFree");
      final int _cursorIndexOfBossStatus = _cursor.getColumnIndexOrThrow("bossStatus");
      final int _cursorIndexOfCircleIdType = _cursor.getColumnIndexOrThrow("circleIdType");
      final int _cursorIndexOfEditorNote = _cursor.getColumnIndexOrThrow("editorNote");
      final int _cursorIndexOfCircleId = _cursor.getColumnIndexOrThrow("circleId");
      final int _cursorIndexOfAuthorsName = _cursor.getColumnIndexOrThrow("authorsName");
      final int _cursorIndexOfCp = _cursor.getColumnIndexOrThrow("cp");
      // Column names do not always match field names. For example, column first_episode_id fills
      // firstEpisodeId. Renaming a field must not change the column name looked up here.
      final int _cursorIndexOfFirstEpisodeId = _cursor.getColumnIndexOrThrow("first_episode_id");
      final int _cursorIndexOfLastUpdateEpisodeId = _cursor.getColumnIndexOrThrow("lastUpdateEpisodeId");
      final int _cursorIndexOfLastUpdateEpisodeOrder = _cursor.getColumnIndexOrThrow("lastUpdateEpisodeOrder");
      final int _cursorIndexOfLatestEpisodeTitle = _cursor.getColumnIndexOrThrow("latestEpisodeTitle");
      final int _cursorIndexOfLastEpisodeCover = _cursor.getColumnIndexOrThrow("lastEpisodeCover");
      final int _cursorIndexOfComicTags = _cursor.getColumnIndexOrThrow("comicTags");
      final int _cursorIndexOfCustomTags = _cursor.getColumnIndexOrThrow("customTags");
      final int _cursorIndexOfComicMark = _cursor.getColumnIndexOrThrow("comicMark");
      final int _cursorIndexOfAuthorList = _cursor.getColumnIndexOrThrow("authorList");
      final int _cursorIndexOfCpList = _cursor.getColumnIndexOrThrow("cpList");
      final int _cursorIndexOfHasGeneralAuth = _cursor.getColumnIndexOrThrow("hasGeneralAuth");
      final int _cursorIndexOfPopularity = _cursor.getColumnIndexOrThrow("popularity");
      final int _cursorIndexOfFavorites = _cursor.getColumnIndexOrThrow("favorites");
      final int _cursorIndexOfComicSource = _cursor.getColumnIndexOrThrow("comicSource");
      final int _cursorIndexOfMemberBookType = _cursor.getColumnIndexOrThrow("memberBookType");
      final int _cursorIndexOfVirtualUserId = _cursor.getColumnIndexOrThrow("virtualUserId");
      final ComicDetailDBean _result;
      if(_cursor.moveToFirst()) {
        _result = new ComicDetailDBean();
        _result.comicId = _cursor.getString(_cursorIndexOfComicId);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.comicType = _cursor.getInt(_cursorIndexOfComicType);
        _result.serializeStatus = _cursor.getInt(_cursorIndexOfSerializeStatus);
        _result.updateScheduleTitle = _cursor.getString(_cursorIndexOfUpdateScheduleTitle);
        _result.publisher = _cursor.getString(_cursorIndexOfPublisher);
        _result.publishTime = _cursor.getString(_cursorIndexOfPublishTime);
        _result.pic = _cursor.getString(_cursorIndexOfPic);
        _result.episodePrice = _cursor.getDouble(_cursorIndexOfEpisodePrice);
        _result.comicPrice = _cursor.getDouble(_cursorIndexOfComicPrice);
        _result.priceType = _cursor.getInt(_cursorIndexOfPriceType);
        _result.cpId = _cursor.getLong(_cursorIndexOfCpId);
        _result.fileType = _cursor.getInt(_cursorIndexOfFileType);
        _result.prompt = _cursor.getString(_cursorIndexOfPrompt);
        _result.brief = _cursor.getString(_cursorIndexOfBrief);
        _result.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
        _result.pageCount = _cursor.getInt(_cursorIndexOfPageCount);
        _result.episodeCount = _cursor.getInt(_cursorIndexOfEpisodeCount);
        _result.salesVolume = _cursor.getInt(_cursorIndexOfSalesVolume);
        _result.clickCount = _cursor.getLong(_cursorIndexOfClickCount);
        _result.episodeLastOnlineTime = _cursor.getLong(_cursorIndexOfEpisodeLastOnlineTime);
        _result.suitableGroup = _cursor.getInt(_cursorIndexOfSuitableGroup);
        _result.category = _cursor.getString(_cursorIndexOfCategory);
        _result.isMemberOnly = _cursor.getInt(_cursorIndexOfIsMemberOnly);
        _result.isMemberFree = _cursor.getInt(_cursorIndexOfIsMemberFree);
        _result.bossStatus = _cursor.getInt(_cursorIndexOfBossStatus);
        _result.circleIdType = _cursor.getInt(_cursorIndexOfCircleIdType);
        _result.editorNote = _cursor.getString(_cursorIndexOfEditorNote);
        _result.circleId = _cursor.getLong(_cursorIndexOfCircleId);
        _result.authorsName = _cursor.getString(_cursorIndexOfAuthorsName);
        _result.cp = _cursor.getString(_cursorIndexOfCp);
        _result.firstEpisodeId = _cursor.getString(_cursorIndexOfFirstEpisodeId);
        _result.lastUpdateEpisodeId = _cursor.getString(_cursorIndexOfLastUpdateEpisodeId);
        _result.lastUpdateEpisodeOrder = _cursor.getInt(_cursorIndexOfLastUpdateEpisodeOrder);
        _result.latestEpisodeTitle = _cursor.getString(_cursorIndexOfLatestEpisodeTitle);
        _result.lastEpisodeCover = _cursor.getString(_cursorIndexOfLastEpisodeCover);
        final String _tmp;
        // comicTags, customTags, authorList, cpList and popularity are stored as JSON text and
        // decoded by the converter. A NULL column reaches the converter as a null string.
        _tmp = _cursor.getString(_cursorIndexOfComicTags);
        _result.comicTags = __comicDBConverter.stringListFromJson(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfCustomTags);
        _result.customTags = __comicDBConverter.stringListFromJson(_tmp_1);
        _result.comicMark = _cursor.getDouble(_cursorIndexOfComicMark);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfAuthorList);
        _result.authorList = __comicDBConverter.authorsFromJson(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCpList);
        _result.cpList = __comicDBConverter.cpsFromJson(_tmp_3);
        _result.hasGeneralAuth = _cursor.getInt(_cursorIndexOfHasGeneralAuth);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfPopularity);
        _result.popularity = __comicDBConverter.popularityFromJson(_tmp_4);
        _result.favorites = _cursor.getLong(_cursorIndexOfFavorites);
        _result.comicSource = _cursor.getString(_cursorIndexOfComicSource);
        _result.memberBookType = _cursor.getInt(_cursorIndexOfMemberBookType);
        _result.virtualUserId = _cursor.getString(_cursorIndexOfVirtualUserId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the RoomSQLiteQuery is released back to its pool. Neither may
      // be used after this point.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countHistoryOperations(final String userId) {
    // COUNT(comicId) skips rows whose comicId is NULL, so it can be lower than the number of rows
    // for the user. A null userId makes "userId = ?" never true, so the count is 0.
    final String _sql = "SELECT COUNT(comicId) FROM ComicHistoryOperationDBean WHERE userId = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // An aggregate COUNT always yields exactly one row. The 0 fallback only covers a cursor that
      // unexpectedly has no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ComicHistoryOperationDBean> queryHistoryOperationsForUser(final String userId) {
    final String _sql = "SELECT * FROM ComicHistoryOperationDBean WHERE userId = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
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
      // The list is presized to the cursor's row count to avoid regrowth while it is filled.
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
        // showNew is stored as an integer. Any nonzero value reads as true, for example 1 gives
        // true and 0 gives false.
        _tmp = _cursor.getInt(_cursorIndexOfShowNew);
        _item.showNew = _tmp != 0;
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.serverId = _cursor.getString(_cursorIndexOfServerId);
        _item.ext = _cursor.getString(_cursorIndexOfExt);
        _item.volumeId = _cursor.getLong(_cursorIndexOfVolumeId);
        _item.availableStatus = _cursor.getInt(_cursorIndexOfAvailableStatus);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEpisodeHistoryList);
        // episodeHistoryList is JSON text decoded into a list. Its column must hold what
        // stringListFromJson expects.
        _item.episodeHistoryList = __comicDBConverter.stringListFromJson(_tmp_1);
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
  public int countCollectOperations(final String userId) {
    final String _sql = "SELECT COUNT(comicId) FROM ComicCollectOperationDBean WHERE userId = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

}
