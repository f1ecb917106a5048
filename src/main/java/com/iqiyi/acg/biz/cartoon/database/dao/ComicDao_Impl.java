package com.iqiyi.acg.biz.cartoon.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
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

/**
 * The adapter fields are declared without type arguments, so calls through them are unchecked;
 * this silences those warnings.
 */
@SuppressWarnings("unchecked")
public final class ComicDao_Impl extends CartoonDao {
  /**
   * One converter instance serves every adapter below. It turns list and object fields into TEXT
   * before they are bound.
   */
  final ComicDBConverter converter = new ComicDBConverter();

  final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfComicDetailDBean;

  private final EntityInsertionAdapter __insertionAdapterOfComicCatalogDBean;

  private final EntityInsertionAdapter __insertionAdapterOfComicCatalogEpisodeDBean;

  private final EntityInsertionAdapter __insertionAdapterOfComicCatalogPictureDBean;

  private final EntityInsertionAdapter __insertionAdapterOfComicCollectUpdateDBean;

  private final EntityInsertionAdapter __insertionAdapterOfComicCollectOperationDBean;

  private final EntityInsertionAdapter __insertionAdapterOfComicHistoryOperationDBean;

  /**
   * Same table, columns and bind order as the adapter above; only the conflict rule differs.
   */
  private final EntityInsertionAdapter __insertOrIgnoreAdapterOfComicHistoryOperationDBean;

  private final EntityInsertionAdapter __insertionAdapterOfLightningCatalogEntity;

  private final EntityInsertionAdapter __insertionAdapterOfLightningDetailEntity;

  private final EntityInsertionAdapter __insertionAdapterOfLightningRecommendEntity;

  private final EntityInsertionAdapter __insertionAdapterOfCacheTimestamp;

  private final EntityInsertionAdapter __insertionAdapterOfComicDownloadEntity;

  /**
   * Delete adapters read only the key columns named in their WHERE clause from the passed entity.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfComicCollectOperationDBean;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfComicHistoryOperationDBean;

  /**
   * Update adapters rewrite every column of the row found by the key in their WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfComicCollectOperationDBean;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfComicHistoryOperationDBean;

  /**
   * Each shared statement is compiled once and reused. While one caller holds it, another caller
   * gets a freshly compiled one, so parameters must be bound on every use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEpisodesByComicId;

  private final SharedSQLiteStatement __preparedStmtOfClearAll_3;

  private final SharedSQLiteStatement __preparedStmtOfClearAll_4;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCollect;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCollectSyncStatus;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOtherUsersDuplicateCollects;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCollectUserId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteHistoryBySyncStatus;

  private final SharedSQLiteStatement __preparedStmtOfDeleteHistoryBySyncStatusAndType;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOtherUsersDuplicateHistory;

  private final SharedSQLiteStatement __preparedStmtOfUpdateHistoryUserId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateHistorySyncStatus;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllLightningHistory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByUserIdAndBookId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByComicId_3;

  private final SharedSQLiteStatement __preparedStmtOfClearAll_7;

  // Some adapters and statements below are built without being kept in a field.
  public ComicDao_Impl(RoomDatabase __db) {
    // Building the adapters here only records their SQL. Each statement is compiled on its first
    // use, so the constructor does not run any SQL.
    this.__db = __db;
    this.__insertionAdapterOfComicDetailDBean = new EntityInsertionAdapter<ComicDetailDBean>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE: a row that clashes on a unique key is deleted and the new one
        // inserted, so every listed column is overwritten, including ones the caller left null or
        // 0. The 47 bind positions follow this column order. The column first_episode_id is filled
        // from firstEpisodeId.
        return "INSERT OR REPLACE INTO `ComicDetailDBean`(`comicId`,`title`,`comicType`,`serializeStatus`,`updateScheduleTitle`,`publisher`,`publishTime`,`pic`,`episodePrice`,`comicPrice`,`priceType`,`cpId`,`fileType`,`prompt`,`brief`,`lastUpdateTime`,`pageCount`,`episodeCount`,`salesVolume`,`clickCount`,`episodeLastOnlineTime`,`suitableGroup`,`category`,`isMemberOnly`,`isMemberFree`,`bossStatus`,`circleIdType`,`editorNote`,`circleId`,`authorsName`,`cp`,`first_episode_id`,`lastUpdateEpisodeId`,`lastUpdateEpisodeOrder`,`latestEpisodeTitle`,`lastEpisodeCover`,`comicTags`,`customTags`,`comicMark`,`authorList`,`cpList`,`hasGeneralAuth`,`popularity`,`favorites`,`comicSource`,`memberBookType`,`virtualUserId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicDetailDBean value) {
        // Object fields may be null and are stored as SQL NULL. Primitive fields are bound as they
        // are, so an unset int or long stores 0 rather than NULL.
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
        // The prices, and comicMark at position 39, are bound as REAL. All other numeric columns
        // here are bound as integers.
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
        // List and object fields are folded into one TEXT value by the shared converter. A null
        // result from the converter is stored as NULL. Reading the column back needs the matching
        // reverse conversion.
        final String _tmp;
        _tmp = converter.listToString(value.comicTags);
        if (_tmp == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = converter.listToString(value.customTags);
        if (_tmp_1 == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, _tmp_1);
        }
        stmt.bindDouble(39, value.comicMark);
        final String _tmp_2;
        // Author and cp lists have their own converter methods, separate from the plain string
        // lists above.
        _tmp_2 = converter.authorListToString(value.authorList);
        if (_tmp_2 == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = converter.cpListToString(value.cpList);
        if (_tmp_3 == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, _tmp_3);
        }
        stmt.bindLong(42, value.hasGeneralAuth);
        final String _tmp_4;
        // popularity is stored through its own converter as TEXT, not as a number.
        _tmp_4 = converter.popularityToString(value.popularity);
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
      }
    };
    this.__insertionAdapterOfComicCatalogDBean = new EntityInsertionAdapter<ComicCatalogDBean>(__db) {
      @Override
      public String createQuery() {
        // `from` is an SQL keyword, and the backticks are what let it be used as a column name.
        // Any hand-written query on this column needs the same quoting.
        return "INSERT OR REPLACE INTO `ComicCatalogDBean`(`comicId`,`comicTitle`,`autoBuy`,`etag`,`episodeCount`,`pic`,`serializeStatus`,`from`,`timeStamp`,`userId`,`isMonthlyMemberFreeRead`,`monthlyMemberBenefitType`,`isFullCatalog`,`hasGeneralAuth`,`memberBookType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicCatalogDBean value) {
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
        stmt.bindLong(8, value.from);
        stmt.bindLong(9, value.timeStamp);
        if (value.userId == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.userId);
        }
        stmt.bindLong(11, value.isMonthlyMemberFreeRead);
        stmt.bindLong(12, value.monthlyMemberBenefitType);
        final int _tmp;
        // SQLite has no boolean type, so true is stored as 1 and false as 0. Queries on this
        // column must compare against 1 or 0.
        _tmp = value.isFullCatalog ? 1 : 0;
        stmt.bindLong(13, _tmp);
        stmt.bindLong(14, value.hasGeneralAuth);
        stmt.bindLong(15, value.memberBookType);
      }
    };
    this.__insertionAdapterOfComicCatalogEpisodeDBean = new EntityInsertionAdapter<ComicCatalogEpisodeDBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ComicCatalogEpisodeDBean`(`episodeId`,`comicId`,`comicTitle`,`comicBookCover`,`episodeTitle`,`episodeCover`,`episodeOrder`,`pageCount`,`chargeType`,`serializeStatus`,`comicUpdateTime`,`fromDb`,`authStatus`,`etag`,`episodeStatus`,`memberOnlyStatus`,`memberOnlyToast`,`lastUpdateTime`,`memberBenefitType`,`isMemberOnly`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicCatalogEpisodeDBean value) {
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
        stmt.bindLong(7, value.episodeOrder);
        stmt.bindLong(8, value.pageCount);
        stmt.bindLong(9, value.chargeType);
        stmt.bindLong(10, value.serializeStatus);
        stmt.bindLong(11, value.comicUpdateTime);
        final int _tmp;
        // fromDb is stored as 1 or 0, like the other boolean fields.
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
        // downloaded is stored as 1 or 0.
        _tmp = value.downloaded ? 1 : 0;
        stmt.bindLong(11, _tmp);
        if (value.imageUrlDatas == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.imageUrlDatas);
        }
        final String _tmp_1;
        // The image_url_list column is filled from imageUrlList through the converter.
        // imageUrlDatas at position 12 is bound directly as a string.
        _tmp_1 = converter.imageUrlListToString(value.imageUrlList);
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
        // showNew is stored as 1 or 0.
        _tmp = value.showNew ? 1 : 0;
        stmt.bindLong(3, _tmp);
      }
    };
    this.__insertionAdapterOfComicCollectOperationDBean = new EntityInsertionAdapter<ComicCollectOperationDBean>(__db) {
      @Override
      public String createQuery() {
        // Column names do not all match field names. comicId is filled from value.id, comicTitle
        // from value.title and op_time from value.opTime. Binding is by position, so reordering
        // this column list needs the bind calls reordered to match.
        return "INSERT OR REPLACE INTO `ComicCollectOperationDBean`(`type`,`comicId`,`userId`,`comicTitle`,`collectTime`,`imageUrl`,`syncStatus`,`currentEpisodeTitle`,`latestEpisodeId`,`totalCount`,`isFinished`,`serverId`,`ext`,`currentEpisodeId`,`latestEpisodeTitle`,`readImageIndex`,`volumeId`,`author`,`availableStatus`,`lastChapterTitle`,`prompt`,`lastUpdateTime`,`op_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicCollectOperationDBean value) {
        if (value.type == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.type);
        }
        // The comicId column takes the entity's id field.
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
      }
    };
    this.__insertionAdapterOfComicHistoryOperationDBean = new EntityInsertionAdapter<ComicHistoryOperationDBean>(__db) {
      @Override
      public String createQuery() {
        // The column album_id is filled from albumId. episodeHistoryList goes through the same
        // listToString conversion as the comic tags.
        return "INSERT OR REPLACE INTO `ComicHistoryOperationDBean`(`comicId`,`userId`,`syncStatus`,`coverUrl`,`title`,`author`,`currentChapterId`,`currentChapterTitle`,`chapterTitle`,`latestChapterTitle`,`latestChapterId`,`recordTime`,`readImageIndex`,`finishState`,`episodesTotalCount`,`showNew`,`type`,`serverId`,`ext`,`volumeId`,`availableStatus`,`episodeHistoryList`,`album_id`,`video_vertical`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
        // showNew is stored as 1 or 0.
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
        _tmp_1 = converter.listToString(value.episodeHistoryList);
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
    this.__insertOrIgnoreAdapterOfComicHistoryOperationDBean = new EntityInsertionAdapter<ComicHistoryOperationDBean>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR IGNORE: if a row with the same key already exists, this insert is dropped
        // without error and the stored row is kept as is. The REPLACE adapter above overwrites
        // every column instead. The column list and bind order must stay identical to that
        // adapter's.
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
        _tmp_1 = converter.listToString(value.episodeHistoryList);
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
        // In download_info, bookId and chapterId are bound as integers. The history and collection
        // tables bind bookId as text, so values passed to each table must match that table's type.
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
        return "INSERT OR REPLACE INTO `LightningHistoryDBean`(`userId`,`bookId`,`name`,`author`,`brief`,`availableStatus`,`cover`,`lastModifyTime`,`readUpdateTime`,`serializeStatus`,`lastChapterId`,`lastChapterName`,`lastChapterOrder`,`volumeId`,`chapterId`,`readChapterId`,`readChapterName`,`readChapterOrder`,`page`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LightningHistoryDBean value) {
        if (value.userId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.userId);
        }
        // Here bookId is a string and goes to NULL when absent. The novel_* tables and
        // download_info bind it as a long.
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
        // 25 columns. syncStatus and operation are bound last, at positions 24 and 25.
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
        stmt.bindLong(24, value.syncStatus);
        stmt.bindLong(25, value.operation);
      }
    };
    this.__insertionAdapterOfLightningCatalogEntity = new EntityInsertionAdapter<LightningCatalogEntity>(__db) {
      @Override
      public String createQuery() {
        // novel_catalog, novel_detail and novel_recommend each store the whole record as one
        // jsonData string beside userId and a numeric bookId. A null jsonData is stored as NULL.
        return "INSERT OR REPLACE INTO `novel_catalog`(`userId`,`bookId`,`jsonData`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LightningCatalogEntity value) {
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
    this.__insertionAdapterOfLightningDetailEntity = new EntityInsertionAdapter<LightningDetailEntity>(__db) {
      @Override
      public String createQuery() {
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
        // A later insert with a cacheId that clashes on the table's key replaces the stored
        // timestamp rather than adding a row.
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
        // Each row ties a user, comic and episode to a status and a timestamp. Replacing a
        // clashing row rewrites all six columns.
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
        stmt.bindLong(4, value.episodeOrder);
        stmt.bindLong(5, value.status);
        stmt.bindLong(6, value.timestamp);
      }
    };
    new EntityDeletionOrUpdateAdapter<ComicDetailDBean>(__db) {
      @Override
      public String createQuery() {
        // Only comicId is read from the entity. A null comicId deletes nothing, since NULL never
        // equals a stored key.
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
        // The delete reads only id and userId from the passed entity; all other fields are
        // ignored. If either is null, NULL matches nothing and no row is deleted.
        return "DELETE FROM `ComicCollectOperationDBean` WHERE `comicId` = ? AND `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicCollectOperationDBean value) {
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
        // A history row is deleted by comicId and userId. A null in either field deletes nothing.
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
        // Deletes match bookId as a string plus userId.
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
        // All three key parts must match. A null part means no row is deleted.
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
        // UPDATE OR ABORT: a constraint clash stops this statement and undoes its own changes. The
        // OR REPLACE updates below instead delete the clashing row. The statement has 47 SET
        // values plus comicId again for the WHERE clause, so 48 parameters.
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
        _tmp = converter.listToString(value.comicTags);
        if (_tmp == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = converter.listToString(value.customTags);
        if (_tmp_1 == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, _tmp_1);
        }
        stmt.bindDouble(39, value.comicMark);
        final String _tmp_2;
        _tmp_2 = converter.authorListToString(value.authorList);
        if (_tmp_2 == null) {
          stmt.bindNull(40);
        } else {
          stmt.bindString(40, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = converter.cpListToString(value.cpList);
        if (_tmp_3 == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, _tmp_3);
        }
        stmt.bindLong(42, value.hasGeneralAuth);
        final String _tmp_4;
        _tmp_4 = converter.popularityToString(value.popularity);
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
        // Parameter 48 is the WHERE key. It is the same comicId as parameter 1, so this update
        // never moves a row to a new key. A null comicId binds NULL, which matches no row, so
        // nothing is updated.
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
        // Rows are found by comicId, episodeId and pageOrder, not by uuid, so uuid is an ordinary
        // column here and can be rewritten. With OR REPLACE, if the new values clash with another
        // row's unique key, SQLite deletes that other row instead of failing.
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
        _tmp_1 = converter.imageUrlListToString(value.imageUrlList);
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_1);
        }
        // Parameters 14 to 16 repeat the three key values for the WHERE clause: 13 SET values plus
        // 3 keys make 16.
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
        // A collect row is found by comicId and userId. The entity keeps comicId in its id field,
        // so parameters 2 and 24 both come from value.id. The statement has 23 SET values plus 2
        // keys, so 25 parameters.
        return "UPDATE OR REPLACE `ComicCollectOperationDBean` SET `type` = ?,`comicId` = ?,`userId` = ?,`comicTitle` = ?,`collectTime` = ?,`imageUrl` = ?,`syncStatus` = ?,`currentEpisodeTitle` = ?,`latestEpisodeId` = ?,`totalCount` = ?,`isFinished` = ?,`serverId` = ?,`ext` = ?,`currentEpisodeId` = ?,`latestEpisodeTitle` = ?,`readImageIndex` = ?,`volumeId` = ?,`author` = ?,`availableStatus` = ?,`lastChapterTitle` = ?,`prompt` = ?,`lastUpdateTime` = ?,`op_time` = ? WHERE `comicId` = ? AND `userId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ComicCollectOperationDBean value) {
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
        // Parameters 24 and 25 repeat the key pair for the WHERE clause. They equal parameters 2
        // and 3, so the key is written back unchanged.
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
        // A history row is found by comicId and userId. The statement has 24 SET values plus those
        // two keys, so 26 parameters. OR REPLACE deletes any other row the new values would clash
        // with.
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
        _tmp_1 = converter.listToString(value.episodeHistoryList);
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
        // Parameters 25 and 26 are the WHERE key. They match parameters 1 and 2, so the row keeps
        // its key.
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
        // A download row is found by userId, comicId and episodeId. The statement has 6 SET values
        // plus these 3 keys, so 9 parameters. The key columns are set to the same values they are
        // matched on.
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
        // Parameters 7 to 9 repeat the key. If any key field is null, NULL never equals a stored
        // value, so no row is updated.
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
        // Removes catalog episodes for one comic only. Picture rows for that comic live in
        // ComicCatalogPictureDBean and are not touched.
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
        // Empties the whole table, for all comics.
        final String _query = "DELETE FROM ComicCollectUpdateDBean";
        return _query;
      }
    };
    this.__preparedStmtOfClearAll_4 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every collect row of every user, whatever its sync status.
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
        // SQLite treats == the same as =. There is no userId filter, so rows of every user with
        // this sync status are deleted.
        final String _query = "DELETE FROM  ComicCollectOperationDBean WHERE syncStatus == (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCollectSyncStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row of every user gets the new sync status.
        final String _query = "UPDATE ComicCollectOperationDBean SET syncStatus = (?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOtherUsersDuplicateCollects = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes other users' rows for any comic that the user in the second placeholder also
        // holds. The first placeholder names the user whose rows are kept. With the same id in
        // both, only that user's copy of each shared comic survives. Rows whose userId is NULL are
        // never matched by `!=`, so they are never deleted here.
        final String _query = "DELETE FROM ComicCollectOperationDBean WHERE userId != (?) AND comicId IN (SELECT comicId FROM ComicCollectOperationDBean WHERE userId = (?))";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCollectUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Reassigns every row not owned by the user in the second placeholder to the user in the
        // first. Rows with a NULL userId are not matched by `!=` and keep NULL. A row is found by
        // comicId and userId in the adapters above. So if the duplicate delete has not run first,
        // this can leave two rows with the same pair. If that pair is unique, the plain UPDATE
        // aborts on the first clash.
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
        // Deletes history rows of all users that have the given sync status.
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
        // == and = are both equality in SQLite. Placeholder 1 is the sync status and placeholder 2
        // is the type, in that order.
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
        // Same rule as the collect version: with one user id in both placeholders, other users'
        // rows are removed for every comic that user already has. Run it before the user-id
        // rewrite so the rewrite does not produce two rows with one comicId and userId.
        final String _query = "DELETE FROM ComicHistoryOperationDBean WHERE userId != (?) AND comicId IN (SELECT comicId FROM ComicHistoryOperationDBean WHERE userId = (?))";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateHistoryUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Moves every history row not owned by the second placeholder's user to the first. NULL
        // userId rows are skipped because `!=` never matches NULL.
        final String _query = "UPDATE ComicHistoryOperationDBean SET userId =(?) WHERE userId != (?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateHistorySyncStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no filter, so every history row of every user gets this sync status.
        final String _query = "UPDATE ComicHistoryOperationDBean SET syncStatus = (?)";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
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
        // Clears lightning history for every user; there is no userId filter.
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
        // Only novel_catalog is cleared for this user and book. Matching rows in novel_detail and
        // novel_recommend are left in place.
        final String _query = "DELETE FROM novel_catalog WHERE userId = ? and bookId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByComicId_3 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no userId filter, so all users' download rows for this comic are removed.
        final String _query = "delete from comic_download where comicId = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes downloads of every comic except the given one. Rows whose comicId is NULL are
        // never matched by <> and stay.
        final String _query = "delete from comic_download where comicId <> ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAll_7 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Empties comic_download for all users.
        final String _query = "delete from comic_download";
        return _query;
      }
    };
  }
}
