package com.iqiyi.acg.biz.cartoon.database.dao;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comicdownload.ComicDownloadEntity;

import java.util.ArrayList;
import java.util.List;

/*
 * Room-backed implementation of ComicDao: reads collect operations, comic catalogs,
 * catalog episodes and downloads, inserts a catalog, and deletes operations by sync status.
 */
public final class ComicDao_Impl extends ComicDao {
    /**
     * The database that every query and transaction in this class runs against.
     */
    final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfComicCollectOperationDBean;

    /**
     * Writes ComicCatalogDBean rows for insertComicCatalog.
     */
    private final EntityInsertionAdapter __insertionAdapterOfComicCatalogDBean;

    private final EntityInsertionAdapter __thirdInsertionAdapter;

    private final EntityInsertionAdapter __fourthInsertionAdapter;

    private final EntityInsertionAdapter __fifthInsertionAdapter;

    private final EntityInsertionAdapter __sixthInsertionAdapter;

    private final EntityInsertionAdapter __seventhInsertionAdapter;

    private final EntityInsertionAdapter __eighthInsertionAdapter;

    /**
     * Reused across calls to deleteHistoryOperationsByStatus. Each call acquires it, binds it anew
     * and releases it after its transaction.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteHistoryOperationsBySyncStatus;

    @Override
    public List<ComicCollectOperationDBean> queryCollectOperationsForUser(String userId) {
        final String _sql = "SELECT * FROM ComicCollectOperationDBean WHERE userId = ? ";
        // acquire takes a query object from Room's shared pool, sized for one argument. The
        // finally block must release it exactly once, and it must not be used after that.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null userId is bound as SQL NULL. In SQLite "userId = NULL" is never true, so a null
        // argument returns an empty list, not the rows whose userId is null.
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before the loop, so the column order of
            // SELECT * does not matter. A missing column throws IllegalArgumentException before
            // any row is read.
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            // Column "comicId" fills field id and "comicTitle" fills field title. Renaming either
            // side must keep this pairing.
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
            // The column is spelled op_time, with an underscore, while the field is opTime.
            final int _cursorIndexOfOpTime = _cursor.getColumnIndexOrThrow("op_time");
            // The list is sized from the row count so it never has to grow. When no row matches it
            // is empty, never null.
            final List<ComicCollectOperationDBean> _result = new ArrayList<ComicCollectOperationDBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ComicCollectOperationDBean _item;
                _item = new ComicCollectOperationDBean();
                _item.type = _cursor.getString(_cursorIndexOfType);
                _item.id = _cursor.getString(_cursorIndexOfId);
                _item.userId = _cursor.getString(_cursorIndexOfUserId);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                // On Android's SQLite cursor, getLong and getInt return 0 for a NULL column, so an
                // unset time, status or index reads as 0. String fields read from NULL stay null.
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
            // The cursor is closed before the pooled query is released. Both happen on a normal
            // return and on any exception, including a throw from getColumnIndexOrThrow.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ComicCollectOperationDBean> queryCollectOperationsByComicId(String comicId) {
        final String _sql = "SELECT * FROM ComicCollectOperationDBean WHERE comicId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // As with userId, a null comicId matches no rows and returns an empty list.
        if (comicId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, comicId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // This mapping repeats the one in queryCollectOperationsForUser. Both must change
            // together when a column of ComicCollectOperationDBean is added or renamed.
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
            _statement.release();
        }
    }

    @Override
    public List<ComicCatalogDBean> queryComicCatalogs(String comicId) {
        final String _sql = "SELECT * FROM ComicCatalogDBean WHERE comicId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null comicId matches no rows.
        if (comicId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, comicId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
            final int _cursorIndexOfComicTitle = _cursor.getColumnIndexOrThrow("comicTitle");
            final int _cursorIndexOfAutoBuy = _cursor.getColumnIndexOrThrow("autoBuy");
            final int _cursorIndexOfEtag = _cursor.getColumnIndexOrThrow("etag");
            final int _cursorIndexOfEpisodeCount = _cursor.getColumnIndexOrThrow("episodeCount");
            final int _cursorIndexOfPic = _cursor.getColumnIndexOrThrow("pic");
            final int _cursorIndexOfSerializeStatus = _cursor.getColumnIndexOrThrow("serializeStatus");
            // This column is named from, which is an SQL keyword. Any hand-written query that
            // names it must quote it.
            final int _cursorIndexOfFrom = _cursor.getColumnIndexOrThrow("from");
            final int _cursorIndexOfTimeStamp = _cursor.getColumnIndexOrThrow("timeStamp");
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfIsMonthlyMemberFreeRead = _cursor.getColumnIndexOrThrow("isMonthlyMemberFreeRead");
            final int _cursorIndexOfMonthlyMemberBenefitType = _cursor.getColumnIndexOrThrow("monthlyMemberBenefitType");
            final int _cursorIndexOfIsFullCatalog = _cursor.getColumnIndexOrThrow("isFullCatalog");
            final int _cursorIndexOfHasGeneralAuth = _cursor.getColumnIndexOrThrow("hasGeneralAuth");
            final int _cursorIndexOfMemberBookType = _cursor.getColumnIndexOrThrow("memberBookType");
            final List<ComicCatalogDBean> _result = new ArrayList<ComicCatalogDBean>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ComicCatalogDBean _item;
                _item = new ComicCatalogDBean();
                _item.comicId = _cursor.getString(_cursorIndexOfComicId);
                _item.comicTitle = _cursor.getString(_cursorIndexOfComicTitle);
                _item.autoBuy = _cursor.getInt(_cursorIndexOfAutoBuy);
                _item.etag = _cursor.getString(_cursorIndexOfEtag);
                _item.episodeCount = _cursor.getInt(_cursorIndexOfEpisodeCount);
                _item.pic = _cursor.getString(_cursorIndexOfPic);
                _item.serializeStatus = _cursor.getInt(_cursorIndexOfSerializeStatus);
                _item.from = _cursor.getInt(_cursorIndexOfFrom);
                _item.timeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
                _item.userId = _cursor.getString(_cursorIndexOfUserId);
                _item.isMonthlyMemberFreeRead = _cursor.getInt(_cursorIndexOfIsMonthlyMemberFreeRead);
                _item.monthlyMemberBenefitType = _cursor.getInt(_cursorIndexOfMonthlyMemberBenefitType);
                // SQLite has no boolean type, so the column holds an integer. Any non-zero value
                // reads as true: 0 gives false, while 1 and 2 both give true.
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFullCatalog);
                _item.isFullCatalog = _tmp != 0;
                _item.hasGeneralAuth = _cursor.getInt(_cursorIndexOfHasGeneralAuth);
                _item.memberBookType = _cursor.getInt(_cursorIndexOfMemberBookType);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ComicCatalogEpisodeDBean> queryEpisodesByComic(String comicId) {
        final String _sql = "SELECT * FROM ComicCatalogEpisodeDBean WHERE comicId = ? ORDER BY episodeOrder";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null comicId matches no rows.
        if (comicId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, comicId);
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
                // fromDb is stored as an integer. Any non-zero value becomes true.
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFromDb);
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

    @Override
    public void insertComicCatalog(ComicCatalogDBean comicCatalogDBean) {
        __db.beginTransaction();
        try {
            // If the insert throws, setTransactionSuccessful is skipped. endTransaction then rolls
            // back, and the exception reaches the caller.
            __insertionAdapterOfComicCatalogDBean.insert(comicCatalogDBean);
            __db.setTransactionSuccessful();
        } finally {
            // This runs on every path. Without the success mark set, it undoes the insert.
            __db.endTransaction();
        }
    }

    @Override
    public List<ComicDownloadEntity> queryDownloads(String userId) {
        final String _sql = "select * from comic_download where userId = ? order by timestamp desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null userId matches no rows.
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            final int _cursorIndexOfComicId = _cursor.getColumnIndexOrThrow("comicId");
            final int _cursorIndexOfEpisodeId = _cursor.getColumnIndexOrThrow("episodeId");
            final int _cursorIndexOfEpisodeOrder = _cursor.getColumnIndexOrThrow("episodeOrder");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
            final List<ComicDownloadEntity> _result = new ArrayList<ComicDownloadEntity>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ComicDownloadEntity _item;
                _item = new ComicDownloadEntity();
                _item.userId = _cursor.getString(_cursorIndexOfUserId);
                _item.comicId = _cursor.getString(_cursorIndexOfComicId);
                _item.episodeId = _cursor.getString(_cursorIndexOfEpisodeId);
                // episodeOrder is read as a long here, while queryEpisodesByComic reads its
                // episodeOrder column as an int.
                _item.episodeOrder = _cursor.getLong(_cursorIndexOfEpisodeOrder);
                _item.status = _cursor.getInt(_cursorIndexOfStatus);
                _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteHistoryOperationsByStatus(int syncStatus) {
        // The statement is acquired before the transaction starts and given back only after
        // endTransaction, so it stays held for this call the whole time.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHistoryOperationsBySyncStatus.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // The int status widens to long for binding. Statement parameter indexes start at 1.
            _stmt.bindLong(_argIndex, syncStatus);
            // The returned count of deleted rows is discarded. Deleting zero rows is not an error,
            // and the transaction still commits.
            _stmt.executeUpdateDelete();
            // Without this mark, endTransaction rolls the delete back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement goes back to the shared holder even when the delete throws.
            __preparedStmtOfDeleteHistoryOperationsBySyncStatus.release(_stmt);
        }
    }

}
