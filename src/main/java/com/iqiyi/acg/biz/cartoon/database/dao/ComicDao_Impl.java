/*
 * Stores and reads the app's local comic, reading-history, collection, download and novel data in
 * SQLite through one RoomDatabase handle, mapping each bean's fields to table columns by 1-based
 * bind index on the way in and by column name on the way out. Writes go through insertion,
 * deletion and update adapters or cached shared statements, and each one runs inside a
 * beginTransaction / setTransactionSuccessful / endTransaction block, so an exception part-way
 * rolls the whole call back. Plain reads bind their arguments into a pooled RoomSQLiteQuery, walk
 * the cursor into new beans, and close the cursor and release the query in finally. The Flowable
 * reads instead keep one bound query and rerun it whenever the watched table changes. List and
 * object fields pass through the shared converter as text, and several history and collection
 * methods work as a set: delete other users' rows that duplicate a given user's comics, then move
 * the remaining rows onto that user.
 */
package com.iqiyi.acg.biz.cartoon.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.iqiyi.acg.biz.cartoon.database.bean.cache.CacheTimestamp;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectUpdateDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.LightningCollectionDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogPictureDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicDetailDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comicdownload.ComicDownloadEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.history.LightningHistoryDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.DownloadEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;
import com.iqiyi.acg.biz.cartoon.database.util.ComicDBConverter;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the CartoonDao operations over a single RoomDatabase. The adapter fields below are
 * declared with the raw EntityInsertionAdapter and EntityDeletionOrUpdateAdapter types, so every
 * call that hands them a typed bean or list is an unchecked call, and this annotation silences
 * those warnings for the whole class.
 */
@SuppressWarnings("unchecked")
public final class ComicDao_Impl extends CartoonDao {
  /**
   * Shared by every bind method and cursor read that keeps a list or object in a single text
   * column. Each ...ToJson call on the write side has a matching ...FromJson call on the read side
   * for the same column, and the two must stay matched, or rows written earlier will not read back
   * into the same field values.
   */
  final ComicDBConverter converter = new ComicDBConverter();

  /**
   * Every transaction, query and compiled statement in this class runs through this handle, and
   * each adapter and shared statement built in the constructor is tied to it, so one DAO instance
   * serves exactly one database.
   */
  final RoomDatabase __db;

  /**
   * Writes whole ComicDetailDBean rows with INSERT OR REPLACE. Only insertComicDetail uses it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfComicDetailDBean;

  /**
   * Writes ComicCatalogDBean rows. insertComicCatalog uses it on its own, and
   * insertComicCatalogWithChildren uses it as the first of three inserts in one transaction.
   */
  private final EntityInsertionAdapter __insertionAdapterOfComicCatalogDBean;

  /**
   * Writes ComicCatalogEpisodeDBean rows. insertComicCatalogWithChildren and
   * insertEpisodesAndPictures use it, always inside their shared transaction and before the
   * pictures.
   */
  private final EntityInsertionAdapter __insertionAdapterOfComicCatalogEpisodeDBean;

  /**
   * Writes ComicCatalogPictureDBean rows, always as the last insert of
   * insertComicCatalogWithChildren or insertEpisodesAndPictures.
   */
  private final EntityInsertionAdapter __insertionAdapterOfComicCatalogPictureDBean;

  /**
   * Writes ComicCollectUpdateDBean rows for insertCollectUpdate and for its batch form,
   * insertCollectUpdates.
   */
  private final EntityInsertionAdapter __insertionAdapterOfComicCollectUpdateDBean;

  /**
   * Writes collection operation rows, replacing any row they conflict with.
   * insertCollectOperations and insertCollectOperation return the row ids it reports.
   */
  private final EntityInsertionAdapter __insertionAdapterOfComicCollectOperationDBean;

  /**
   * Replace-on-conflict writer for history operation rows, used by insertHistoryOperationList and
   * insertHistoryOperation. The next field writes the same table but keeps the stored row on a
   * conflict.
   */
  private final EntityInsertionAdapter __insertionAdapterOfComicHistoryOperationDBean;

  /**
   * Has the same column list and binding as the history writer above, but uses INSERT OR IGNORE. A
   * row that conflicts with one already stored is skipped, and the stored row keeps its values.
   * Only insertHistoryOperationsIgnoring uses it.
   */
  private final EntityInsertionAdapter __insertOrIgnoreAdapterOfComicHistoryOperationDBean;

  /**
   * Writes novel_catalog rows, each a user id, a numeric book id and a text payload, for
   * insertLightningCatalog.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLightningCatalogEntity;

  /**
   * Writes novel_detail rows for insertLightningDetail. The table has the same three-column shape
   * as novel_catalog.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLightningDetailEntity;

  /**
   * Writes novel_recommend rows for insertLightningRecommend. The table has the same three-column
   * shape as novel_catalog.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLightningRecommendEntity;

  /**
   * Writes one cacheId/timestamp pair per call for insertCacheTimestamp. queryCacheTimestamp reads
   * the timestamp back by cacheId.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCacheTimestamp;

  /**
   * Writes comic_download rows for insertDownloads, one row per user, comic and episode.
   */
  private final EntityInsertionAdapter __insertionAdapterOfComicDownloadEntity;

  /**
   * Deletes collection operation rows that match a bean's comicId and userId. Used by
   * deleteCollectOperations.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfComicCollectOperationDBean;

  /**
   * Deletes history operation rows that match a bean's comicId and userId. Used by
   * deleteHistoryOperations.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfComicHistoryOperationDBean;

  /**
   * Rewrites every column of the collection operation row found by the bean's comicId and userId.
   * Used by updateCollectOperations.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfComicCollectOperationDBean;

  /**
   * Rewrites every column of the history operation row found by the bean's comicId and userId.
   * Used by updateHistoryOperations.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfComicHistoryOperationDBean;

  /**
   * Deletes the episode rows of one comic. Used by deleteCatalogEpisodesByComic.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEpisodesByComicId;

  /**
   * Empties ComicCollectUpdateDBean. Used by deleteAllCollectUpdates.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll_3;

  /**
   * Empties ComicCollectOperationDBean for every user. Used by deleteAllCollectOperations.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll_4;

  /**
   * Deletes the collection operation rows that have one given syncStatus. Used by
   * deleteCollectOperationsByStatus.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteCollect;

  /**
   * Sets syncStatus on every collection operation row at once, with no filter. Used by
   * updateCollectOperationsStatus.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCollectSyncStatus;

  /**
   * Deletes other users' collection rows for comics the given user also holds. Used by
   * deleteCollectOperationsOfOtherUsers.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOtherUsersDuplicateCollects;

  /**
   * Moves every collection row not owned by the given user onto that user. Used by
   * reassignCollectOperationsUser.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCollectUserId;

  /**
   * Deletes the history rows that have one given syncStatus, for all users. Used by
   * deleteHistoryOperationsByStatus.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteHistoryBySyncStatus;

  /**
   * Deletes the history rows that match both a syncStatus and a type. Used by
   * deleteHistoryOperationsByStatusAndType.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteHistoryBySyncStatusAndType;

  /**
   * Deletes other users' history rows for comics the given user also holds. Used by
   * deleteHistoryOperationsOfOtherUsers.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOtherUsersDuplicateHistory;

  /**
   * Moves every history row not owned by the given user onto that user. Used by
   * reassignHistoryOperationsUser.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateHistoryUserId;

  /**
   * Sets syncStatus on every history row, with no filter. Used by updateHistoryOperationsStatus.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateHistorySyncStatus;

  /**
   * Sets syncStatus on the history rows of one type, across all users. Used by
   * updateHistoryOperationsByBusiness.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateHistorySyncStatusByType;

  /**
   * Empties LightningHistoryDBean for all users. Used by deleteLightningHistory.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllLightningHistory;

  /**
   * Deletes the novel_catalog row for one user and book. Used by deleteNovelCatalog.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserIdAndBookId;

  /**
   * Deletes the comic_download rows of one comic for every user. Used by deleteDownloadsByComic.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByComicId_3;

  /**
   * Empties comic_download for all users. Used by deleteAllDownloads.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAll_7;

  // Some adapters and statements below are built without being kept in a field.
  public ComicDao_Impl(RoomDatabase __db) {
    // Nothing here touches the database yet. Each adapter and shared statement only stores the
    // handle, and its createQuery text is compiled the first time it is acquired for a write, so
    // building the DAO stays cheap even with dozens of statements.
    this.__db = __db;
    // Every anonymous adapter below pairs the column list in createQuery with the 1-based bind
    // indexes in bind. Adding, removing or reordering a column means changing both together, and
    // also the column names that the read methods further down look up.
    this.__insertionAdapterOfComicDetailDBean = new EntityInsertionAdapter<ComicDetailDBean>(__db) {
      @Override
      public String createQuery() {
        // Names 47 columns with 47 placeholders. If the row conflicts with an existing key, SQLite
        // deletes the old row before inserting, so every stored field comes from the new bean,
        // nulls included; nothing from the old row is merged in.
        return "INSERT OR REPLACE INTO `ComicDetailDBean`(`comicId`,`title`,`comicType`,`serializeStatus`,`updateScheduleTitle`,`publisher`,`publishTime`,`pic`,`episodePrice`,`comicPrice`,`priceType`,`cpId`,`fileType`,`prompt`,`brief`,`lastUpdateTime`,`pageCount`,`episodeCount`,`salesVolume`,`clickCount`,`episodeLastOnlineTime`,`suitableGroup`,`category`,`isMemberOnly`,`isMemberFree`,`bossStatus`,`circleIdType`,`editorNote`,`circleId`,`authorsName`,`cp`,`first_episode_id`,`lastUpdateEpisodeId`,`lastUpdateEpisodeOrder`,`latestEpisodeTitle`,`lastEpisodeCover`,`comicTags`,`customTags`,`comicMark`,`authorList`,`cpList`,`hasGeneralAuth`,`popularity`,`favorites`,`comicSource`,`memberBookType`,`virtualUserId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicDetailDBean value) {
        // Reference-typed fields get an explicit bindNull because the platform's bindString throws
        // an IllegalArgumentException when given a null value. The same null test guards every
        // string bind in this class.
        if (value.comicId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.comicId);
        }
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        // Primitive int fields cannot be null, so they are widened to long and bound with bindLong
        // without any null test.
        stmt.bindLong(3, value.comicType);
        stmt.bindLong(4, value.serializeStatus);
        if (value.updateScheduleTitle == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.updateScheduleTitle);
        }
        if (value.publisher == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.publisher);
        }
        if (value.publishTime == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.publishTime);
        }
        if (value.pic == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.pic);
        }
        // Both prices are doubles, bound with bindDouble, and read back with getDouble in
        // queryComicDetail.
        stmt.bindDouble(9, value.episodePrice);
        stmt.bindDouble(10, value.comicPrice);
        stmt.bindLong(11, value.priceType);
        stmt.bindLong(12, value.cpId);
        stmt.bindLong(13, value.fileType);
        if (value.prompt == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.prompt);
        }
        if (value.brief == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.brief);
        }
        // lastUpdateTime and the counters after it are bound as longs at positions 16 to 22, in
        // the order of the column list.
        stmt.bindLong(16, value.lastUpdateTime);
        stmt.bindLong(17, value.pageCount);
        stmt.bindLong(18, value.episodeCount);
        stmt.bindLong(19, value.salesVolume);
        stmt.bindLong(20, value.clickCount);
        stmt.bindLong(21, value.episodeLastOnlineTime);
        stmt.bindLong(22, value.suitableGroup);
        if (value.category == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.category);
        }
        stmt.bindLong(24, value.isMemberOnly);
        stmt.bindLong(25, value.isMemberFree);
        stmt.bindLong(26, value.bossStatus);
        stmt.bindLong(27, value.circleIdType);
        if (value.editorNote == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.editorNote);
        }
        stmt.bindLong(29, value.circleId);
        if (value.authorsName == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.authorsName);
        }
        if (value.cp == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.cp);
        }
        if (value.firstEpisodeId == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.firstEpisodeId);
        }
        if (value.lastUpdateEpisodeId == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.lastUpdateEpisodeId);
        }
        stmt.bindLong(34, value.lastUpdateEpisodeOrder);
        if (value.latestEpisodeTitle == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.latestEpisodeTitle);
        }
        if (value.lastEpisodeCover == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.lastEpisodeCover);
        }
        // The comic tag list lives in one text column. The converter turns the list into a string,
        // and when it returns null the column is stored as SQL NULL.
        final String _tmp;
        _tmp = converter.stringListToJson(value.comicTags);
        if (_tmp == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, _tmp);
        }
        // customTags goes through the same list converter as comicTags, into position 38.
        final String _tmp_1;
        _tmp_1 = converter.stringListToJson(value.customTags);
        if (_tmp_1 == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, _tmp_1);
        }
        // comicMark is a double placed at position 39, between the custom tags and the author
        // list, which is its slot in the column list.
        stmt.bindDouble(39, value.comicMark);
        // authorList, cpList and popularity each go through their own converter method.
        // queryComicDetail reads each one back with the matching ...FromJson method.
        final String _tmp_2;
        _tmp_2 = converter.authorsToJson(value.authorList);
        if (_tmp_2 == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = converter.cpsToJson(value.cpList);
        if (_tmp_3 == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, _tmp_3);
        }
        // hasGeneralAuth is an int here, not a boolean, so it is bound directly rather than turned
        // into 1 or 0.
        stmt.bindLong(42, value.hasGeneralAuth);
        final String _tmp_4;
        _tmp_4 = converter.popularityToJson(value.popularity);
        if (_tmp_4 == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, _tmp_4);
        }
        stmt.bindLong(44, value.favorites);
        if (value.comicSource == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.comicSource);
        }
        stmt.bindLong(46, value.memberBookType);
        // virtualUserId fills the 47th and last placeholder. The placeholder count in createQuery
        // must equal this final index, or the statement fails to bind.
        if (value.virtualUserId == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.virtualUserId);
        }
      }
    };
    this.__insertionAdapterOfComicCatalogDBean = new EntityInsertionAdapter<ComicCatalogDBean>(__db) {
      @Override
      public String createQuery() {
        // Fifteen columns. The `from` column needs backtick quoting because FROM is an SQL keyword
        // and would otherwise break the statement.
        return "INSERT OR REPLACE INTO `ComicCatalogDBean`(`comicId`,`comicTitle`,`autoBuy`,`etag`,`episodeCount`,`pic`,`serializeStatus`,`from`,`timeStamp`,`userId`,`isMonthlyMemberFreeRead`,`monthlyMemberBenefitType`,`isFullCatalog`,`hasGeneralAuth`,`memberBookType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicCatalogDBean value) {
        // comicId is the first column. A null id is stored as NULL, not as an empty string.
        if (value.comicId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.comicId);
        }
        if (value.comicTitle == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.comicTitle);
        }
        stmt.bindLong(3, value.autoBuy);
        if (value.etag == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.etag);
        }
        stmt.bindLong(5, value.episodeCount);
        if (value.pic == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.pic);
        }
        stmt.bindLong(7, value.serializeStatus);
        // The int field named from fills the quoted `from` column at position 8. In Java it is an
        // ordinary field name, even though it is a keyword in SQL.
        stmt.bindLong(8, value.from);
        stmt.bindLong(9, value.timeStamp);
        if (value.userId == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.userId);
        }
        stmt.bindLong(11, value.isMonthlyMemberFreeRead);
        stmt.bindLong(12, value.monthlyMemberBenefitType);
        // isFullCatalog is a boolean stored as 1 for true and 0 for false. queryComicCatalogs
        // turns any nonzero stored value back into true.
        final int _tmp;
        _tmp = value.isFullCatalog ? 1 : 0;
        stmt.bindLong(13, _tmp);
        stmt.bindLong(14, value.hasGeneralAuth);
        stmt.bindLong(15, value.memberBookType);
      }
    };
    this.__insertionAdapterOfComicCatalogEpisodeDBean = new EntityInsertionAdapter<ComicCatalogEpisodeDBean>(__db) {
      @Override
      public String createQuery() {
        // Twenty columns with twenty placeholders, bound in the same order below, starting with
        // episodeId rather than comicId.
        return "INSERT OR REPLACE INTO `ComicCatalogEpisodeDBean`(`episodeId`,`comicId`,`comicTitle`,`comicBookCover`,`episodeTitle`,`episodeCover`,`episodeOrder`,`pageCount`,`chargeType`,`serializeStatus`,`comicUpdateTime`,`fromDb`,`authStatus`,`etag`,`episodeStatus`,`memberOnlyStatus`,`memberOnlyToast`,`lastUpdateTime`,`memberBenefitType`,`isMemberOnly`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicCatalogEpisodeDBean value) {
        // episodeId comes first here, unlike the other comic tables, which start with comicId. The
        // bind order follows this table's own column list.
        if (value.episodeId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.episodeId);
        }
        if (value.comicId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.comicId);
        }
        if (value.comicTitle == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.comicTitle);
        }
        if (value.comicBookCover == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.comicBookCover);
        }
        if (value.episodeTitle == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.episodeTitle);
        }
        if (value.episodeCover == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.episodeCover);
        }
        // episodeOrder is stored as an int here. queryEpisodesByComic sorts on it in ascending
        // order.
        stmt.bindLong(7, value.episodeOrder);
        stmt.bindLong(8, value.pageCount);
        stmt.bindLong(9, value.chargeType);
        stmt.bindLong(10, value.serializeStatus);
        stmt.bindLong(11, value.comicUpdateTime);
        // fromDb is stored as 1 or 0 and read back as true for any nonzero value.
        final int _tmp;
        _tmp = value.fromDb ? 1 : 0;
        stmt.bindLong(12, _tmp);
        stmt.bindLong(13, value.authStatus);
        if (value.etag == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.etag);
        }
        stmt.bindLong(15, value.episodeStatus);
        stmt.bindLong(16, value.memberOnlyStatus);
        if (value.memberOnlyToast == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.memberOnlyToast);
        }
        stmt.bindLong(18, value.lastUpdateTime);
        stmt.bindLong(19, value.memberBenefitType);
        stmt.bindLong(20, value.isMemberOnly);
      }
    };
    this.__insertionAdapterOfComicCatalogPictureDBean = new EntityInsertionAdapter<ComicCatalogPictureDBean>(__db) {
      @Override
      public String createQuery() {
        // Thirteen columns. imageUrlDatas is stored as the string the bean already holds, while
        // the imageUrlList field goes through the converter into the differently named
        // image_url_list column.
        return "INSERT OR REPLACE INTO `ComicCatalogPictureDBean`(`uuid`,`comicId`,`episodeId`,`pageOrder`,`url`,`size`,`height`,`width`,`imageType`,`imageQuality`,`downloaded`,`imageUrlDatas`,`image_url_list`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicCatalogPictureDBean value) {
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
        if (value.comicId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.comicId);
        }
        if (value.episodeId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.episodeId);
        }
        // pageOrder is the column queryPicturesByComic and queryCatalogPictures sort on. It is
        // also one of the three keys of the picture update adapter.
        stmt.bindLong(4, value.pageOrder);
        if (value.url == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.url);
        }
        // size is bound as a long, while height, width and the two image codes are ints widened by
        // bindLong.
        stmt.bindLong(6, value.size);
        stmt.bindLong(7, value.height);
        stmt.bindLong(8, value.width);
        stmt.bindLong(9, value.imageType);
        stmt.bindLong(10, value.imageQuality);
        // downloaded is a boolean stored as 1 or 0, and read back as true for any nonzero value.
        final int _tmp;
        _tmp = value.downloaded ? 1 : 0;
        stmt.bindLong(11, _tmp);
        if (value.imageUrlDatas == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.imageUrlDatas);
        }
        // The URL list is turned into text by the converter, and a null result is stored as NULL
        // in image_url_list.
        final String _tmp_1;
        _tmp_1 = converter.imageUrlListToJson(value.imageUrlList);
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfComicCollectUpdateDBean = new EntityInsertionAdapter<ComicCollectUpdateDBean>(__db) {
      @Override
      public String createQuery() {
        // Three columns. showNew is the only non-text one and is stored as 1 or 0.
        return "INSERT OR REPLACE INTO `ComicCollectUpdateDBean`(`comicId`,`latestEpisodeId`,`showNew`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicCollectUpdateDBean value) {
        if (value.comicId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.comicId);
        }
        if (value.latestEpisodeId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.latestEpisodeId);
        }
        final int _tmp;
        _tmp = value.showNew ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    this.__insertionAdapterOfComicCollectOperationDBean = new EntityInsertionAdapter<ComicCollectOperationDBean>(__db) {
      @Override
      public String createQuery() {
        // Three values are stored under names that differ from their fields: the bean's id goes to
        // comicId, title to comicTitle, and opTime to op_time. That mapping is why the bind below
        // reads id at position 2.
        return "INSERT OR REPLACE INTO `ComicCollectOperationDBean`(`type`,`comicId`,`userId`,`comicTitle`,`collectTime`,`imageUrl`,`syncStatus`,`currentEpisodeTitle`,`latestEpisodeId`,`totalCount`,`isFinished`,`serverId`,`ext`,`currentEpisodeId`,`latestEpisodeTitle`,`readImageIndex`,`volumeId`,`author`,`availableStatus`,`lastChapterTitle`,`prompt`,`lastUpdateTime`,`op_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicCollectOperationDBean value) {
        // type is the first column here. The history table keeps its own type column further along
        // its list.
        if (value.type == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.type);
        }
        // value.id fills position 2, the comicId column, as set by the column list above.
        if (value.id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.id);
        }
        if (value.userId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userId);
        }
        if (value.title == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.title);
        }
        // collectTime and the other long fields are bound with bindLong and read back with
        // getLong.
        stmt.bindLong(5, value.collectTime);
        if (value.imageUrl == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.imageUrl);
        }
        // syncStatus is the value that the shared status statements filter on and rewrite, such as
        // deleteCollectOperationsByStatus and updateCollectOperationsStatus.
        stmt.bindLong(7, value.syncStatus);
        if (value.currentEpisodeTitle == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.currentEpisodeTitle);
        }
        if (value.latestEpisodeId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.latestEpisodeId);
        }
        // totalCount and isFinished are held as strings rather than numbers or booleans, so they
        // take the nullable string path.
        if (value.totalCount == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.totalCount);
        }
        if (value.isFinished == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.isFinished);
        }
        if (value.serverId == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.serverId);
        }
        if (value.ext == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.ext);
        }
        if (value.currentEpisodeId == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.currentEpisodeId);
        }
        if (value.latestEpisodeTitle == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.latestEpisodeTitle);
        }
        // readImageIndex is an int and volumeId a long, both bound without null tests at positions
        // 16 and 17.
        stmt.bindLong(16, value.readImageIndex);
        stmt.bindLong(17, value.volumeId);
        if (value.author == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.author);
        }
        stmt.bindLong(19, value.availableStatus);
        if (value.lastChapterTitle == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.lastChapterTitle);
        }
        if (value.prompt == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.prompt);
        }
        stmt.bindLong(22, value.lastUpdateTime);
        // opTime is the 23rd and last value, filling the op_time column.
        stmt.bindLong(23, value.opTime);
      }
    };
    this.__insertionAdapterOfComicHistoryOperationDBean = new EntityInsertionAdapter<ComicHistoryOperationDBean>(__db) {
      @Override
      public String createQuery() {
        // Twenty-four columns. album_id and video_vertical are the two snake_case names, filled
        // from the albumId and video_vertical fields.
        return "INSERT OR REPLACE INTO `ComicHistoryOperationDBean`(`comicId`,`userId`,`syncStatus`,`coverUrl`,`title`,`author`,`currentChapterId`,`currentChapterTitle`,`chapterTitle`,`latestChapterTitle`,`latestChapterId`,`recordTime`,`readImageIndex`,`finishState`,`episodesTotalCount`,`showNew`,`type`,`serverId`,`ext`,`volumeId`,`availableStatus`,`episodeHistoryList`,`album_id`,`video_vertical`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicHistoryOperationDBean value) {
        // comicId and userId lead the list. They are the same pair that the history delete and
        // update adapters use in their WHERE clauses.
        if (value.comicId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.comicId);
        }
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
        // syncStatus is an int here. The history queries filter on it with != and the status
        // statements overwrite it.
        stmt.bindLong(3, value.syncStatus);
        if (value.coverUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.coverUrl);
        }
        if (value.title == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.title);
        }
        if (value.author == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.author);
        }
        if (value.currentChapterId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.currentChapterId);
        }
        if (value.currentChapterTitle == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.currentChapterTitle);
        }
        if (value.chapterTitle == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.chapterTitle);
        }
        if (value.latestChapterTitle == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.latestChapterTitle);
        }
        if (value.latestChapterId == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.latestChapterId);
        }
        // recordTime is the column that queryHistoryOperations, queryHistoryOperationsByType and
        // queryHistoryOperationsByUsers sort on, newest first.
        stmt.bindLong(12, value.recordTime);
        stmt.bindLong(13, value.readImageIndex);
        stmt.bindLong(14, value.finishState);
        if (value.episodesTotalCount == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.episodesTotalCount);
        }
        // showNew is stored as 1 or 0, and the history reads turn any nonzero value back into
        // true.
        final int _tmp;
        _tmp = value.showNew ? 1 : 0;
        stmt.bindLong(16, _tmp);
        if (value.type == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.type);
        }
        if (value.serverId == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.serverId);
        }
        if (value.ext == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.ext);
        }
        stmt.bindLong(20, value.volumeId);
        stmt.bindLong(21, value.availableStatus);
        // episodeHistoryList is a list kept in one text column through the converter. The history
        // queries rebuild it with stringListFromJson.
        final String _tmp_1;
        _tmp_1 = converter.stringListToJson(value.episodeHistoryList);
        if (_tmp_1 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_1);
        }
        // albumId fills the album_id column at position 23.
        if (value.albumId == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.albumId);
        }
        // video_vertical is an int stored at position 24, the last column.
        stmt.bindLong(24, value.video_vertical);
      }
    };
    // Binds exactly like the replacing history adapter above and differs only in its conflict
    // clause. A column added to one of the two bind methods has to be added to the other as well.
    this.__insertOrIgnoreAdapterOfComicHistoryOperationDBean = new EntityInsertionAdapter<ComicHistoryOperationDBean>(__db) {
      @Override
      public String createQuery() {
        // On a conflict SQLite skips this row without raising an error and keeps the stored one,
        // so no existing history row can be overwritten through this path.
        return "INSERT OR IGNORE INTO `ComicHistoryOperationDBean`(`comicId`,`userId`,`syncStatus`,`coverUrl`,`title`,`author`,`currentChapterId`,`currentChapterTitle`,`chapterTitle`,`latestChapterTitle`,`latestChapterId`,`recordTime`,`readImageIndex`,`finishState`,`episodesTotalCount`,`showNew`,`type`,`serverId`,`ext`,`volumeId`,`availableStatus`,`episodeHistoryList`,`album_id`,`video_vertical`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicHistoryOperationDBean value) {
        if (value.comicId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.comicId);
        }
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
        stmt.bindLong(3, value.syncStatus);
        if (value.coverUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.coverUrl);
        }
        if (value.title == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.title);
        }
        if (value.author == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.author);
        }
        if (value.currentChapterId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.currentChapterId);
        }
        if (value.currentChapterTitle == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.currentChapterTitle);
        }
        if (value.chapterTitle == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.chapterTitle);
        }
        if (value.latestChapterTitle == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.latestChapterTitle);
        }
        if (value.latestChapterId == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.latestChapterId);
        }
        stmt.bindLong(12, value.recordTime);
        stmt.bindLong(13, value.readImageIndex);
        stmt.bindLong(14, value.finishState);
        if (value.episodesTotalCount == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.episodesTotalCount);
        }
        final int _tmp;
        _tmp = value.showNew ? 1 : 0;
        stmt.bindLong(16, _tmp);
        if (value.type == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.type);
        }
        if (value.serverId == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.serverId);
        }
        if (value.ext == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.ext);
        }
        stmt.bindLong(20, value.volumeId);
        stmt.bindLong(21, value.availableStatus);
        final String _tmp_1;
        _tmp_1 = converter.stringListToJson(value.episodeHistoryList);
        if (_tmp_1 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_1);
        }
        if (value.albumId == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.albumId);
        }
        stmt.bindLong(24, value.video_vertical);
      }
    };
    new EntityInsertionAdapter<DownloadEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `download_info`(`userId`,`bookId`,`chapterId`,`distributeUrl`,`downloadState`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadEntity value) {
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        // bookId and chapterId are numeric in download_info, unlike the text bookId in the novel
        // history and collection tables further down.
        stmt.bindLong(2, value.bookId);
        stmt.bindLong(3, value.chapterId);
        if (value.distributeUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.distributeUrl);
        }
        stmt.bindLong(5, value.downloadState);
      }
    };
    new EntityInsertionAdapter<LightningHistoryDBean>(__db) {
      @Override
      public String createQuery() {
        // Nineteen columns. Every identifier here, including bookId, volumeId and chapterId, is
        // stored as text.
        return "INSERT OR REPLACE INTO `LightningHistoryDBean`(`userId`,`bookId`,`name`,`author`,`brief`,`availableStatus`,`cover`,`lastModifyTime`,`readUpdateTime`,`serializeStatus`,`lastChapterId`,`lastChapterName`,`lastChapterOrder`,`volumeId`,`chapterId`,`readChapterId`,`readChapterName`,`readChapterOrder`,`page`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LightningHistoryDBean value) {
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        if (value.bookId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.bookId);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.author == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.author);
        }
        if (value.brief == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.brief);
        }
        if (value.availableStatus == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.availableStatus);
        }
        if (value.cover == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.cover);
        }
        // lastModifyTime and readUpdateTime are longs, bound without a null test.
        stmt.bindLong(8, value.lastModifyTime);
        stmt.bindLong(9, value.readUpdateTime);
        stmt.bindLong(10, value.serializeStatus);
        if (value.lastChapterId == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.lastChapterId);
        }
        if (value.lastChapterName == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.lastChapterName);
        }
        // lastChapterOrder is an int, while lastChapterId and lastChapterName are nullable
        // strings.
        stmt.bindLong(13, value.lastChapterOrder);
        if (value.volumeId == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.volumeId);
        }
        if (value.chapterId == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.chapterId);
        }
        if (value.readChapterId == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.readChapterId);
        }
        if (value.readChapterName == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.readChapterName);
        }
        stmt.bindLong(18, value.readChapterOrder);
        stmt.bindLong(19, value.page);
      }
    };
    new EntityInsertionAdapter<LightningCollectionDBean>(__db) {
      @Override
      public String createQuery() {
        // Twenty-five columns: the novel history columns plus download URLs, online times,
        // syncStatus and operation.
        return "INSERT OR REPLACE INTO `LightningCollectionDBean`(`userId`,`bookId`,`name`,`author`,`brief`,`availableStatus`,`cover`,`lastModifyTime`,`readUpdateTime`,`serializeStatus`,`lastChapterId`,`lastChapterName`,`lastChapterOrder`,`lastChapterDownUrl`,`lastChapterOnlineTime`,`volumeId`,`chapterId`,`readChapterId`,`readChapterName`,`readChapterOrder`,`readChapterDownUrl`,`readChapterOnlineTime`,`page`,`syncStatus`,`operation`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LightningCollectionDBean value) {
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        if (value.bookId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.bookId);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.author == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.author);
        }
        if (value.brief == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.brief);
        }
        if (value.availableStatus == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.availableStatus);
        }
        if (value.cover == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.cover);
        }
        stmt.bindLong(8, value.lastModifyTime);
        stmt.bindLong(9, value.readUpdateTime);
        stmt.bindLong(10, value.serializeStatus);
        if (value.lastChapterId == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.lastChapterId);
        }
        if (value.lastChapterName == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.lastChapterName);
        }
        stmt.bindLong(13, value.lastChapterOrder);
        if (value.lastChapterDownUrl == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.lastChapterDownUrl);
        }
        stmt.bindLong(15, value.lastChapterOnlineTime);
        if (value.volumeId == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.volumeId);
        }
        if (value.chapterId == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.chapterId);
        }
        if (value.readChapterId == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.readChapterId);
        }
        if (value.readChapterName == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.readChapterName);
        }
        stmt.bindLong(20, value.readChapterOrder);
        if (value.readChapterDownUrl == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.readChapterDownUrl);
        }
        stmt.bindLong(22, value.readChapterOnlineTime);
        stmt.bindLong(23, value.page);
        // syncStatus and operation are ints that close the column list at positions 24 and 25.
        stmt.bindLong(24, value.syncStatus);
        stmt.bindLong(25, value.operation);
      }
    };
    this.__insertionAdapterOfLightningCatalogEntity = new EntityInsertionAdapter<LightningCatalogEntity>(__db) {
      @Override
      public String createQuery() {
        // Stores one text payload per user id and numeric book id. A row that conflicts with a
        // stored key replaces it whole, which is how saving again refreshes the payload.
        return "INSERT OR REPLACE INTO `novel_catalog`(`userId`,`bookId`,`jsonData`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LightningCatalogEntity value) {
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        // bookId is a long, matching the bindLong calls in queryLightningCatalog and
        // deleteNovelCatalog.
        stmt.bindLong(2, value.bookId);
        if (value.jsonData == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.jsonData);
        }
      }
    };
    this.__insertionAdapterOfLightningDetailEntity = new EntityInsertionAdapter<LightningDetailEntity>(__db) {
      @Override
      public String createQuery() {
        // Same three-column shape and binding as novel_catalog. queryLightningDetail reads it
        // back.
        return "INSERT OR REPLACE INTO `novel_detail`(`userId`,`bookId`,`jsonData`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LightningDetailEntity value) {
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        stmt.bindLong(2, value.bookId);
        if (value.jsonData == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.jsonData);
        }
      }
    };
    this.__insertionAdapterOfLightningRecommendEntity = new EntityInsertionAdapter<LightningRecommendEntity>(__db) {
      @Override
      public String createQuery() {
        // Third table with the user, book and text shape. queryLightningRecommend reads it back.
        return "INSERT OR REPLACE INTO `novel_recommend`(`userId`,`bookId`,`jsonData`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LightningRecommendEntity value) {
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        stmt.bindLong(2, value.bookId);
        if (value.jsonData == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.jsonData);
        }
      }
    };
    this.__insertionAdapterOfCacheTimestamp = new EntityInsertionAdapter<CacheTimestamp>(__db) {
      @Override
      public String createQuery() {
        // Two columns. A row that conflicts on cacheId is replaced, which is how the stored
        // timestamp for a key gets refreshed.
        return "INSERT OR REPLACE INTO `CacheTimestamp`(`cacheId`,`timestamp`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CacheTimestamp value) {
        if (value.cacheId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.cacheId);
        }
        stmt.bindLong(2, value.timestamp);
      }
    };
    this.__insertionAdapterOfComicDownloadEntity = new EntityInsertionAdapter<ComicDownloadEntity>(__db) {
      @Override
      public String createQuery() {
        // Six columns. timestamp is the value queryDownloads sorts on, newest first.
        return "INSERT OR REPLACE INTO `comic_download`(`userId`,`comicId`,`episodeId`,`episodeOrder`,`status`,`timestamp`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicDownloadEntity value) {
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        if (value.comicId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.comicId);
        }
        if (value.episodeId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.episodeId);
        }
        // episodeOrder is bound as a long here, while the episode catalog table stores its
        // episodeOrder as an int.
        stmt.bindLong(4, value.episodeOrder);
        stmt.bindLong(5, value.status);
        stmt.bindLong(6, value.timestamp);
      }
    };
    new EntityDeletionOrUpdateAdapter<ComicDetailDBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ComicDetailDBean` WHERE `comicId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicDetailDBean value) {
        if (value.comicId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.comicId);
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<ComicCollectUpdateDBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ComicCollectUpdateDBean` WHERE `comicId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicCollectUpdateDBean value) {
        if (value.comicId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.comicId);
        }
      }
    };
    this.__deletionAdapterOfComicCollectOperationDBean = new EntityDeletionOrUpdateAdapter<ComicCollectOperationDBean>(__db) {
      @Override
      public String createQuery() {
        // Matches on comicId and userId together, so deleting one user's row leaves the same comic
        // untouched for other users.
        return "DELETE FROM `ComicCollectOperationDBean` WHERE `comicId` = ? AND `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicCollectOperationDBean value) {
        // The bean's id field supplies the comicId placeholder. If id or userId is null, `= NULL`
        // never matches, and that bean deletes nothing.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
      }
    };
    this.__deletionAdapterOfComicHistoryOperationDBean = new EntityDeletionOrUpdateAdapter<ComicHistoryOperationDBean>(__db) {
      @Override
      public String createQuery() {
        // Uses the same two-key match as the collection delete. A null comicId or userId on the
        // bean deletes nothing.
        return "DELETE FROM `ComicHistoryOperationDBean` WHERE `comicId` = ? AND `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicHistoryOperationDBean value) {
        if (value.comicId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.comicId);
        }
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<LightningCollectionDBean>(__db) {
      @Override
      public String createQuery() {
        // The key order is bookId then userId, so the bind must fill bookId first.
        return "DELETE FROM `LightningCollectionDBean` WHERE `bookId` = ? AND `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LightningCollectionDBean value) {
        if (value.bookId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.bookId);
        }
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<ComicDownloadEntity>(__db) {
      @Override
      public String createQuery() {
        // All three keys must match, so each call removes exactly one user's episode of one comic.
        return "DELETE FROM `comic_download` WHERE `userId` = ? AND `comicId` = ? AND `episodeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicDownloadEntity value) {
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        if (value.comicId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.comicId);
        }
        if (value.episodeId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.episodeId);
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<ComicDetailDBean>(__db) {
      @Override
      public String createQuery() {
        // Forty-seven SET columns plus one WHERE key make 48 placeholders. OR ABORT makes a
        // constraint violation stop the statement with an error instead of replacing another row.
        return "UPDATE OR ABORT `ComicDetailDBean` SET `comicId` = ?,`title` = ?,`comicType` = ?,`serializeStatus` = ?,`updateScheduleTitle` = ?,`publisher` = ?,`publishTime` = ?,`pic` = ?,`episodePrice` = ?,`comicPrice` = ?,`priceType` = ?,`cpId` = ?,`fileType` = ?,`prompt` = ?,`brief` = ?,`lastUpdateTime` = ?,`pageCount` = ?,`episodeCount` = ?,`salesVolume` = ?,`clickCount` = ?,`episodeLastOnlineTime` = ?,`suitableGroup` = ?,`category` = ?,`isMemberOnly` = ?,`isMemberFree` = ?,`bossStatus` = ?,`circleIdType` = ?,`editorNote` = ?,`circleId` = ?,`authorsName` = ?,`cp` = ?,`first_episode_id` = ?,`lastUpdateEpisodeId` = ?,`lastUpdateEpisodeOrder` = ?,`latestEpisodeTitle` = ?,`lastEpisodeCover` = ?,`comicTags` = ?,`customTags` = ?,`comicMark` = ?,`authorList` = ?,`cpList` = ?,`hasGeneralAuth` = ?,`popularity` = ?,`favorites` = ?,`comicSource` = ?,`memberBookType` = ?,`virtualUserId` = ? WHERE `comicId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicDetailDBean value) {
        if (value.comicId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.comicId);
        }
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        stmt.bindLong(3, value.comicType);
        stmt.bindLong(4, value.serializeStatus);
        if (value.updateScheduleTitle == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.updateScheduleTitle);
        }
        if (value.publisher == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.publisher);
        }
        if (value.publishTime == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.publishTime);
        }
        if (value.pic == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.pic);
        }
        stmt.bindDouble(9, value.episodePrice);
        stmt.bindDouble(10, value.comicPrice);
        stmt.bindLong(11, value.priceType);
        stmt.bindLong(12, value.cpId);
        stmt.bindLong(13, value.fileType);
        if (value.prompt == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.prompt);
        }
        if (value.brief == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.brief);
        }
        stmt.bindLong(16, value.lastUpdateTime);
        stmt.bindLong(17, value.pageCount);
        stmt.bindLong(18, value.episodeCount);
        stmt.bindLong(19, value.salesVolume);
        stmt.bindLong(20, value.clickCount);
        stmt.bindLong(21, value.episodeLastOnlineTime);
        stmt.bindLong(22, value.suitableGroup);
        if (value.category == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.category);
        }
        stmt.bindLong(24, value.isMemberOnly);
        stmt.bindLong(25, value.isMemberFree);
        stmt.bindLong(26, value.bossStatus);
        stmt.bindLong(27, value.circleIdType);
        if (value.editorNote == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.editorNote);
        }
        stmt.bindLong(29, value.circleId);
        if (value.authorsName == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.authorsName);
        }
        if (value.cp == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.cp);
        }
        if (value.firstEpisodeId == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.firstEpisodeId);
        }
        if (value.lastUpdateEpisodeId == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.lastUpdateEpisodeId);
        }
        stmt.bindLong(34, value.lastUpdateEpisodeOrder);
        if (value.latestEpisodeTitle == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.latestEpisodeTitle);
        }
        if (value.lastEpisodeCover == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.lastEpisodeCover);
        }
        final String _tmp;
        _tmp = converter.stringListToJson(value.comicTags);
        if (_tmp == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = converter.stringListToJson(value.customTags);
        if (_tmp_1 == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, _tmp_1);
        }
        stmt.bindDouble(39, value.comicMark);
        final String _tmp_2;
        _tmp_2 = converter.authorsToJson(value.authorList);
        if (_tmp_2 == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = converter.cpsToJson(value.cpList);
        if (_tmp_3 == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, _tmp_3);
        }
        stmt.bindLong(42, value.hasGeneralAuth);
        final String _tmp_4;
        _tmp_4 = converter.popularityToJson(value.popularity);
        if (_tmp_4 == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, _tmp_4);
        }
        stmt.bindLong(44, value.favorites);
        if (value.comicSource == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.comicSource);
        }
        stmt.bindLong(46, value.memberBookType);
        if (value.virtualUserId == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.virtualUserId);
        }
        // The WHERE key reuses the bean's own comicId at position 48, so this update cannot move a
        // row to a new comicId.
        if (value.comicId == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.comicId);
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<ComicCatalogPictureDBean>(__db) {
      @Override
      public String createQuery() {
        // Thirteen SET values plus three WHERE keys make 16 placeholders. OR REPLACE means that if
        // the new values collide with another row's unique key, that other row is deleted.
        return "UPDATE OR REPLACE `ComicCatalogPictureDBean` SET `uuid` = ?,`comicId` = ?,`episodeId` = ?,`pageOrder` = ?,`url` = ?,`size` = ?,`height` = ?,`width` = ?,`imageType` = ?,`imageQuality` = ?,`downloaded` = ?,`imageUrlDatas` = ?,`image_url_list` = ? WHERE `comicId` = ? AND `episodeId` = ? AND `pageOrder` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicCatalogPictureDBean value) {
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
        if (value.comicId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.comicId);
        }
        if (value.episodeId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.episodeId);
        }
        stmt.bindLong(4, value.pageOrder);
        if (value.url == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.url);
        }
        stmt.bindLong(6, value.size);
        stmt.bindLong(7, value.height);
        stmt.bindLong(8, value.width);
        stmt.bindLong(9, value.imageType);
        stmt.bindLong(10, value.imageQuality);
        final int _tmp;
        _tmp = value.downloaded ? 1 : 0;
        stmt.bindLong(11, _tmp);
        if (value.imageUrlDatas == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.imageUrlDatas);
        }
        final String _tmp_1;
        _tmp_1 = converter.imageUrlListToJson(value.imageUrlList);
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_1);
        }
        // Positions 14 to 16 repeat comicId, episodeId and pageOrder from the same bean, so the
        // key columns are rewritten to the values they were matched on.
        if (value.comicId == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.comicId);
        }
        if (value.episodeId == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.episodeId);
        }
        stmt.bindLong(16, value.pageOrder);
      }
    };
    this.__updateAdapterOfComicCollectOperationDBean = new EntityDeletionOrUpdateAdapter<ComicCollectOperationDBean>(__db) {
      @Override
      public String createQuery() {
        // Twenty-three SET values and two WHERE keys make 25 placeholders, bound below in that
        // order.
        return "UPDATE OR REPLACE `ComicCollectOperationDBean` SET `type` = ?,`comicId` = ?,`userId` = ?,`comicTitle` = ?,`collectTime` = ?,`imageUrl` = ?,`syncStatus` = ?,`currentEpisodeTitle` = ?,`latestEpisodeId` = ?,`totalCount` = ?,`isFinished` = ?,`serverId` = ?,`ext` = ?,`currentEpisodeId` = ?,`latestEpisodeTitle` = ?,`readImageIndex` = ?,`volumeId` = ?,`author` = ?,`availableStatus` = ?,`lastChapterTitle` = ?,`prompt` = ?,`lastUpdateTime` = ?,`op_time` = ? WHERE `comicId` = ? AND `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicCollectOperationDBean value) {
        // Positions 1 to 23 follow the same order and field mapping as the collection insert
        // adapter, including id going to comicId.
        if (value.type == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.type);
        }
        if (value.id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.id);
        }
        if (value.userId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userId);
        }
        if (value.title == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.title);
        }
        stmt.bindLong(5, value.collectTime);
        if (value.imageUrl == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.imageUrl);
        }
        stmt.bindLong(7, value.syncStatus);
        if (value.currentEpisodeTitle == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.currentEpisodeTitle);
        }
        if (value.latestEpisodeId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.latestEpisodeId);
        }
        if (value.totalCount == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.totalCount);
        }
        if (value.isFinished == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.isFinished);
        }
        if (value.serverId == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.serverId);
        }
        if (value.ext == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.ext);
        }
        if (value.currentEpisodeId == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.currentEpisodeId);
        }
        if (value.latestEpisodeTitle == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.latestEpisodeTitle);
        }
        stmt.bindLong(16, value.readImageIndex);
        stmt.bindLong(17, value.volumeId);
        if (value.author == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.author);
        }
        stmt.bindLong(19, value.availableStatus);
        if (value.lastChapterTitle == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.lastChapterTitle);
        }
        if (value.prompt == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.prompt);
        }
        stmt.bindLong(22, value.lastUpdateTime);
        stmt.bindLong(23, value.opTime);
        // Positions 24 and 25 take id and userId from the same bean that filled positions 2 and 3,
        // so the row keeps its keys. Moving rows to another user goes through
        // reassignCollectOperationsUser instead.
        if (value.id == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.id);
        }
        if (value.userId == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.userId);
        }
      }
    };
    this.__updateAdapterOfComicHistoryOperationDBean = new EntityDeletionOrUpdateAdapter<ComicHistoryOperationDBean>(__db) {
      @Override
      public String createQuery() {
        // Twenty-four SET values plus comicId and userId in the WHERE clause make 26 placeholders.
        return "UPDATE OR REPLACE `ComicHistoryOperationDBean` SET `comicId` = ?,`userId` = ?,`syncStatus` = ?,`coverUrl` = ?,`title` = ?,`author` = ?,`currentChapterId` = ?,`currentChapterTitle` = ?,`chapterTitle` = ?,`latestChapterTitle` = ?,`latestChapterId` = ?,`recordTime` = ?,`readImageIndex` = ?,`finishState` = ?,`episodesTotalCount` = ?,`showNew` = ?,`type` = ?,`serverId` = ?,`ext` = ?,`volumeId` = ?,`availableStatus` = ?,`episodeHistoryList` = ?,`album_id` = ?,`video_vertical` = ? WHERE `comicId` = ? AND `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicHistoryOperationDBean value) {
        if (value.comicId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.comicId);
        }
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
        stmt.bindLong(3, value.syncStatus);
        if (value.coverUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.coverUrl);
        }
        if (value.title == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.title);
        }
        if (value.author == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.author);
        }
        if (value.currentChapterId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.currentChapterId);
        }
        if (value.currentChapterTitle == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.currentChapterTitle);
        }
        if (value.chapterTitle == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.chapterTitle);
        }
        if (value.latestChapterTitle == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.latestChapterTitle);
        }
        if (value.latestChapterId == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.latestChapterId);
        }
        stmt.bindLong(12, value.recordTime);
        stmt.bindLong(13, value.readImageIndex);
        stmt.bindLong(14, value.finishState);
        if (value.episodesTotalCount == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.episodesTotalCount);
        }
        final int _tmp;
        _tmp = value.showNew ? 1 : 0;
        stmt.bindLong(16, _tmp);
        if (value.type == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.type);
        }
        if (value.serverId == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.serverId);
        }
        if (value.ext == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.ext);
        }
        stmt.bindLong(20, value.volumeId);
        stmt.bindLong(21, value.availableStatus);
        final String _tmp_1;
        _tmp_1 = converter.stringListToJson(value.episodeHistoryList);
        if (_tmp_1 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_1);
        }
        if (value.albumId == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.albumId);
        }
        stmt.bindLong(24, value.video_vertical);
        // The keys at 25 and 26 come from the same bean, so the update changes a row's contents
        // but never which comic and user it belongs to.
        if (value.comicId == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.comicId);
        }
        if (value.userId == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.userId);
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<ComicDownloadEntity>(__db) {
      @Override
      public String createQuery() {
        // Six SET values plus three WHERE keys make 9 placeholders.
        return "UPDATE OR REPLACE `comic_download` SET `userId` = ?,`comicId` = ?,`episodeId` = ?,`episodeOrder` = ?,`status` = ?,`timestamp` = ? WHERE `userId` = ? AND `comicId` = ? AND `episodeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicDownloadEntity value) {
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        if (value.comicId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.comicId);
        }
        if (value.episodeId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.episodeId);
        }
        stmt.bindLong(4, value.episodeOrder);
        stmt.bindLong(5, value.status);
        stmt.bindLong(6, value.timestamp);
        // Positions 7 to 9 repeat the three keys from the same bean, so a download row cannot be
        // moved to another user, comic or episode by this update.
        if (value.userId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.userId);
        }
        if (value.comicId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.comicId);
        }
        if (value.episodeId == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.episodeId);
        }
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ComicDetailDBean WHERE comicId = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ComicDetailDBean";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ComicCatalogDBean ";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ComicCatalogEpisodeDBean ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEpisodesByComicId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Filters on comicId alone, so it removes all of that comic's episodes whatever their
        // other columns hold.
        final String _query = "DELETE FROM ComicCatalogEpisodeDBean WHERE comicId = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ComicCatalogPictureDBean ";
        return _query;
      }
    };
    this.__preparedStmtOfClearAll_3 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it deletes every row in the table.
        final String _query = "DELETE FROM ComicCollectUpdateDBean";
        return _query;
      }
    };
    this.__preparedStmtOfClearAll_4 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every user's collection rows go at once.
        final String _query = "DELETE FROM ComicCollectOperationDBean";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ComicCollectOperationDBean WHERE userId = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ComicCollectOperationDBean WHERE userId != ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCollect = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // `==` is SQLite's synonym for `=`. The bound status is compared as an integer, and only
        // rows holding exactly that value are deleted.
        final String _query = "DELETE FROM  ComicCollectOperationDBean WHERE syncStatus == (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCollectSyncStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it touches every row in the table regardless of user or current
        // status.
        final String _query = "UPDATE ComicCollectOperationDBean SET syncStatus = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOtherUsersDuplicateCollects = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both placeholders take the same user id. Example: if user A holds comics 1 and 2 and
        // user B holds 2 and 3, passing A deletes B's row for comic 2 and keeps B's comic 3. With
        // a NULL id neither comparison is true, so nothing is deleted.
        final String _query = "DELETE FROM ComicCollectOperationDBean WHERE userId != (?) AND comicId IN (SELECT comicId FROM ComicCollectOperationDBean WHERE userId = (?))";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCollectUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Moves the rows of all other users to the given id. Rows whose userId is NULL stay as
        // they are, because `NULL != ?` is not true. Run after the duplicate delete above, B's
        // comic 3 from that example becomes A's comic 3.
        final String _query = "UPDATE ComicCollectOperationDBean SET userId =(?) WHERE userId != (?)";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ComicHistoryOperationDBean";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteHistoryBySyncStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes by status only, across every user and type.
        final String _query = "DELETE FROM  ComicHistoryOperationDBean WHERE syncStatus == (?)";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM  ComicHistoryOperationDBean WHERE type == (?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteHistoryBySyncStatusAndType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both conditions must hold. A NULL type matches no row, so nothing is deleted.
        final String _query = "DELETE FROM  ComicHistoryOperationDBean WHERE syncStatus == (?) AND type = (?)";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ComicHistoryOperationDBean WHERE userId = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ComicHistoryOperationDBean WHERE userId != ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOtherUsersDuplicateHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Applies the same duplicate rule as the collection version: rows of other users are
        // removed when the given user also holds their comicId.
        final String _query = "DELETE FROM ComicHistoryOperationDBean WHERE userId != (?) AND comicId IN (SELECT comicId FROM ComicHistoryOperationDBean WHERE userId = (?))";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateHistoryUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Moves every other user's history row onto the given id. Rows owned by NULL, and calls
        // with a NULL argument, leave everything unchanged.
        final String _query = "UPDATE ComicHistoryOperationDBean SET userId =(?) WHERE userId != (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateHistorySyncStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no filter, so every history row of every user and type gets the new status.
        final String _query = "UPDATE ComicHistoryOperationDBean SET syncStatus = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateHistorySyncStatusByType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Filters by type only, not by user, so the status changes for all users' rows of that
        // type.
        final String _query = "UPDATE ComicHistoryOperationDBean SET syncStatus = (?) WHERE type = (?)";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from download_info where userId = ? and bookId = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LightningHistoryDBean WHERE userId = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllLightningHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no filter, so all users' novel history is removed.
        final String _query = "DELETE FROM LightningHistoryDBean ";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LightningCollectionDBean WHERE userId = (?)";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LightningCollectionDBean WHERE bookId = (?)";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM LightningCollectionDBean ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByUserIdAndBookId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both keys must match. A NULL userId matches nothing.
        final String _query = "DELETE FROM novel_catalog WHERE userId = ? and bookId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByComicId_3 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no userId filter, so one comic's downloads are removed for every user.
        final String _query = "delete from comic_download where comicId = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from comic_download where comicId <> ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAll_7 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no filter, so every user's downloads are removed.
        final String _query = "delete from comic_download";
        return _query;
      }
    };
  }

  /**
   * Deletes each bean's row, matched on its comicId and userId, inside one transaction, so a
   * failure part-way leaves none of them deleted.
   */
  @Override
  public void deleteHistoryOperations(List<ComicHistoryOperationDBean> list) {
    // endTransaction in the finally block commits only if setTransactionSuccessful was reached. An
    // exception from the adapter skips that call, and the whole batch rolls back.
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per bean and returns the total number of rows removed,
      // which this void method discards.
      __deletionAdapterOfComicHistoryOperationDBean.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same shape as deleteHistoryOperations, but for collection rows: one delete per bean keyed on
   * comicId and userId, all in one transaction.
   */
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

  /**
   * Returns how many rows were rewritten in total. For a list of three beans of which two exist in
   * the table the result is 2, since a bean with no matching comicId and userId changes nothing.
   */
  @Override
  public int updateHistoryOperations(List<ComicHistoryOperationDBean> list) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple adds up the per-bean change counts. The result is returned only after the
      // transaction has been marked successful.
      _total += __updateAdapterOfComicHistoryOperationDBean.handleMultiple(list);
      __db.setTransactionSuccessful();
      // The return value is computed before finally runs, and the commit in endTransaction still
      // happens before the caller receives the count.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Collection counterpart of updateHistoryOperations. Returns the summed count of rows whose
   * comicId and userId matched a bean.
   */
  @Override
  public int updateCollectOperations(List<ComicCollectOperationDBean> list) {
    __db.beginTransaction();
    try {
      int _total = 0;
      _total += __updateAdapterOfComicCollectOperationDBean.handleMultiple(list);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns at most one row, because of LIMIT 1, wrapped in a list. The list is empty when the
   * user has no row for the comic or when either argument is null, since `= NULL` never matches.
   */
  @Override
  public List<ComicCollectOperationDBean> queryCollectOperationsByComic(String userId,
      String comicId) {
    final String _sql = "SELECT * FROM ComicCollectOperationDBean WHERE userId = ? AND comicId = ? LIMIT 1";
    // The query object comes from a shared pool and is sized by its argument count, here 2. It
    // must go back through release once the cursor is done.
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
    // Runs on the calling thread without a transaction. The cursor holds the result until it is
    // closed.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once before the loop. A missing column makes
      // getColumnIndexOrThrow throw rather than read a wrong slot.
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
      // getCount only sizes the list up front. Rows are still added one at a time in the loop.
      final List<ComicCollectOperationDBean> _result = new ArrayList<ComicCollectOperationDBean>(_cursor.getCount());
      // moveToNext returns false straight away on an empty result, so no matching rows gives an
      // empty list, never null.
      while(_cursor.moveToNext()) {
        final ComicCollectOperationDBean _item;
        _item = new ComicCollectOperationDBean();
        _item.type = _cursor.getString(_cursorIndexOfType);
        // comicId is read into the bean's id field and comicTitle into title, reversing the
        // mapping in the collection insert adapter.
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
      // The cursor is closed before the query goes back to the pool, and both steps happen even
      // when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same single-row lookup as queryCollectOperationsByComic, but against history rows. The
   * Flowable queryHistoryOperationsByComic runs the same filter without LIMIT.
   */
  @Override
  public List<ComicHistoryOperationDBean> queryHistoryOperationsForComic(String userId,
      String comicId) {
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
      // History rows keep their field names as column names, except albumId, which is read from
      // album_id.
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
        // SQLite has no boolean type, so showNew is read as an int and any nonzero value becomes
        // true.
        _tmp = _cursor.getInt(_cursorIndexOfShowNew);
        _item.showNew = _tmp != 0;
        _item.type = _cursor.getString(_cursorIndexOfType);
        _item.serverId = _cursor.getString(_cursorIndexOfServerId);
        _item.ext = _cursor.getString(_cursorIndexOfExt);
        _item.volumeId = _cursor.getLong(_cursorIndexOfVolumeId);
        _item.availableStatus = _cursor.getInt(_cursorIndexOfAvailableStatus);
        final String _tmp_1;
        // Reads the stored string and hands it to the converter, which rebuilds the list the
        // history adapters wrote with stringListToJson.
        _tmp_1 = _cursor.getString(_cursorIndexOfEpisodeHistoryList);
        _item.episodeHistoryList = converter.stringListFromJson(_tmp_1);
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

  /**
   * Empties ComicCollectUpdateDBean using the cached statement built in the constructor.
   */
  @Override
  public void deleteAllCollectUpdates() {
    // The statement is acquired before the transaction starts and released in finally after it
    // ends, so the compiled statement is returned for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll_3.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll_3.release(_stmt);
    }
  }

  /**
   * Sets userId to the given id on every collection row that has a different non-null userId.
   * Example: with rows owned by a and b and the argument a, all rows end up owned by a. A null
   * argument changes nothing.
   */
  @Override
  public void reassignCollectOperationsUser(String oldUserId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCollectUserId.acquire();
    __db.beginTransaction();
    try {
      // The statement takes the same user id for both of its parameters.
      int _argIndex = 1;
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
      // The number of rows changed is discarded here. updateCollectOperationsStatus is the variant
      // that returns it.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCollectUserId.release(_stmt);
    }
  }

  /**
   * Inserts the beans in list order in one transaction and returns their row ids in the same
   * order. A bean that replaced a stored row gets the new row's id.
   */
  @Override
  public List<Long> insertCollectOperations(List<ComicCollectOperationDBean> list) {
    __db.beginTransaction();
    try {
      // insertAndReturnIdsList returns the ids as a List, matching this method's return type.
      List<Long> _result = __insertionAdapterOfComicCollectOperationDBean.insertAndReturnIdsList(list);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts all beans in one transaction. Each conflicting row is replaced, and a failure on any
   * bean rolls back the ones inserted before it.
   */
  @Override
  public void insertDownloads(List<ComicDownloadEntity> list) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfComicDownloadEntity.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Replace-on-conflict batch insert of history rows. Beans go in list order, so a later bean
   * overwrites an earlier one it conflicts with.
   */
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

  /**
   * Batch insert that keeps stored rows. Any bean that conflicts with an existing row, or with an
   * earlier bean in the same list, is skipped.
   */
  @Override
  public void insertHistoryOperationsIgnoring(List<ComicHistoryOperationDBean> list) {
    __db.beginTransaction();
    try {
      __insertOrIgnoreAdapterOfComicHistoryOperationDBean.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every picture of a comic, sorted by pageOrder alone across all its episodes. Example:
   * episode A with pages 1, 2 and episode B with pages 1, 2 come back as A1, B1, A2, B2, and the
   * query does not fix the order within each tie. queryCatalogPictures narrows the result to one
   * episode.
   */
  @Override
  public List<ComicCatalogPictureDBean> queryPicturesByComic(String comicId) {
    final String _sql = "SELECT * FROM ComicCatalogPictureDBean WHERE comicId = ? ORDER BY pageOrder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (comicId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, comicId);
    }
    // Returns an empty list when comicId is null, since `comicId = NULL` is never true.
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
        _item.pageOrder = _cursor.getInt(_cursorIndexOfPageOrder);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        // size is read as a long, matching its bindLong on write, while height and width are ints.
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
        // The list field comes back from image_url_list through the converter, while imageUrlDatas
        // is read as a plain string.
        _item.imageUrlList = converter.imageUrlListFromJson(_tmp_1);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Single-row insert wrapped in its own transaction. A row that conflicts with a stored one
   * replaces it completely.
   */
  @Override
  public void insertComicDetail(final ComicDetailDBean comicDetailDBean) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfComicDetailDBean.insert(comicDetailDBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every collection row of every user.
   */
  @Override
  public void deleteAllCollectOperations() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll_4.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll_4.release(_stmt);
    }
  }

  /**
   * Sets syncStatus to the argument on every collection row, whatever its current status, and
   * returns how many rows that touched, which is the table's row count.
   */
  @Override
  public int updateCollectOperationsStatus(final int oldStatus) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCollectSyncStatus.acquire();
    __db.beginTransaction();
    try {
      // The argument fills the only placeholder, the new status value. No current status is
      // compared.
      _stmt.bindLong(1, oldStatus);
      // executeUpdateDelete returns the number of rows changed. It is held in a local so it can be
      // returned after the transaction is marked successful.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCollectSyncStatus.release(_stmt);
    }
  }

  /**
   * Deletes other users' history rows for comics the given user also holds. Calling it before
   * reassignHistoryOperationsUser stops that overlap from turning into two rows for the same comic
   * under one user.
   */
  @Override
  public void deleteHistoryOperationsOfOtherUsers(final String userId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOtherUsersDuplicateHistory.acquire();
    __db.beginTransaction();
    try {
      // Both placeholders take the same id: one for the `!=` test and one inside the subquery that
      // lists that user's comics.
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
      __preparedStmtOfDeleteOtherUsersDuplicateHistory.release(_stmt);
    }
  }

  /**
   * Moves every history row owned by any other non-null user id onto the given id. A null argument
   * changes nothing.
   */
  @Override
  public void reassignHistoryOperationsUser(final String userId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateHistoryUserId.acquire();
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
      __preparedStmtOfUpdateHistoryUserId.release(_stmt);
    }
  }

  /**
   * Returns the first row for the comicId, or null when none exists, including when comicId is
   * null.
   */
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
      // Only the first row is read, so the method maps at most one bean even if several rows share
      // the id.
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
        // cpId, clickCount, episodeLastOnlineTime, circleId and favorites are read as longs. The
        // other numeric fields are ints, matching how each was bound.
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
        // The two tag columns, authorList, cpList and popularity are stored as text and rebuilt
        // here through the converter's ...FromJson methods, mirroring the ...ToJson calls in the
        // detail insert adapter.
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfComicTags);
        _result.comicTags = converter.stringListFromJson(_tmp);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfCustomTags);
        _result.customTags = converter.stringListFromJson(_tmp_1);
        _result.comicMark = _cursor.getDouble(_cursorIndexOfComicMark);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfAuthorList);
        _result.authorList = converter.authorsFromJson(_tmp_2);
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfCpList);
        _result.cpList = converter.cpsFromJson(_tmp_3);
        _result.hasGeneralAuth = _cursor.getInt(_cursorIndexOfHasGeneralAuth);
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfPopularity);
        _result.popularity = converter.popularityFromJson(_tmp_4);
        _result.favorites = _cursor.getLong(_cursorIndexOfFavorites);
        _result.comicSource = _cursor.getString(_cursorIndexOfComicSource);
        _result.memberBookType = _cursor.getInt(_cursorIndexOfMemberBookType);
        _result.virtualUserId = _cursor.getString(_cursorIndexOfVirtualUserId);
      } else {
        // A missing row maps to null rather than to an empty bean, so callers must check for it.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the user's history rows whose comicId is not null, because COUNT(column) skips NULL
   * values.
   */
  @Override
  public int countHistoryOperations(final String userId) {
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
      // An aggregate query returns one row even on an empty table, holding 0. The else branch also
      // yields 0.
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

  /**
   * Returns all history rows for one user. There is no ORDER BY, so the order is whatever SQLite
   * produces, and a null userId gives an empty list.
   */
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
        _item.episodeHistoryList = converter.stringListFromJson(_tmp_1);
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

  /**
   * Collection counterpart of countHistoryOperations: counts the user's rows with a non-null
   * comicId.
   */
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


    /**
     * Returns all collection rows of one user, unordered. The Flowable queryCollectOperations adds
     * a status filter and keeps watching the table.
     */
    @Override
    public List<ComicCollectOperationDBean> queryCollectOperationsForUser(String userId) {
        final String _sql = "SELECT * FROM ComicCollectOperationDBean WHERE userId = ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, userId);
        }
        final Cursor _cursor = __db.query(_statement);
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
            _statement.release();
        }
    }

    /**
     * Filters by comic only, so it returns that comic's collection rows for every user.
     */
    @Override
    public List<ComicCollectOperationDBean> queryCollectOperationsByComicId(String comicId) {
        final String _sql = "SELECT * FROM ComicCollectOperationDBean WHERE comicId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (comicId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, comicId);
        }
        final Cursor _cursor = __db.query(_statement);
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
            _statement.release();
        }
    }

    /**
     * Returns every ComicCatalogDBean row with the given comicId as a list. A null comicId returns
     * an empty list.
     */
    @Override
    public List<ComicCatalogDBean> queryComicCatalogs(String comicId) {
        final String _sql = "SELECT * FROM ComicCatalogDBean WHERE comicId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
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
            // The lookup is by name, so the keyword column is found as plain "from" without
            // quoting.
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
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFullCatalog);
                // isFullCatalog comes back true for any nonzero stored value.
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

    /**
     * Returns a comic's episodes in ascending episodeOrder. Episodes that share an order value
     * come back in no fixed order.
     */
    @Override
    public List<ComicCatalogEpisodeDBean> queryEpisodesByComic(String comicId) {
        final String _sql = "SELECT * FROM ComicCatalogEpisodeDBean WHERE comicId = ? ORDER BY episodeOrder";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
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
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFromDb);
                // fromDb is read as an int and turned back into a boolean.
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

    /**
     * Inserts one catalog row on its own, without episodes or pictures.
     * insertComicCatalogWithChildren writes all three together.
     */
    @Override
    public void insertComicCatalog(ComicCatalogDBean comicCatalogDBean) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfComicCatalogDBean.insert(comicCatalogDBean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns one user's downloads, newest timestamp first: rows with timestamps 300, 100 and 200
     * come back as 300, 200, 100.
     */
    @Override
    public List<ComicDownloadEntity> queryDownloads(String userId) {
        final String _sql = "select * from comic_download where userId = ? order by timestamp desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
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
                // episodeOrder is read as a long here, matching the bindLong in the download
                // insert adapter.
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

    /**
     * Deletes the history rows with the given syncStatus for every user and type.
     */
    @Override
    public void deleteHistoryOperationsByStatus(int syncStatus) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHistoryBySyncStatus.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            _stmt.bindLong(_argIndex, syncStatus);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteHistoryBySyncStatus.release(_stmt);
        }
    }


  /**
   * Single-bean insert. A conflicting row is replaced.
   */
  @Override
  public void insertCollectUpdate(final ComicCollectUpdateDBean collectUpdateDBean) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfComicCollectUpdateDBean.insert(collectUpdateDBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Batch form of insertCollectUpdate, run in one transaction so the list is written all or
   * nothing.
   */
  @Override
  public void insertCollectUpdates(final List<ComicCollectUpdateDBean> collectUpdateDBeans) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfComicCollectUpdateDBean.insert(collectUpdateDBeans);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the row id SQLite assigned to the inserted or replacing row.
   */
  @Override
  public long insertCollectOperation(final ComicCollectOperationDBean collectOperationDBean) {
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfComicCollectOperationDBean.insertAndReturnId(collectOperationDBean);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes other users' collection rows for comics the given user also holds. Calling
   * reassignCollectOperationsUser afterwards moves the remaining rows over without producing a
   * second row for any comic that overlapped.
   */
  @Override
  public void deleteCollectOperationsOfOtherUsers(final String userId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOtherUsersDuplicateCollects.acquire();
    __db.beginTransaction();
    try {
      // Both placeholders take the same id: the first excludes the user's own rows, and the second
      // selects that user's comics in the subquery.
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
      __preparedStmtOfDeleteOtherUsersDuplicateCollects.release(_stmt);
    }
  }

  /**
   * Sets syncStatus on the history rows of one type for all users and returns how many changed. A
   * null type matches nothing and returns 0.
   */
  @Override
  public int updateHistoryOperationsByBusiness(final int status, final String type) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateHistorySyncStatusByType.acquire();
    __db.beginTransaction();
    try {
      // Position 1 is the new status and position 2 the type, in the order they appear in the SQL.
      _stmt.bindLong(1, status);
      if (type == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, type);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateHistorySyncStatusByType.release(_stmt);
    }
  }

  /**
   * Sets syncStatus on every history row, for all users and types, and returns the number of rows
   * changed.
   */
  @Override
  public int updateHistoryOperationsStatus(final int status) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateHistorySyncStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, status);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateHistorySyncStatus.release(_stmt);
    }
  }

  /**
   * Removes every download row of the comic for all users. A null comicId removes nothing.
   */
  @Override
  public void deleteDownloadsByComic(final String comicId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByComicId_3.acquire();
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
      __preparedStmtOfDeleteByComicId_3.release(_stmt);
    }
  }

  /**
   * Empties comic_download for all users.
   */
  @Override
  public void deleteAllDownloads() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll_7.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll_7.release(_stmt);
    }
  }

  /**
   * Returns one episode's pictures in ascending pageOrder. Both arguments must match, and a null
   * in either returns an empty list.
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
        _item.downloaded = _tmp != 0;
        _item.imageUrlDatas = _cursor.getString(_cursorIndexOfImageUrlDatas);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfImageUrlList);
        _item.imageUrlList = converter.imageUrlListFromJson(_tmp_1);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a stream of the user's history rows for one comic. The list is emitted again each time
   * the history table changes, and unlike queryHistoryOperationsForComic there is no LIMIT.
   */
  @Override
  public Flowable<List<ComicHistoryOperationDBean>> queryHistoryOperationsByComic(
      final String userId, final String comicId) {
    final String _sql = "SELECT * FROM ComicHistoryOperationDBean WHERE userId = ? AND comicId = ?  ";
    // The arguments are bound once here, and every run of the callable below reuses the same
    // statement object.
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
    // createFlowable listens to Room's invalidation tracking for the listed table. It runs the
    // callable when subscribed and runs it again after each write to that table.
    return RxRoom.createFlowable(__db, new String[]{"ComicHistoryOperationDBean"}, new Callable<List<ComicHistoryOperationDBean>>() {
      @Override
      public List<ComicHistoryOperationDBean> call() throws Exception {
        // Each emission opens and closes its own cursor, while the statement itself is kept for
        // the next run.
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
            _item.episodeHistoryList = converter.stringListFromJson(_tmp_1);
            _item.albumId = _cursor.getString(_cursorIndexOfAlbumId);
            _item.video_vertical = _cursor.getInt(_cursorIndexOfVideoVertical);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement must outlive this call because later
          // table changes rerun it.
          _cursor.close();
        }
      }

      // The pooled statement is returned only once the callable object is garbage-collected, since
      // every emission shares it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Deletes every detail row whose comicId is not in the list. Example: ["1", "2"] builds `... NOT
   * IN (?,?)` and keeps only comics 1 and 2. An empty list makes NOT IN true for every row, so the
   * table is emptied; a null element makes the test NULL for every other row, so nothing is
   * deleted.
   */
  @Override
  public void deleteDetailsNotIn(final List<String> notInComicIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ComicDetailDBean WHERE comicId NOT IN (");
    // The placeholder count equals the list size, which is why the SQL is built on every call
    // instead of being cached.
    final int _inputSize = notInComicIds.size();
    // appendPlaceholders writes one question mark per element, separated by commas, so a size of 3
    // adds ?,?,?.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled directly rather than through a shared statement because its text changes with the
    // list length. A list longer than SQLite's host-parameter limit fails here, before any
    // transaction starts.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Placeholders are numbered from 1 in list order.
    for (String _item : notInComicIds) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // Only the execution runs inside the transaction. Building and binding the statement happen
    // before it starts.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Catalog counterpart of deleteDetailsNotIn, with the same behavior for an empty list or a null
   * element.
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
   * Writes a catalog, its episodes and its pictures as one unit. If any insert throws,
   * endTransaction rolls back all three, so either every write lands or none does.
   */
  @Override
  public void insertComicCatalogWithChildren(final ComicCatalogDBean catalog,
      final List<ComicCatalogEpisodeDBean> episodes,
      final List<ComicCatalogPictureDBean> pictures) {
    __db.beginTransaction();
    try {
      // The catalog goes first, then the episodes, then the pictures. Each insert replaces any
      // stored row it conflicts with.
      __insertionAdapterOfComicCatalogDBean.insert(catalog);
      __insertionAdapterOfComicCatalogEpisodeDBean.insert(episodes);
      __insertionAdapterOfComicCatalogPictureDBean.insert(pictures);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same all-or-nothing pairing as insertComicCatalogWithChildren, without touching the catalog
   * row.
   */
  @Override
  public void insertEpisodesAndPictures(final List<ComicCatalogEpisodeDBean> episodes,
      final List<ComicCatalogPictureDBean> pictures) {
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
   * Returns the first novel_catalog row for the user and book, or null. A null userId never
   * matches.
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
    // bookId is bound as a long, matching the numeric column the catalog adapter writes.
    _statement.bindLong(_argIndex, bookId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfBookId = _cursor.getColumnIndexOrThrow("bookId");
      final int _cursorIndexOfJsonData = _cursor.getColumnIndexOrThrow("jsonData");
      final LightningCatalogEntity _result;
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
   * Looks up one episode by comic and episode ids. The result is a list, empty when nothing
   * matches.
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


  /**
   * Inserts or replaces one history row and returns its new row id.
   */
  @Override
  public long insertHistoryOperation(final ComicHistoryOperationDBean historyOperationDBean) {
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfComicHistoryOperationDBean.insertAndReturnId(historyOperationDBean);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the row id of the stored novel_catalog row. A conflicting row is replaced.
   */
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

  /**
   * Detail counterpart of insertLightningCatalog: replace on conflict, returning the row id.
   */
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

  /**
   * Recommend counterpart of insertLightningCatalog: replace on conflict, returning the row id.
   */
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

  /**
   * Deletes pictures whose episodeId is in the list, across all comics. Unlike the NOT IN deletes,
   * an empty list matches nothing and deletes no rows, and a null element simply matches nothing.
   */
  @Override
  public void deletePicturesByEpisodes(final List<String> episodeIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ComicCatalogPictureDBean WHERE episodeId IN (");
    final int _inputSize = episodeIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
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

  /**
   * Stores or replaces one cache timestamp row in its own transaction.
   */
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

  /**
   * Returns every collection row of every user, unordered. The zero passed to acquire reflects
   * that the SQL has no placeholders.
   */
  @Override
  public List<ComicCollectOperationDBean> queryAllCollectOperations() {
    final String _sql = "SELECT * FROM ComicCollectOperationDBean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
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
      final List<ComicCollectOperationDBean> _result = new ArrayList<ComicCollectOperationDBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ComicCollectOperationDBean _item;
        _item = new ComicCollectOperationDBean();
        _item.type = _cursor.getString(_cursorIndexOfOpType);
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

  /**
   * Deletes all episode rows of one comic through the cached statement. A null id deletes nothing.
   */
  @Override
  public void deleteCatalogEpisodesByComic(final String id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEpisodesByComicId.acquire();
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
      __preparedStmtOfDeleteEpisodesByComicId.release(_stmt);
    }
  }

  /**
   * Returns all novel history rows regardless of user, unordered.
   */
  @Override
  public List<LightningHistoryDBean> queryLightningHistory() {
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
        // availableStatus is read as a string in the novel tables, while the comic tables store it
        // as an int.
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

  /**
   * Deletes history rows whose userId is not in the array. An empty array makes NOT IN true for
   * every row, so the table is emptied. When the array is non-empty, rows with a NULL userId are
   * never deleted, and a null element stops every deletion.
   */
  @Override
  public void deleteHistoryOperationsExcludingUsers(final String[] ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ComicHistoryOperationDBean WHERE userId NOT IN (");
    final int _inputSize = ids.length;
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

  /**
   * Reads every collection update row. Unlike the other beans, this one is built through its
   * three-argument constructor, so the values are gathered into locals first.
   */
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
        _tmpShowNew = _tmp != 0;
        // The constructor takes comicId, latestEpisodeId and showNew in the order of the table's
        // columns.
        _item = new ComicCollectUpdateDBean(_tmpComicId,_tmpLatestEpisodeId,_tmpShowNew);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The value is matched against syncStatus whatever the parameter is called: every collection row
   * with that status is deleted, for all users.
   */
  @Override
  public void deleteCollectOperationsByStatus(int type) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCollect.acquire();
    __db.beginTransaction();
    try {
      _stmt.bindLong(1, type);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCollect.release(_stmt);
    }
  }

  /**
   * Deletes the history rows that match both the status and the type, across all users. A null
   * type deletes nothing.
   */
  @Override
  public void deleteHistoryOperationsByStatusAndType(int syncStatus, String type) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHistoryBySyncStatusAndType.acquire();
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
      __preparedStmtOfDeleteHistoryBySyncStatusAndType.release(_stmt);
    }
  }

  /**
   * Returns the first novel_recommend row for the user and book, or null.
   */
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

  /**
   * Returns the first novel_detail row for the user and book, or null.
   */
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

  /**
   * Empties LightningHistoryDBean for every user.
   */
  @Override
  public void deleteLightningHistory() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllLightningHistory.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllLightningHistory.release(_stmt);
    }
  }

  /**
   * Deletes the novel_catalog row for one user and book. bookId is bound as a long, as in the
   * insert.
   */
  @Override
  public void deleteNovelCatalog(String userId, long bookId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUserIdAndBookId.acquire();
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
      __preparedStmtOfDeleteByUserIdAndBookId.release(_stmt);
    }
  }

  /**
   * Returns the distinct comic ids the user has downloads for, since GROUP BY collapses each
   * comic's episodes into one row. There is no ORDER BY, so the query does not fix the order.
   */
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
        // Only one column is selected, so it is read by index 0 rather than by name.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a stream of the user's collection rows whose syncStatus differs from the given value.
   * It is emitted again after each write to the collection table.
   */
  @Override
  public Flowable<List<ComicCollectOperationDBean>> queryCollectOperations(String userId,
      int excludeSyncStatus) {
    final String _sql = "SELECT * FROM ComicCollectOperationDBean WHERE userId = ?  AND syncStatus != ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, excludeSyncStatus);
    return RxRoom.createFlowable(__db, new String[]{"ComicCollectOperationDBean"}, new Callable<List<ComicCollectOperationDBean>>() {
      // Declared before call, but does the same job as in the other Flowable queries: the shared
      // statement is released once the callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<ComicCollectOperationDBean> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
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

  /**
   * Returns the stored timestamp for the key, or 0 when the key has no row, so callers cannot tell
   * a stored 0 from a missing key.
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
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a stream holding at most one collection row for the user and comic, emitted again
   * after each write to the collection table. The list stays empty while no such row exists.
   */
  @Override
  public Flowable<List<ComicCollectOperationDBean>> queryCollectOperationByComic(String userId,
      String comicId) {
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
    return RxRoom.createFlowable(__db, new String[]{"ComicCollectOperationDBean"}, new Callable<List<ComicCollectOperationDBean>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<ComicCollectOperationDBean> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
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

  /**
   * Deletes episode rows of every comic outside the list. As in deleteDetailsNotIn, an empty list
   * empties the table and a null element stops all deletion.
   */
  @Override
  public void deleteEpisodesNotInComics(List<String> comicIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The SQL is built from two pieces, and the doubled space between them has no effect on
    // parsing.
    _stringBuilder.append("DELETE FROM ComicCatalogEpisodeDBean ");
    _stringBuilder.append(" WHERE comicId NOT IN (");
    final int _inputSize = comicIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : comicIds) {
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
   * Returns the user's history rows whose type is not in excludeTypes. Example: two types build
   * `... userId = ? AND type NOT IN (?,?)` with three arguments. When the array is non-empty, rows
   * with a NULL type are never returned.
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
    // One slot for userId plus one per excluded type. The pooled query must hold at least this
    // many arguments.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The type values start at index 2, right after userId.
    _argIndex = 2;
    for (String _item : excludeTypes) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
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
        _tmp = _cursor.getInt(_cursorIndexOfShowNew);
        _item_1.showNew = _tmp != 0;
        _item_1.type = _cursor.getString(_cursorIndexOfType);
        _item_1.serverId = _cursor.getString(_cursorIndexOfServerId);
        _item_1.ext = _cursor.getString(_cursorIndexOfExt);
        _item_1.volumeId = _cursor.getLong(_cursorIndexOfVolumeId);
        _item_1.availableStatus = _cursor.getInt(_cursorIndexOfAvailableStatus);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEpisodeHistoryList);
        _item_1.episodeHistoryList = converter.stringListFromJson(_tmp_1);
        _item_1.albumId = _cursor.getString(_cursorIndexOfAlbumId);
        _item_1.video_vertical = _cursor.getInt(_cursorIndexOfVideoVertical);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Picture counterpart of deleteEpisodesNotInComics, with the same behavior for an empty list or
   * a null element.
   */
  @Override
  public void deletePicturesNotInComics(List<String> comicIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ComicCatalogPictureDBean ");
    _stringBuilder.append(" WHERE comicId NOT IN (");
    final int _inputSize = comicIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : comicIds) {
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
   * Returns a stream of the user's most recent history rows, newest recordTime first, skipping
   * rows whose syncStatus equals shouldNotSyncStatus. It is emitted again after each write to the
   * history table.
   */
  @Override
  public Flowable<List<ComicHistoryOperationDBean>> queryHistoryOperations(String userId,
      int shouldNotSyncStatus, int limit) {
    final String _sql = "SELECT * FROM ComicHistoryOperationDBean WHERE userId = ?  AND syncStatus != (?) ORDER BY recordTime DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, shouldNotSyncStatus);
    _argIndex = 3;
    // The limit caps the list. SQLite treats a negative LIMIT as no limit, so -1 returns every
    // matching row.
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
            _item.episodeHistoryList = converter.stringListFromJson(_tmp_1);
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
   * Same as queryHistoryOperations with an extra type filter. A null type returns an empty list.
   */
  @Override
  public Flowable<List<ComicHistoryOperationDBean>> queryHistoryOperationsByType(String userId,
      int shouldNotSyncStatus, int limit, String type) {
    final String _sql = "SELECT * FROM ComicHistoryOperationDBean WHERE userId = ? AND type =(?) AND syncStatus != (?) ORDER BY recordTime DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The arguments follow the SQL order: userId, type, status, limit.
    _argIndex = 2;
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
            _item.episodeHistoryList = converter.stringListFromJson(_tmp_1);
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
   * Returns the newest history rows across several users. Example: three ids give placeholders 1
   * to 3, the status at 4 and the limit at 5.
   */
  @Override
  public List<ComicHistoryOperationDBean> queryHistoryOperationsByUsers(String[] userIds,
      String shouldNotSyncStatus, int limit) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM ComicHistoryOperationDBean WHERE userId IN (");
    final int _inputSize = userIds.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND syncStatus != (");
    _stringBuilder.append("?");
    _stringBuilder.append(") ORDER BY recordTime DESC LIMIT ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // One slot per user id, plus the status and the limit.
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
    // The status slot sits right after the last user id: with three ids, that is index 4.
    _argIndex = 1 + _inputSize;
    // The status is bound as text here, unlike the integer binds in the other history queries. A
    // null value makes `!=` NULL for every row, so nothing is returned.
    if (shouldNotSyncStatus == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, shouldNotSyncStatus);
    }
    // The limit always takes the final slot.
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
        _item_1.episodeHistoryList = converter.stringListFromJson(_tmp_1);
        _item_1.albumId = _cursor.getString(_cursorIndexOfAlbumId);
        _item_1.video_vertical = _cursor.getInt(_cursorIndexOfVideoVertical);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes collection rows whose userId is not in the array. An empty array empties the table.
   * When the array is non-empty, rows with a NULL userId are never deleted, and a null element
   * stops every deletion.
   */
  @Override
  public void deleteCollectOperationsExcludingUsers(String[] userIds) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM ComicCollectOperationDBean WHERE userId NOT IN (");
    StringUtil.appendPlaceholders(_stringBuilder, userIds.length);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on each call because the placeholder count follows the array length.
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
