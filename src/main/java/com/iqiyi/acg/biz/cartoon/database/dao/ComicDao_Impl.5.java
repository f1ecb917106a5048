package com.iqiyi.acg.biz.cartoon.database.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectUpdateDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogPictureDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.biz.cartoon.database.util.ComicDBConverter;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for comic tables. Each write runs in its own transaction on __db, so a call either
 * applies fully or not at all.
 */
public final class ComicDao_Impl extends ComicDao {
  /**
   * Turns JSON text columns into lists when picture and history rows are read back.
   */
  final ComicDBConverter __comicDBConverter = new ComicDBConverter();

  final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapter;

  private final EntityInsertionAdapter<ComicCatalogDBean> __insertionAdapterOfComicCatalogDBean;

  private final EntityInsertionAdapter<ComicCatalogEpisodeDBean> __insertionAdapterOfComicCatalogEpisodeDBean;

  private final EntityInsertionAdapter<ComicCatalogPictureDBean> __insertionAdapterOfComicCatalogPictureDBean;

  private final EntityInsertionAdapter<ComicCollectUpdateDBean> __insertionAdapterOfComicCollectUpdateDBean;

  private final EntityInsertionAdapter<ComicCollectOperationDBean> __insertionAdapterOfComicCollectOperationDBean;

  private final EntityInsertionAdapter __additionalInsertionAdapter;

  /**
   * Shared statements are pooled. Each acquire below is paired with a release in a finally block,
   * so a failed execute still returns the statement to the pool.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByComic;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByKey;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllComicDownloads;

  @Override
  public void insertCollectUpdate(final ComicCollectUpdateDBean collectUpdateDBean) {
    // setTransactionSuccessful is reached only if the insert did not throw. Otherwise
    // endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfComicCollectUpdateDBean.insert(collectUpdateDBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertCollectUpdates(final List<ComicCollectUpdateDBean> collectUpdateDBeans) {
    // The whole list is inserted in one transaction. One failing row rolls back every row of this
    // call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfComicCollectUpdateDBean.insert(collectUpdateDBeans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertCollectOperation(final ComicCollectOperationDBean collectOperationDBean) {
    __db.beginTransaction();
    try {
      // The row id is captured before commit. endTransaction still runs in finally before the
      // value reaches the caller.
      long _result = __insertionAdapterOfComicCollectOperationDBean.insertAndReturnId(collectOperationDBean);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCollectOperationsOfOtherUsers(final String userId) {
    // This statement takes two parameters, and both get the same userId. Null binds NULL at both
    // places rather than throwing.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByComic.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userId);
      }
      _argIndex = 2;
      if (userId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, userId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByComic.release(_stmt);
    }
  }

  /**
   * Returns the number of rows the statement changed. The single parameter is status.
   */
  @Override
  public int updateHistoryOperationsStatus(final int status) {
    // The statement is acquired before the transaction begins and released only after it ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, status);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public void deleteDownloadsByComic(final String comicId) {
    // A null comicId is bound as NULL rather than rejected.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKey.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (comicId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, comicId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByKey.release(_stmt);
    }
  }

  @Override
  public void deleteAllDownloads() {
    // This statement has no parameters, so nothing is bound.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllComicDownloads.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllComicDownloads.release(_stmt);
    }
  }

  /**
   * Returns one episode's pictures sorted by pageOrder, ascending. A null id binds NULL, and "=
   * NULL" never matches in SQL, so the result is then an empty list.
   */
  @Override
  public List<ComicCatalogPictureDBean> queryCatalogPictures(final String comicId,
      final String episodeId) {
    final String _sql = "SELECT * FROM ComicCatalogPictureDBean WHERE comicId = ? AND episodeId = ? ORDER BY pageOrder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (comicId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, comicId);
    }
    _argIndex = 2;
    if (episodeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, episodeId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once, by name, before the loop. A column missing from the
      // table throws IllegalArgumentException here, before any row is read.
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
      // Sized to the row count so the list does not grow during the loop.
      final List<ComicCatalogPictureDBean> _result = new ArrayList<ComicCatalogPictureDBean>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ComicCatalogPictureDBean _item;
        _item = new ComicCatalogPictureDBean();
        _item.uuid = _cursor.getString(_cursorIndexOfUuid);
        _item.comicId = _cursor.getString(_cursorIndexOfComicId);
        _item.episodeId = _cursor.getString(_cursorIndexOfEpisodeId);
        _item.pageOrder = _cursor.getInt(_cursorIndexOfPageOrder);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.size = _cursor.getLong(_cursorIndexOfSize);
        _item.height = _cursor.getInt(_cursorIndexOfHeight);
        _item.width = _cursor.getInt(_cursorIndexOfWidth);
        _item.imageType = _cursor.getInt(_cursorIndexOfImageType);
        _item.imageQuality = _cursor.getInt(_cursorIndexOfImageQuality);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
        // Stored as an integer: 0 reads as false and any other value as true.
        _item.downloaded = _tmp != 0;
        _item.imageUrlDatas = _cursor.getString(_cursorIndexOfImageUrlDatas);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfImageUrlList);
        // The image_url_list column holds JSON text, which the converter turns into the list
        // field.
        _item.imageUrlList = __comicDBConverter.imageUrlListFromJson(_tmp_1);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the statement returned to the pool even if mapping a row throws.
      // The returned list holds plain objects only.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Emits the matching rows now and again each time ComicHistoryOperationDBean changes. Arguments
   * are bound once, here, so every later emission uses the same userId and comicId. Null ids bind
   * NULL, and "= NULL" never matches, so each emission is then an empty list.
   */
  @Override
  public Flowable<List<ComicHistoryOperationDBean>> queryHistoryOperationsByComic(
      final String userId, final String comicId) {
    final String _sql = "SELECT * FROM ComicHistoryOperationDBean WHERE userId = ? AND comicId = ?  ";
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
    // The table names listed here are the ones observed for changes. A table the query reads but
    // that is not listed would not trigger a new emission.
    return RxRoom.createFlowable(__db, new String[]{"ComicHistoryOperationDBean"}, new Callable<List<ComicHistoryOperationDBean>>() {
      @Override
      public List<ComicHistoryOperationDBean> call() throws Exception {
        // Each emission opens a fresh cursor on the same bound statement. Only the cursor is
        // closed per run, because the statement is reused.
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
            _item.showNew = _tmp != 0;
            _item.type = _cursor.getString(_cursorIndexOfType);
            _item.serverId = _cursor.getString(_cursorIndexOfServerId);
            _item.ext = _cursor.getString(_cursorIndexOfExt);
            _item.volumeId = _cursor.getLong(_cursorIndexOfVolumeId);
            _item.availableStatus = _cursor.getInt(_cursorIndexOfAvailableStatus);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfEpisodeHistoryList);
            _item.episodeHistoryList = __comicDBConverter.stringListFromJson(_tmp_1);
            _item.albumId = _cursor.getString(_cursorIndexOfAlbumId);
            _item.video_vertical = _cursor.getInt(_cursorIndexOfVideoVertical);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released only when this callable is finalized, since every re-query needs
      // it until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Builds the SQL per call with one placeholder per id, e.g. 3 ids give "NOT IN (?,?,?)". An
   * empty list gives "NOT IN ()", which SQLite accepts as true for every row, so all rows are
   * deleted. A null list throws NullPointerException at size(). A null element makes NOT IN yield
   * NULL for every comicId not matched by another element, so no row is deleted. A very long list
   * can exceed SQLite's limit on bound parameters and fail when compiled.
   */
  @Override
  public void deleteDetailsNotIn(final List<String> notInComicIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ComicDetailDBean WHERE comicId NOT IN (");
    final int _inputSize = notInComicIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled and bound before the transaction begins. Only the delete itself
    // runs inside it.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Parameters are 1-based and follow list order, so the nth id binds at index n.
    for (String _item : notInComicIds) {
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

  /**
   * Same rules as deleteDetailsNotIn, applied to ComicCatalogDBean: an empty list deletes every
   * catalog, and a null element deletes none.
   */
  @Override
  public void deleteCatalogsNotInComics(final List<String> notInComicsIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ComicCatalogDBean WHERE comicId NOT IN (");
    final int _inputSize = notInComicsIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : notInComicsIds) {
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

  /**
   * Catalog, episodes and pictures are inserted in that order in one transaction. A failure in any
   * step rolls back all three, so a catalog is never left without the episodes and pictures passed
   * with it.
   */
  @Override
  public void insertComicCatalogWithChildren(final ComicCatalogDBean catalog,
      final List<ComicCatalogEpisodeDBean> episodes,
      final List<ComicCatalogPictureDBean> pictures) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfComicCatalogDBean.insert(catalog);
      __insertionAdapterOfComicCatalogEpisodeDBean.insert(episodes);
      __insertionAdapterOfComicCatalogPictureDBean.insert(pictures);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertEpisodesAndPictures(final List<ComicCatalogEpisodeDBean> episodes,
      final List<ComicCatalogPictureDBean> pictures) {
    // Both lists are committed together or not at all.
    __db.beginTransaction();
    try {
      __insertionAdapterOfComicCatalogEpisodeDBean.insert(episodes);
      __insertionAdapterOfComicCatalogPictureDBean.insert(pictures);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns null when no row matches. If several rows match, only the first is read. A null userId
   * binds NULL and so never matches, giving null.
   */
  @Override
  public LightningCatalogEntity queryLightningCatalog(final String userId, final long bookId) {
    final String _sql = "select * from novel_catalog where userId = ? and bookId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, bookId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfJsonData = _cursor.getColumnIndexOrThrow("jsonData");
      final LightningCatalogEntity _result;
      // moveToFirst is false for an empty result, which yields the null return.
      if(_cursor.moveToFirst()) {
        _result = new LightningCatalogEntity();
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

  /**
   * Returns a list even though both ids are filtered, so callers get an empty list rather than
   * null when nothing matches. Null ids bind NULL and match nothing.
   */
  @Override
  public List<ComicCatalogEpisodeDBean> queryCatalogEpisodeById(final String comicId,
      final String episodeId) {
    final String _sql = "SELECT * FROM ComicCatalogEpisodeDBean WHERE comicId = ? AND episodeId = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (comicId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, comicId);
    }
    _argIndex = 2;
    if (episodeId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, episodeId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfEpisodeId = _cursor.getColumnIndexOrThrow("episodeId");
      final int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
      final int _cursorIndexOfComicTitle = _cursor.getColumnIndexOrThrow("comicTitle");
      final int _cursorIndexOfComicBookCover = _cursor.getColumnIndexOrThrow("comicBookCover");
      final int _cursorIndexOfEpisodeTitle = _cursor.getColumnIndexOrThrow("episodeTitle");
      final int _cursorIndexOfEpisodeCover = _cursor.getColumnIndexOrThrow("episodeCover");
      final int _cursorIndexOfEpisodeOrder = _cursor.getColumnIndexOrThrow("episodeOrder");
      final int _cursorIndexOfPageCount = _cursor.getColumnIndexOrThrow("pageCount");
      final int _cursorIndexOfChargeType = _cursor.getColumnIndexOrThrow("chargeType");
      final int _cursorIndexOfSerializeStatus = _cursor.getColumnIndexOrThrow("serializeStatus");
      final int _cursorIndexOfComicUpdateTime = _cursor.getColumnIndexOrThrow("comicUpdateTime");
      final int _cursorIndexOfFromDb = _cursor.getColumnIndexOrThrow("fromDb");
      final int _cursorIndexOfAuthStatus = _cursor.getColumnIndexOrThrow("authStatus");
      final int _cursorIndexOfEtag = _cursor.getColumnIndexOrThrow("etag");
      final int _cursorIndexOfEpisodeStatus = _cursor.getColumnIndexOrThrow("episodeStatus");
      final int _cursorIndexOfMemberOnlyStatus = _cursor.getColumnIndexOrThrow("memberOnlyStatus");
      final int _cursorIndexOfMemberOnlyToast = _cursor.getColumnIndexOrThrow("memberOnlyToast");
      final int _cursorIndexOfLastUpdateTime = _cursor.getColumnIndexOrThrow("lastUpdateTime");
      final int _cursorIndexOfMemberBenefitType = _cursor.getColumnIndexOrThrow("memberBenefitType");
      final int _cursorIndexOfIsMemberOnly = _cursor.getColumnIndexOrThrow("isMemberOnly");
      final List<ComicCatalogEpisodeDBean> _result = new ArrayList<ComicCatalogEpisodeDBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ComicCatalogEpisodeDBean _item;
        _item = new ComicCatalogEpisodeDBean();
        _item.episodeId = _cursor.getString(_cursorIndexOfEpisodeId);
        _item.comicId = _cursor.getString(_cursorIndexOfComicId);
        _item.comicTitle = _cursor.getString(_cursorIndexOfComicTitle);
        _item.comicBookCover = _cursor.getString(_cursorIndexOfComicBookCover);
        _item.episodeTitle = _cursor.getString(_cursorIndexOfEpisodeTitle);
        _item.episodeCover = _cursor.getString(_cursorIndexOfEpisodeCover);
        _item.episodeOrder = _cursor.getInt(_cursorIndexOfEpisodeOrder);
        _item.pageCount = _cursor.getInt(_cursorIndexOfPageCount);
        _item.chargeType = _cursor.getInt(_cursorIndexOfChargeType);
        _item.serializeStatus = _cursor.getInt(_cursorIndexOfSerializeStatus);
        _item.comicUpdateTime = _cursor.getLong(_cursorIndexOfComicUpdateTime);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFromDb);
        // 0 reads as false and any other stored value as true.
        _item.fromDb = _tmp != 0;
        _item.authStatus = _cursor.getInt(_cursorIndexOfAuthStatus);
        _item.etag = _cursor.getString(_cursorIndexOfEtag);
        _item.episodeStatus = _cursor.getInt(_cursorIndexOfEpisodeStatus);
        _item.memberOnlyStatus = _cursor.getInt(_cursorIndexOfMemberOnlyStatus);
        _item.memberOnlyToast = _cursor.getString(_cursorIndexOfMemberOnlyToast);
        _item.lastUpdateTime = _cursor.getLong(_cursorIndexOfLastUpdateTime);
        _item.memberBenefitType = _cursor.getInt(_cursorIndexOfMemberBenefitType);
        _item.isMemberOnly = _cursor.getInt(_cursorIndexOfIsMemberOnly);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

}
