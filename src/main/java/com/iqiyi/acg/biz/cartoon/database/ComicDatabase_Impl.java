/*
 * Sets up the SQLite database behind ComicDatabase. It creates sixteen tables, keyed by comic,
 * episode, page, user, book and cache identifiers, and after migrations checks that each table on
 * disk matches the layout this class expects. createOpenHelper wraps a RoomOpenHelper delegate in
 * the SupportSQLiteOpenHelper built by the configuration's factory, so table creation, migration
 * checks and open callbacks all run when the file is first opened. The same sixteen table names
 * appear in the create, drop, validation, change-tracking and clearing code, and those lists must
 * stay in step with each other and with the stored identity hash. The single DAO is created lazily
 * and then shared by all callers.
 */
package com.iqiyi.acg.biz.cartoon.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.iqiyi.acg.biz.cartoon.database.dao.ComicDao_Impl;
import com.iqiyi.acg.biz.cartoon.database.dao.CartoonDao;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Each of the sixteen tables appears in five places in this class: its CREATE statement, its DROP
 * statement, its expected TableInfo, the InvalidationTracker name list and the DELETE statements
 * of clearAllTables. Changing a table's columns or keys means editing its CREATE statement and its
 * expected column map together. The identity hash stored in room_master_table must equal the
 * identity string passed to RoomOpenHelper, because RoomOpenHelper compares the two whenever the
 * file is opened.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ComicDatabase_Impl extends ComicDatabase {
  // Cached DAO, null until getComicDao first runs. It is volatile so that a thread reading it
  // outside the lock in getComicDao sees either null or a fully constructed ComicDao_Impl, never a
  // partly built one.
  private volatile CartoonDao comicDao;

  // Builds the open helper for the configuration handed in by the database builder, but opens
  // nothing itself. The returned helper opens the file lazily. At that point the RoomOpenHelper
  // callback decides whether to create the tables, run migrations and then validateMigration, or
  // simply open the file.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper connects the SQLite open lifecycle to the delegate below. The delegate is
    // built with 21 as its schema version. The two strings passed after it are the identity hash
    // and the legacy hash, and RoomOpenHelper compares them with the identity_hash stored in
    // room_master_table. The identity string must stay identical to the one inserted at the end of
    // createAllTables. Otherwise a freshly created file would fail the identity check on its next
    // open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(21) {
      // Runs when the file is first created, and again after dropAllTables when the helper
      // rebuilds the file from scratch. It creates every data table and then records the identity
      // hash. Each statement uses IF NOT EXISTS, so an existing table with the same name is left
      // exactly as it is, whatever its columns. Only validateMigration would notice such a
      // mismatch.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // One row per comicId, because comicId alone is the TEXT NOT NULL primary key. Writing the
        // same comicId again conflicts with the existing row, so duplicates are settled by
        // whatever conflict strategy the inserting statement uses. Counts, flags and times are NOT
        // NULL INTEGER columns, the two prices and comicMark are NOT NULL REAL, and descriptive or
        // list-like values are nullable TEXT. This column list must match the 47 entries built for
        // the same table in validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ComicDetailDBean` (`comicId` TEXT NOT NULL, `title` TEXT, `comicType` INTEGER NOT NULL, `serializeStatus` INTEGER NOT NULL, `updateScheduleTitle` TEXT, `publisher` TEXT, `publishTime` TEXT, `pic` TEXT, `episodePrice` REAL NOT NULL, `comicPrice` REAL NOT NULL, `priceType` INTEGER NOT NULL, `cpId` INTEGER NOT NULL, `fileType` INTEGER NOT NULL, `prompt` TEXT, `brief` TEXT, `lastUpdateTime` INTEGER NOT NULL, `pageCount` INTEGER NOT NULL, `episodeCount` INTEGER NOT NULL, `salesVolume` INTEGER NOT NULL, `clickCount` INTEGER NOT NULL, `episodeLastOnlineTime` INTEGER NOT NULL, `suitableGroup` INTEGER NOT NULL, `category` TEXT, `isMemberOnly` INTEGER NOT NULL, `isMemberFree` INTEGER NOT NULL, `bossStatus` INTEGER NOT NULL, `circleIdType` INTEGER NOT NULL, `editorNote` TEXT, `circleId` INTEGER NOT NULL, `authorsName` TEXT, `cp` TEXT, `first_episode_id` TEXT, `lastUpdateEpisodeId` TEXT, `lastUpdateEpisodeOrder` INTEGER NOT NULL, `latestEpisodeTitle` TEXT, `lastEpisodeCover` TEXT, `comicTags` TEXT, `customTags` TEXT, `comicMark` REAL NOT NULL, `authorList` TEXT, `cpList` TEXT, `hasGeneralAuth` INTEGER NOT NULL, `popularity` TEXT, `favorites` INTEGER NOT NULL, `comicSource` TEXT, `memberBookType` INTEGER NOT NULL, `virtualUserId` TEXT, PRIMARY KEY(`comicId`))");
        // Keyed by comicId alone like the detail table, so each comic has at most one catalog row.
        // userId is a nullable ordinary column and not part of the key, so two users cannot keep
        // separate catalog rows for the same comic. The column named from is a SQL keyword, so the
        // backticks around it are required here and in any other statement that names it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ComicCatalogDBean` (`comicId` TEXT NOT NULL, `comicTitle` TEXT, `autoBuy` INTEGER NOT NULL, `etag` TEXT, `episodeCount` INTEGER NOT NULL, `pic` TEXT, `serializeStatus` INTEGER NOT NULL, `from` INTEGER NOT NULL, `timeStamp` INTEGER NOT NULL, `userId` TEXT, `isMonthlyMemberFreeRead` INTEGER NOT NULL, `monthlyMemberBenefitType` INTEGER NOT NULL, `isFullCatalog` INTEGER NOT NULL, `hasGeneralAuth` INTEGER NOT NULL, `memberBookType` INTEGER NOT NULL, PRIMARY KEY(`comicId`))");
        // The composite key lists comicId before episodeId, even though episodeId is declared
        // first. The expected map in validateMigration records the key order, not the column
        // order, as primary key positions 1 and 2. One comic therefore holds many episodes, and
        // each episodeId appears at most once per comic.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ComicCatalogEpisodeDBean` (`episodeId` TEXT NOT NULL, `comicId` TEXT NOT NULL, `comicTitle` TEXT, `comicBookCover` TEXT, `episodeTitle` TEXT, `episodeCover` TEXT, `episodeOrder` INTEGER NOT NULL, `pageCount` INTEGER NOT NULL, `chargeType` INTEGER NOT NULL, `serializeStatus` INTEGER NOT NULL, `comicUpdateTime` INTEGER NOT NULL, `fromDb` INTEGER NOT NULL, `authStatus` INTEGER NOT NULL, `etag` TEXT, `episodeStatus` INTEGER NOT NULL, `memberOnlyStatus` INTEGER NOT NULL, `memberOnlyToast` TEXT, `lastUpdateTime` INTEGER NOT NULL, `memberBenefitType` INTEGER NOT NULL, `isMemberOnly` INTEGER NOT NULL, PRIMARY KEY(`comicId`, `episodeId`))");
        // A page is identified by comic, episode and pageOrder together. uuid is NOT NULL but is
        // not part of the key, so the table itself does not stop two rows from sharing a uuid. Two
        // rows with the same comic, episode and page number cannot coexist.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ComicCatalogPictureDBean` (`uuid` TEXT NOT NULL, `comicId` TEXT NOT NULL, `episodeId` TEXT NOT NULL, `pageOrder` INTEGER NOT NULL, `url` TEXT, `size` INTEGER NOT NULL, `height` INTEGER NOT NULL, `width` INTEGER NOT NULL, `imageType` INTEGER NOT NULL, `imageQuality` INTEGER NOT NULL, `downloaded` INTEGER NOT NULL, `imageUrlDatas` TEXT, `image_url_list` TEXT, PRIMARY KEY(`comicId`, `episodeId`, `pageOrder`))");
        // Keyed by comic and user, so each user has at most one collect record per comic. type is
        // declared before the key columns and is nullable with no DEFAULT clause. syncStatus,
        // collectTime and op_time must always carry a value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ComicCollectOperationDBean` (`type` TEXT, `comicId` TEXT NOT NULL, `userId` TEXT NOT NULL, `comicTitle` TEXT, `collectTime` INTEGER NOT NULL, `imageUrl` TEXT, `syncStatus` INTEGER NOT NULL, `currentEpisodeTitle` TEXT, `latestEpisodeId` TEXT, `totalCount` TEXT, `isFinished` TEXT, `serverId` TEXT, `ext` TEXT, `currentEpisodeId` TEXT, `latestEpisodeTitle` TEXT, `readImageIndex` INTEGER NOT NULL, `volumeId` INTEGER NOT NULL, `author` TEXT, `availableStatus` INTEGER NOT NULL, `lastChapterTitle` TEXT, `prompt` TEXT, `lastUpdateTime` INTEGER NOT NULL, `op_time` INTEGER NOT NULL, PRIMARY KEY(`comicId`, `userId`))");
        // A per-comic table with no user column. It holds one latestEpisodeId and one showNew
        // integer per comicId, shared by every user of this file.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ComicCollectUpdateDBean` (`comicId` TEXT NOT NULL, `latestEpisodeId` TEXT, `showNew` INTEGER NOT NULL, PRIMARY KEY(`comicId`))");
        // Uses the same comicId plus userId key as the collect table. episodeHistoryList is stored
        // as one nullable TEXT value rather than as child rows, so no separate table holds
        // per-episode history.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ComicHistoryOperationDBean` (`comicId` TEXT NOT NULL, `userId` TEXT NOT NULL, `syncStatus` INTEGER NOT NULL, `coverUrl` TEXT, `title` TEXT, `author` TEXT, `currentChapterId` TEXT, `currentChapterTitle` TEXT, `chapterTitle` TEXT, `latestChapterTitle` TEXT, `latestChapterId` TEXT, `recordTime` INTEGER NOT NULL, `readImageIndex` INTEGER NOT NULL, `finishState` INTEGER NOT NULL, `episodesTotalCount` TEXT, `showNew` INTEGER NOT NULL, `type` TEXT, `serverId` TEXT, `ext` TEXT, `volumeId` INTEGER NOT NULL, `availableStatus` INTEGER NOT NULL, `episodeHistoryList` TEXT, `album_id` TEXT, `video_vertical` INTEGER NOT NULL, PRIMARY KEY(`comicId`, `userId`))");
        // The only table with an AUTOINCREMENT key. SQLite assigns id values itself, and
        // AUTOINCREMENT stops it from reusing the id of a deleted row by keeping a counter in the
        // sqlite_sequence table. retryCount is a NOT NULL integer stored with each row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ComicCommonPingbackDBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `data` TEXT, `retryCount` INTEGER NOT NULL)");
        // Unlike the two Lightning tables, whose bookId is TEXT, this table stores bookId and
        // chapterId with INTEGER affinity. The key order is user, book, chapter.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `download_info` (`userId` TEXT NOT NULL, `bookId` INTEGER NOT NULL, `chapterId` INTEGER NOT NULL, `distributeUrl` TEXT, `downloadState` INTEGER NOT NULL, PRIMARY KEY(`userId`, `bookId`, `chapterId`))");
        // The key order is bookId then userId, the reverse of the declared column order. That is
        // why the expected map gives bookId key position 1 and userId position 2. availableStatus
        // is nullable TEXT here, whereas the comic collect and history tables store a column of
        // that name as NOT NULL INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LightningHistoryDBean` (`userId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `name` TEXT, `author` TEXT, `brief` TEXT, `availableStatus` TEXT, `cover` TEXT, `lastModifyTime` INTEGER NOT NULL, `readUpdateTime` INTEGER NOT NULL, `serializeStatus` INTEGER NOT NULL, `lastChapterId` TEXT, `lastChapterName` TEXT, `lastChapterOrder` INTEGER NOT NULL, `volumeId` TEXT, `chapterId` TEXT, `readChapterId` TEXT, `readChapterName` TEXT, `readChapterOrder` INTEGER NOT NULL, `page` INTEGER NOT NULL, PRIMARY KEY(`bookId`, `userId`))");
        // Repeats the history table's columns and adds download URLs and online times for the last
        // and read chapters, plus NOT NULL syncStatus and operation integers. The key is again
        // bookId then userId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LightningCollectionDBean` (`userId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `name` TEXT, `author` TEXT, `brief` TEXT, `availableStatus` TEXT, `cover` TEXT, `lastModifyTime` INTEGER NOT NULL, `readUpdateTime` INTEGER NOT NULL, `serializeStatus` INTEGER NOT NULL, `lastChapterId` TEXT, `lastChapterName` TEXT, `lastChapterOrder` INTEGER NOT NULL, `lastChapterDownUrl` TEXT, `lastChapterOnlineTime` INTEGER NOT NULL, `volumeId` TEXT, `chapterId` TEXT, `readChapterId` TEXT, `readChapterName` TEXT, `readChapterOrder` INTEGER NOT NULL, `readChapterDownUrl` TEXT, `readChapterOnlineTime` INTEGER NOT NULL, `page` INTEGER NOT NULL, `syncStatus` INTEGER NOT NULL, `operation` INTEGER NOT NULL, PRIMARY KEY(`bookId`, `userId`))");
        // novel_catalog, novel_detail and novel_recommend have the same shape: one nullable
        // jsonData text per user and book, with bookId as INTEGER. A row in one of them implies
        // nothing about the other two, so creating, dropping, clearing and validating all name the
        // three tables separately.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `novel_catalog` (`userId` TEXT NOT NULL, `bookId` INTEGER NOT NULL, `jsonData` TEXT, PRIMARY KEY(`userId`, `bookId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `novel_detail` (`userId` TEXT NOT NULL, `bookId` INTEGER NOT NULL, `jsonData` TEXT, PRIMARY KEY(`userId`, `bookId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `novel_recommend` (`userId` TEXT NOT NULL, `bookId` INTEGER NOT NULL, `jsonData` TEXT, PRIMARY KEY(`userId`, `bookId`))");
        // One NOT NULL integer timestamp per cacheId text key, and a cacheId can appear only once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CacheTimestamp` (`cacheId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`cacheId`))");
        // Uses a three-part key of user, comic and episode. episodeOrder, status and timestamp are
        // NOT NULL integers, so every download row must carry all three.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `comic_download` (`userId` TEXT NOT NULL, `comicId` TEXT NOT NULL, `episodeId` TEXT NOT NULL, `episodeOrder` INTEGER NOT NULL, `status` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`userId`, `comicId`, `episodeId`))");
        // Bookkeeping table in which RoomOpenHelper keeps the identity hash. It is created here
        // but left out of dropAllTables, clearAllTables and the tracker list, so it survives all
        // three.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps exactly one row, however many times table
        // creation runs. The stored hash is what RoomOpenHelper reads back to decide whether the
        // file's schema is the one this class expects.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"4bceff5842c44c0a88da5a45f03b491e\")");
      }

      // Drops the sixteen data tables and nothing else. room_master_table stays, and its row is
      // overwritten by the next createAllTables. No table declares foreign keys, so the drop order
      // carries no dependency. Every row in these tables is lost, which is why RoomOpenHelper uses
      // this when it rebuilds the file destructively.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `ComicDetailDBean`");
        _db.execSQL("DROP TABLE IF EXISTS `ComicCatalogDBean`");
        _db.execSQL("DROP TABLE IF EXISTS `ComicCatalogEpisodeDBean`");
        _db.execSQL("DROP TABLE IF EXISTS `ComicCatalogPictureDBean`");
        _db.execSQL("DROP TABLE IF EXISTS `ComicCollectOperationDBean`");
        _db.execSQL("DROP TABLE IF EXISTS `ComicCollectUpdateDBean`");
        _db.execSQL("DROP TABLE IF EXISTS `ComicHistoryOperationDBean`");
        _db.execSQL("DROP TABLE IF EXISTS `ComicCommonPingbackDBean`");
        _db.execSQL("DROP TABLE IF EXISTS `download_info`");
        _db.execSQL("DROP TABLE IF EXISTS `LightningHistoryDBean`");
        _db.execSQL("DROP TABLE IF EXISTS `LightningCollectionDBean`");
        _db.execSQL("DROP TABLE IF EXISTS `novel_catalog`");
        _db.execSQL("DROP TABLE IF EXISTS `novel_detail`");
        _db.execSQL("DROP TABLE IF EXISTS `novel_recommend`");
        _db.execSQL("DROP TABLE IF EXISTS `CacheTimestamp`");
        _db.execSQL("DROP TABLE IF EXISTS `comic_download`");
      }

      // Called after the tables have been created for a new file. It passes that event to each
      // callback registered on the database, in list order. mCallbacks may be null when no
      // callbacks were registered, hence the guard.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          // The size is read once before the loop, so a callback added to the list while the loop
          // runs is not invoked for this event.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open of the file, after any creation or migration work is done. The order
      // matters: the connection is stored and change tracking is set up on it before user
      // callbacks run. A callback that touches the database therefore already finds mDatabase
      // assigned and tracking in place.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // Prepares the invalidation tracker on this connection for the table names given in
        // createInvalidationTracker, so observers of those tables can be told when they change.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called by RoomOpenHelper after it has applied migrations to an existing file. For each
      // table it builds the expected layout, reads the actual layout from the file, and throws
      // IllegalStateException at the first table that differs. A bad migration therefore stops the
      // open instead of letting DAOs run against the wrong schema. Tables are checked in creation
      // order, and once one fails the later ones are not checked.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity equals the number of columns put into the map, 47 here. Each Column records
        // the name, the declared type, whether the column is NOT NULL, and its position in the
        // primary key, where 0 means it is not part of the key. comicId is the only key column, so
        // it alone gets position 1.
        final HashMap<String, TableInfo.Column> _columnsComicDetailDBean = new HashMap<String, TableInfo.Column>(47);
        _columnsComicDetailDBean.put("comicId", new TableInfo.Column("comicId", "TEXT", true, 1));
        _columnsComicDetailDBean.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsComicDetailDBean.put("comicType", new TableInfo.Column("comicType", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("serializeStatus", new TableInfo.Column("serializeStatus", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("updateScheduleTitle", new TableInfo.Column("updateScheduleTitle", "TEXT", false, 0));
        _columnsComicDetailDBean.put("publisher", new TableInfo.Column("publisher", "TEXT", false, 0));
        _columnsComicDetailDBean.put("publishTime", new TableInfo.Column("publishTime", "TEXT", false, 0));
        _columnsComicDetailDBean.put("pic", new TableInfo.Column("pic", "TEXT", false, 0));
        _columnsComicDetailDBean.put("episodePrice", new TableInfo.Column("episodePrice", "REAL", true, 0));
        _columnsComicDetailDBean.put("comicPrice", new TableInfo.Column("comicPrice", "REAL", true, 0));
        _columnsComicDetailDBean.put("priceType", new TableInfo.Column("priceType", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("cpId", new TableInfo.Column("cpId", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("fileType", new TableInfo.Column("fileType", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("prompt", new TableInfo.Column("prompt", "TEXT", false, 0));
        _columnsComicDetailDBean.put("brief", new TableInfo.Column("brief", "TEXT", false, 0));
        _columnsComicDetailDBean.put("lastUpdateTime", new TableInfo.Column("lastUpdateTime", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("pageCount", new TableInfo.Column("pageCount", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("episodeCount", new TableInfo.Column("episodeCount", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("salesVolume", new TableInfo.Column("salesVolume", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("clickCount", new TableInfo.Column("clickCount", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("episodeLastOnlineTime", new TableInfo.Column("episodeLastOnlineTime", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("suitableGroup", new TableInfo.Column("suitableGroup", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("category", new TableInfo.Column("category", "TEXT", false, 0));
        _columnsComicDetailDBean.put("isMemberOnly", new TableInfo.Column("isMemberOnly", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("isMemberFree", new TableInfo.Column("isMemberFree", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("bossStatus", new TableInfo.Column("bossStatus", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("circleIdType", new TableInfo.Column("circleIdType", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("editorNote", new TableInfo.Column("editorNote", "TEXT", false, 0));
        _columnsComicDetailDBean.put("circleId", new TableInfo.Column("circleId", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("authorsName", new TableInfo.Column("authorsName", "TEXT", false, 0));
        _columnsComicDetailDBean.put("cp", new TableInfo.Column("cp", "TEXT", false, 0));
        _columnsComicDetailDBean.put("first_episode_id", new TableInfo.Column("first_episode_id", "TEXT", false, 0));
        _columnsComicDetailDBean.put("lastUpdateEpisodeId", new TableInfo.Column("lastUpdateEpisodeId", "TEXT", false, 0));
        _columnsComicDetailDBean.put("lastUpdateEpisodeOrder", new TableInfo.Column("lastUpdateEpisodeOrder", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("latestEpisodeTitle", new TableInfo.Column("latestEpisodeTitle", "TEXT", false, 0));
        _columnsComicDetailDBean.put("lastEpisodeCover", new TableInfo.Column("lastEpisodeCover", "TEXT", false, 0));
        _columnsComicDetailDBean.put("comicTags", new TableInfo.Column("comicTags", "TEXT", false, 0));
        _columnsComicDetailDBean.put("customTags", new TableInfo.Column("customTags", "TEXT", false, 0));
        _columnsComicDetailDBean.put("comicMark", new TableInfo.Column("comicMark", "REAL", true, 0));
        _columnsComicDetailDBean.put("authorList", new TableInfo.Column("authorList", "TEXT", false, 0));
        _columnsComicDetailDBean.put("cpList", new TableInfo.Column("cpList", "TEXT", false, 0));
        _columnsComicDetailDBean.put("hasGeneralAuth", new TableInfo.Column("hasGeneralAuth", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("popularity", new TableInfo.Column("popularity", "TEXT", false, 0));
        _columnsComicDetailDBean.put("favorites", new TableInfo.Column("favorites", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("comicSource", new TableInfo.Column("comicSource", "TEXT", false, 0));
        _columnsComicDetailDBean.put("memberBookType", new TableInfo.Column("memberBookType", "INTEGER", true, 0));
        _columnsComicDetailDBean.put("virtualUserId", new TableInfo.Column("virtualUserId", "TEXT", false, 0));
        // This table declares no foreign keys or indices, so both expected sets are empty. The
        // comparison covers them as well, so a REFERENCES clause or an index added to the CREATE
        // statement would need a matching entry here.
        final HashSet<TableInfo.ForeignKey> _foreignKeysComicDetailDBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComicDetailDBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComicDetailDBean = new TableInfo("ComicDetailDBean", _columnsComicDetailDBean, _foreignKeysComicDetailDBean, _indicesComicDetailDBean);
        // TableInfo.read queries the file's own table metadata, so the check sees what is actually
        // on disk rather than what the CREATE strings say. A table that is missing altogether
        // reads back with no columns and fails the comparison too.
        final TableInfo _existingComicDetailDBean = TableInfo.read(_db, "ComicDetailDBean");
        // equals compares the table name, columns, foreign keys and indices. For columns that
        // includes type, NOT NULL and key position. A migration that turned episodePrice from REAL
        // into INTEGER, or made title NOT NULL, would therefore throw here.
        if (! _infoComicDetailDBean.equals(_existingComicDetailDBean)) {
          // The message includes both layouts in full, so the text shows exactly which column or
          // key differs. Nothing in this method catches the exception, so the open fails with it.
          throw new IllegalStateException("Migration didn't properly handle ComicDetailDBean(com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicDetailDBean).\n"
                  + " Expected:\n" + _infoComicDetailDBean + "\n"
                  + " Found:\n" + _existingComicDetailDBean);
        }
        // ComicCatalogDBean expects 15 columns with comicId as the only key column. userId is
        // listed as nullable with key position 0, matching its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsComicCatalogDBean = new HashMap<String, TableInfo.Column>(15);
        _columnsComicCatalogDBean.put("comicId", new TableInfo.Column("comicId", "TEXT", true, 1));
        _columnsComicCatalogDBean.put("comicTitle", new TableInfo.Column("comicTitle", "TEXT", false, 0));
        _columnsComicCatalogDBean.put("autoBuy", new TableInfo.Column("autoBuy", "INTEGER", true, 0));
        _columnsComicCatalogDBean.put("etag", new TableInfo.Column("etag", "TEXT", false, 0));
        _columnsComicCatalogDBean.put("episodeCount", new TableInfo.Column("episodeCount", "INTEGER", true, 0));
        _columnsComicCatalogDBean.put("pic", new TableInfo.Column("pic", "TEXT", false, 0));
        _columnsComicCatalogDBean.put("serializeStatus", new TableInfo.Column("serializeStatus", "INTEGER", true, 0));
        // from is only a map key and a column name string here. The backtick quoting it needs in
        // SQL does not apply to TableInfo.
        _columnsComicCatalogDBean.put("from", new TableInfo.Column("from", "INTEGER", true, 0));
        _columnsComicCatalogDBean.put("timeStamp", new TableInfo.Column("timeStamp", "INTEGER", true, 0));
        _columnsComicCatalogDBean.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
        _columnsComicCatalogDBean.put("isMonthlyMemberFreeRead", new TableInfo.Column("isMonthlyMemberFreeRead", "INTEGER", true, 0));
        _columnsComicCatalogDBean.put("monthlyMemberBenefitType", new TableInfo.Column("monthlyMemberBenefitType", "INTEGER", true, 0));
        _columnsComicCatalogDBean.put("isFullCatalog", new TableInfo.Column("isFullCatalog", "INTEGER", true, 0));
        _columnsComicCatalogDBean.put("hasGeneralAuth", new TableInfo.Column("hasGeneralAuth", "INTEGER", true, 0));
        _columnsComicCatalogDBean.put("memberBookType", new TableInfo.Column("memberBookType", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComicCatalogDBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComicCatalogDBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComicCatalogDBean = new TableInfo("ComicCatalogDBean", _columnsComicCatalogDBean, _foreignKeysComicCatalogDBean, _indicesComicCatalogDBean);
        final TableInfo _existingComicCatalogDBean = TableInfo.read(_db, "ComicCatalogDBean");
        if (! _infoComicCatalogDBean.equals(_existingComicCatalogDBean)) {
          throw new IllegalStateException("Migration didn't properly handle ComicCatalogDBean(com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogDBean).\n"
                  + " Expected:\n" + _infoComicCatalogDBean + "\n"
                  + " Found:\n" + _existingComicCatalogDBean);
        }
        // The episode table expects 20 columns.
        final HashMap<String, TableInfo.Column> _columnsComicCatalogEpisodeDBean = new HashMap<String, TableInfo.Column>(20);
        // episodeId gets key position 2 and comicId position 1, following PRIMARY KEY(comicId,
        // episodeId) rather than the order in which the columns are listed. Swapping these numbers
        // would make every correctly migrated file fail validation.
        _columnsComicCatalogEpisodeDBean.put("episodeId", new TableInfo.Column("episodeId", "TEXT", true, 2));
        _columnsComicCatalogEpisodeDBean.put("comicId", new TableInfo.Column("comicId", "TEXT", true, 1));
        _columnsComicCatalogEpisodeDBean.put("comicTitle", new TableInfo.Column("comicTitle", "TEXT", false, 0));
        _columnsComicCatalogEpisodeDBean.put("comicBookCover", new TableInfo.Column("comicBookCover", "TEXT", false, 0));
        _columnsComicCatalogEpisodeDBean.put("episodeTitle", new TableInfo.Column("episodeTitle", "TEXT", false, 0));
        _columnsComicCatalogEpisodeDBean.put("episodeCover", new TableInfo.Column("episodeCover", "TEXT", false, 0));
        _columnsComicCatalogEpisodeDBean.put("episodeOrder", new TableInfo.Column("episodeOrder", "INTEGER", true, 0));
        _columnsComicCatalogEpisodeDBean.put("pageCount", new TableInfo.Column("pageCount", "INTEGER", true, 0));
        _columnsComicCatalogEpisodeDBean.put("chargeType", new TableInfo.Column("chargeType", "INTEGER", true, 0));
        _columnsComicCatalogEpisodeDBean.put("serializeStatus", new TableInfo.Column("serializeStatus", "INTEGER", true, 0));
        _columnsComicCatalogEpisodeDBean.put("comicUpdateTime", new TableInfo.Column("comicUpdateTime", "INTEGER", true, 0));
        _columnsComicCatalogEpisodeDBean.put("fromDb", new TableInfo.Column("fromDb", "INTEGER", true, 0));
        _columnsComicCatalogEpisodeDBean.put("authStatus", new TableInfo.Column("authStatus", "INTEGER", true, 0));
        _columnsComicCatalogEpisodeDBean.put("etag", new TableInfo.Column("etag", "TEXT", false, 0));
        _columnsComicCatalogEpisodeDBean.put("episodeStatus", new TableInfo.Column("episodeStatus", "INTEGER", true, 0));
        _columnsComicCatalogEpisodeDBean.put("memberOnlyStatus", new TableInfo.Column("memberOnlyStatus", "INTEGER", true, 0));
        _columnsComicCatalogEpisodeDBean.put("memberOnlyToast", new TableInfo.Column("memberOnlyToast", "TEXT", false, 0));
        _columnsComicCatalogEpisodeDBean.put("lastUpdateTime", new TableInfo.Column("lastUpdateTime", "INTEGER", true, 0));
        _columnsComicCatalogEpisodeDBean.put("memberBenefitType", new TableInfo.Column("memberBenefitType", "INTEGER", true, 0));
        _columnsComicCatalogEpisodeDBean.put("isMemberOnly", new TableInfo.Column("isMemberOnly", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComicCatalogEpisodeDBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComicCatalogEpisodeDBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComicCatalogEpisodeDBean = new TableInfo("ComicCatalogEpisodeDBean", _columnsComicCatalogEpisodeDBean, _foreignKeysComicCatalogEpisodeDBean, _indicesComicCatalogEpisodeDBean);
        final TableInfo _existingComicCatalogEpisodeDBean = TableInfo.read(_db, "ComicCatalogEpisodeDBean");
        if (! _infoComicCatalogEpisodeDBean.equals(_existingComicCatalogEpisodeDBean)) {
          throw new IllegalStateException("Migration didn't properly handle ComicCatalogEpisodeDBean(com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogEpisodeDBean).\n"
                  + " Expected:\n" + _infoComicCatalogEpisodeDBean + "\n"
                  + " Found:\n" + _existingComicCatalogEpisodeDBean);
        }
        // The page table expects 13 columns. uuid is NOT NULL with key position 0, while comicId,
        // episodeId and pageOrder take positions 1, 2 and 3 of the three-part key.
        final HashMap<String, TableInfo.Column> _columnsComicCatalogPictureDBean = new HashMap<String, TableInfo.Column>(13);
        _columnsComicCatalogPictureDBean.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 0));
        _columnsComicCatalogPictureDBean.put("comicId", new TableInfo.Column("comicId", "TEXT", true, 1));
        _columnsComicCatalogPictureDBean.put("episodeId", new TableInfo.Column("episodeId", "TEXT", true, 2));
        _columnsComicCatalogPictureDBean.put("pageOrder", new TableInfo.Column("pageOrder", "INTEGER", true, 3));
        _columnsComicCatalogPictureDBean.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsComicCatalogPictureDBean.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
        _columnsComicCatalogPictureDBean.put("height", new TableInfo.Column("height", "INTEGER", true, 0));
        _columnsComicCatalogPictureDBean.put("width", new TableInfo.Column("width", "INTEGER", true, 0));
        _columnsComicCatalogPictureDBean.put("imageType", new TableInfo.Column("imageType", "INTEGER", true, 0));
        _columnsComicCatalogPictureDBean.put("imageQuality", new TableInfo.Column("imageQuality", "INTEGER", true, 0));
        _columnsComicCatalogPictureDBean.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0));
        _columnsComicCatalogPictureDBean.put("imageUrlDatas", new TableInfo.Column("imageUrlDatas", "TEXT", false, 0));
        _columnsComicCatalogPictureDBean.put("image_url_list", new TableInfo.Column("image_url_list", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComicCatalogPictureDBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComicCatalogPictureDBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComicCatalogPictureDBean = new TableInfo("ComicCatalogPictureDBean", _columnsComicCatalogPictureDBean, _foreignKeysComicCatalogPictureDBean, _indicesComicCatalogPictureDBean);
        final TableInfo _existingComicCatalogPictureDBean = TableInfo.read(_db, "ComicCatalogPictureDBean");
        if (! _infoComicCatalogPictureDBean.equals(_existingComicCatalogPictureDBean)) {
          throw new IllegalStateException("Migration didn't properly handle ComicCatalogPictureDBean(com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogPictureDBean).\n"
                  + " Expected:\n" + _infoComicCatalogPictureDBean + "\n"
                  + " Found:\n" + _existingComicCatalogPictureDBean);
        }
        // The collect table expects 23 columns. comicId and userId take key positions 1 and 2,
        // even though type is listed before them.
        final HashMap<String, TableInfo.Column> _columnsComicCollectOperationDBean = new HashMap<String, TableInfo.Column>(23);
        _columnsComicCollectOperationDBean.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("comicId", new TableInfo.Column("comicId", "TEXT", true, 1));
        _columnsComicCollectOperationDBean.put("userId", new TableInfo.Column("userId", "TEXT", true, 2));
        _columnsComicCollectOperationDBean.put("comicTitle", new TableInfo.Column("comicTitle", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("collectTime", new TableInfo.Column("collectTime", "INTEGER", true, 0));
        _columnsComicCollectOperationDBean.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("syncStatus", new TableInfo.Column("syncStatus", "INTEGER", true, 0));
        _columnsComicCollectOperationDBean.put("currentEpisodeTitle", new TableInfo.Column("currentEpisodeTitle", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("latestEpisodeId", new TableInfo.Column("latestEpisodeId", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("totalCount", new TableInfo.Column("totalCount", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("isFinished", new TableInfo.Column("isFinished", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("serverId", new TableInfo.Column("serverId", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("ext", new TableInfo.Column("ext", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("currentEpisodeId", new TableInfo.Column("currentEpisodeId", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("latestEpisodeTitle", new TableInfo.Column("latestEpisodeTitle", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("readImageIndex", new TableInfo.Column("readImageIndex", "INTEGER", true, 0));
        _columnsComicCollectOperationDBean.put("volumeId", new TableInfo.Column("volumeId", "INTEGER", true, 0));
        _columnsComicCollectOperationDBean.put("author", new TableInfo.Column("author", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("availableStatus", new TableInfo.Column("availableStatus", "INTEGER", true, 0));
        _columnsComicCollectOperationDBean.put("lastChapterTitle", new TableInfo.Column("lastChapterTitle", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("prompt", new TableInfo.Column("prompt", "TEXT", false, 0));
        _columnsComicCollectOperationDBean.put("lastUpdateTime", new TableInfo.Column("lastUpdateTime", "INTEGER", true, 0));
        _columnsComicCollectOperationDBean.put("op_time", new TableInfo.Column("op_time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComicCollectOperationDBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComicCollectOperationDBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComicCollectOperationDBean = new TableInfo("ComicCollectOperationDBean", _columnsComicCollectOperationDBean, _foreignKeysComicCollectOperationDBean, _indicesComicCollectOperationDBean);
        final TableInfo _existingComicCollectOperationDBean = TableInfo.read(_db, "ComicCollectOperationDBean");
        if (! _infoComicCollectOperationDBean.equals(_existingComicCollectOperationDBean)) {
          throw new IllegalStateException("Migration didn't properly handle ComicCollectOperationDBean(com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean).\n"
                  + " Expected:\n" + _infoComicCollectOperationDBean + "\n"
                  + " Found:\n" + _existingComicCollectOperationDBean);
        }
        // Three columns, with comicId as the only key column and showNew required to be non-null.
        final HashMap<String, TableInfo.Column> _columnsComicCollectUpdateDBean = new HashMap<String, TableInfo.Column>(3);
        _columnsComicCollectUpdateDBean.put("comicId", new TableInfo.Column("comicId", "TEXT", true, 1));
        _columnsComicCollectUpdateDBean.put("latestEpisodeId", new TableInfo.Column("latestEpisodeId", "TEXT", false, 0));
        _columnsComicCollectUpdateDBean.put("showNew", new TableInfo.Column("showNew", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComicCollectUpdateDBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComicCollectUpdateDBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComicCollectUpdateDBean = new TableInfo("ComicCollectUpdateDBean", _columnsComicCollectUpdateDBean, _foreignKeysComicCollectUpdateDBean, _indicesComicCollectUpdateDBean);
        final TableInfo _existingComicCollectUpdateDBean = TableInfo.read(_db, "ComicCollectUpdateDBean");
        if (! _infoComicCollectUpdateDBean.equals(_existingComicCollectUpdateDBean)) {
          throw new IllegalStateException("Migration didn't properly handle ComicCollectUpdateDBean(com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectUpdateDBean).\n"
                  + " Expected:\n" + _infoComicCollectUpdateDBean + "\n"
                  + " Found:\n" + _existingComicCollectUpdateDBean);
        }
        // The history table expects 24 columns, keyed by comicId then userId. In SQLite, ALTER
        // TABLE cannot add a NOT NULL column such as video_vertical or volumeId to an existing
        // table without a non-null DEFAULT. A migration adding such a column needs one before this
        // check can pass.
        final HashMap<String, TableInfo.Column> _columnsComicHistoryOperationDBean = new HashMap<String, TableInfo.Column>(24);
        _columnsComicHistoryOperationDBean.put("comicId", new TableInfo.Column("comicId", "TEXT", true, 1));
        _columnsComicHistoryOperationDBean.put("userId", new TableInfo.Column("userId", "TEXT", true, 2));
        _columnsComicHistoryOperationDBean.put("syncStatus", new TableInfo.Column("syncStatus", "INTEGER", true, 0));
        _columnsComicHistoryOperationDBean.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", false, 0));
        _columnsComicHistoryOperationDBean.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsComicHistoryOperationDBean.put("author", new TableInfo.Column("author", "TEXT", false, 0));
        _columnsComicHistoryOperationDBean.put("currentChapterId", new TableInfo.Column("currentChapterId", "TEXT", false, 0));
        _columnsComicHistoryOperationDBean.put("currentChapterTitle", new TableInfo.Column("currentChapterTitle", "TEXT", false, 0));
        _columnsComicHistoryOperationDBean.put("chapterTitle", new TableInfo.Column("chapterTitle", "TEXT", false, 0));
        _columnsComicHistoryOperationDBean.put("latestChapterTitle", new TableInfo.Column("latestChapterTitle", "TEXT", false, 0));
        _columnsComicHistoryOperationDBean.put("latestChapterId", new TableInfo.Column("latestChapterId", "TEXT", false, 0));
        _columnsComicHistoryOperationDBean.put("recordTime", new TableInfo.Column("recordTime", "INTEGER", true, 0));
        _columnsComicHistoryOperationDBean.put("readImageIndex", new TableInfo.Column("readImageIndex", "INTEGER", true, 0));
        _columnsComicHistoryOperationDBean.put("finishState", new TableInfo.Column("finishState", "INTEGER", true, 0));
        _columnsComicHistoryOperationDBean.put("episodesTotalCount", new TableInfo.Column("episodesTotalCount", "TEXT", false, 0));
        _columnsComicHistoryOperationDBean.put("showNew", new TableInfo.Column("showNew", "INTEGER", true, 0));
        _columnsComicHistoryOperationDBean.put("type", new TableInfo.Column("type", "TEXT", false, 0));
        _columnsComicHistoryOperationDBean.put("serverId", new TableInfo.Column("serverId", "TEXT", false, 0));
        _columnsComicHistoryOperationDBean.put("ext", new TableInfo.Column("ext", "TEXT", false, 0));
        _columnsComicHistoryOperationDBean.put("volumeId", new TableInfo.Column("volumeId", "INTEGER", true, 0));
        _columnsComicHistoryOperationDBean.put("availableStatus", new TableInfo.Column("availableStatus", "INTEGER", true, 0));
        _columnsComicHistoryOperationDBean.put("episodeHistoryList", new TableInfo.Column("episodeHistoryList", "TEXT", false, 0));
        _columnsComicHistoryOperationDBean.put("album_id", new TableInfo.Column("album_id", "TEXT", false, 0));
        _columnsComicHistoryOperationDBean.put("video_vertical", new TableInfo.Column("video_vertical", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComicHistoryOperationDBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComicHistoryOperationDBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComicHistoryOperationDBean = new TableInfo("ComicHistoryOperationDBean", _columnsComicHistoryOperationDBean, _foreignKeysComicHistoryOperationDBean, _indicesComicHistoryOperationDBean);
        final TableInfo _existingComicHistoryOperationDBean = TableInfo.read(_db, "ComicHistoryOperationDBean");
        if (! _infoComicHistoryOperationDBean.equals(_existingComicHistoryOperationDBean)) {
          throw new IllegalStateException("Migration didn't properly handle ComicHistoryOperationDBean(com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean).\n"
                  + " Expected:\n" + _infoComicHistoryOperationDBean + "\n"
                  + " Found:\n" + _existingComicHistoryOperationDBean);
        }
        // id is INTEGER with key position 1. AUTOINCREMENT is not part of a Column, so only the
        // type, nullability and key position of id are checked.
        final HashMap<String, TableInfo.Column> _columnsComicCommonPingbackDBean = new HashMap<String, TableInfo.Column>(4);
        _columnsComicCommonPingbackDBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsComicCommonPingbackDBean.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsComicCommonPingbackDBean.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsComicCommonPingbackDBean.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComicCommonPingbackDBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComicCommonPingbackDBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComicCommonPingbackDBean = new TableInfo("ComicCommonPingbackDBean", _columnsComicCommonPingbackDBean, _foreignKeysComicCommonPingbackDBean, _indicesComicCommonPingbackDBean);
        final TableInfo _existingComicCommonPingbackDBean = TableInfo.read(_db, "ComicCommonPingbackDBean");
        if (! _infoComicCommonPingbackDBean.equals(_existingComicCommonPingbackDBean)) {
          throw new IllegalStateException("Migration didn't properly handle ComicCommonPingbackDBean(com.iqiyi.acg.biz.cartoon.database.bean.pingback.ComicCommonPingbackDBean).\n"
                  + " Expected:\n" + _infoComicCommonPingbackDBean + "\n"
                  + " Found:\n" + _existingComicCommonPingbackDBean);
        }
        // download_info expects user, book and chapter at key positions 1 to 3, with bookId and
        // chapterId as INTEGER.
        final HashMap<String, TableInfo.Column> _columnsDownloadInfo = new HashMap<String, TableInfo.Column>(5);
        _columnsDownloadInfo.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        _columnsDownloadInfo.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 2));
        _columnsDownloadInfo.put("chapterId", new TableInfo.Column("chapterId", "INTEGER", true, 3));
        _columnsDownloadInfo.put("distributeUrl", new TableInfo.Column("distributeUrl", "TEXT", false, 0));
        _columnsDownloadInfo.put("downloadState", new TableInfo.Column("downloadState", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadInfo = new TableInfo("download_info", _columnsDownloadInfo, _foreignKeysDownloadInfo, _indicesDownloadInfo);
        final TableInfo _existingDownloadInfo = TableInfo.read(_db, "download_info");
        if (! _infoDownloadInfo.equals(_existingDownloadInfo)) {
          throw new IllegalStateException("Migration didn't properly handle download_info(com.iqiyi.acg.biz.cartoon.database.bean.lightreader.DownloadEntity).\n"
                  + " Expected:\n" + _infoDownloadInfo + "\n"
                  + " Found:\n" + _existingDownloadInfo);
        }
        // userId gets key position 2 and bookId position 1 because the key is declared as (bookId,
        // userId). The table has 19 columns in all.
        final HashMap<String, TableInfo.Column> _columnsLightningHistoryDBean = new HashMap<String, TableInfo.Column>(19);
        _columnsLightningHistoryDBean.put("userId", new TableInfo.Column("userId", "TEXT", true, 2));
        _columnsLightningHistoryDBean.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 1));
        _columnsLightningHistoryDBean.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsLightningHistoryDBean.put("author", new TableInfo.Column("author", "TEXT", false, 0));
        _columnsLightningHistoryDBean.put("brief", new TableInfo.Column("brief", "TEXT", false, 0));
        _columnsLightningHistoryDBean.put("availableStatus", new TableInfo.Column("availableStatus", "TEXT", false, 0));
        _columnsLightningHistoryDBean.put("cover", new TableInfo.Column("cover", "TEXT", false, 0));
        _columnsLightningHistoryDBean.put("lastModifyTime", new TableInfo.Column("lastModifyTime", "INTEGER", true, 0));
        _columnsLightningHistoryDBean.put("readUpdateTime", new TableInfo.Column("readUpdateTime", "INTEGER", true, 0));
        _columnsLightningHistoryDBean.put("serializeStatus", new TableInfo.Column("serializeStatus", "INTEGER", true, 0));
        _columnsLightningHistoryDBean.put("lastChapterId", new TableInfo.Column("lastChapterId", "TEXT", false, 0));
        _columnsLightningHistoryDBean.put("lastChapterName", new TableInfo.Column("lastChapterName", "TEXT", false, 0));
        _columnsLightningHistoryDBean.put("lastChapterOrder", new TableInfo.Column("lastChapterOrder", "INTEGER", true, 0));
        _columnsLightningHistoryDBean.put("volumeId", new TableInfo.Column("volumeId", "TEXT", false, 0));
        _columnsLightningHistoryDBean.put("chapterId", new TableInfo.Column("chapterId", "TEXT", false, 0));
        _columnsLightningHistoryDBean.put("readChapterId", new TableInfo.Column("readChapterId", "TEXT", false, 0));
        _columnsLightningHistoryDBean.put("readChapterName", new TableInfo.Column("readChapterName", "TEXT", false, 0));
        _columnsLightningHistoryDBean.put("readChapterOrder", new TableInfo.Column("readChapterOrder", "INTEGER", true, 0));
        _columnsLightningHistoryDBean.put("page", new TableInfo.Column("page", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLightningHistoryDBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLightningHistoryDBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLightningHistoryDBean = new TableInfo("LightningHistoryDBean", _columnsLightningHistoryDBean, _foreignKeysLightningHistoryDBean, _indicesLightningHistoryDBean);
        final TableInfo _existingLightningHistoryDBean = TableInfo.read(_db, "LightningHistoryDBean");
        if (! _infoLightningHistoryDBean.equals(_existingLightningHistoryDBean)) {
          throw new IllegalStateException("Migration didn't properly handle LightningHistoryDBean(com.iqiyi.acg.biz.cartoon.database.bean.history.LightningHistoryDBean).\n"
                  + " Expected:\n" + _infoLightningHistoryDBean + "\n"
                  + " Found:\n" + _existingLightningHistoryDBean);
        }
        // 25 columns with the same key layout as the history table: bookId at position 1 and
        // userId at position 2.
        final HashMap<String, TableInfo.Column> _columnsLightningCollectionDBean = new HashMap<String, TableInfo.Column>(25);
        _columnsLightningCollectionDBean.put("userId", new TableInfo.Column("userId", "TEXT", true, 2));
        _columnsLightningCollectionDBean.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 1));
        _columnsLightningCollectionDBean.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("author", new TableInfo.Column("author", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("brief", new TableInfo.Column("brief", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("availableStatus", new TableInfo.Column("availableStatus", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("cover", new TableInfo.Column("cover", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("lastModifyTime", new TableInfo.Column("lastModifyTime", "INTEGER", true, 0));
        _columnsLightningCollectionDBean.put("readUpdateTime", new TableInfo.Column("readUpdateTime", "INTEGER", true, 0));
        _columnsLightningCollectionDBean.put("serializeStatus", new TableInfo.Column("serializeStatus", "INTEGER", true, 0));
        _columnsLightningCollectionDBean.put("lastChapterId", new TableInfo.Column("lastChapterId", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("lastChapterName", new TableInfo.Column("lastChapterName", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("lastChapterOrder", new TableInfo.Column("lastChapterOrder", "INTEGER", true, 0));
        _columnsLightningCollectionDBean.put("lastChapterDownUrl", new TableInfo.Column("lastChapterDownUrl", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("lastChapterOnlineTime", new TableInfo.Column("lastChapterOnlineTime", "INTEGER", true, 0));
        _columnsLightningCollectionDBean.put("volumeId", new TableInfo.Column("volumeId", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("chapterId", new TableInfo.Column("chapterId", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("readChapterId", new TableInfo.Column("readChapterId", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("readChapterName", new TableInfo.Column("readChapterName", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("readChapterOrder", new TableInfo.Column("readChapterOrder", "INTEGER", true, 0));
        _columnsLightningCollectionDBean.put("readChapterDownUrl", new TableInfo.Column("readChapterDownUrl", "TEXT", false, 0));
        _columnsLightningCollectionDBean.put("readChapterOnlineTime", new TableInfo.Column("readChapterOnlineTime", "INTEGER", true, 0));
        _columnsLightningCollectionDBean.put("page", new TableInfo.Column("page", "INTEGER", true, 0));
        _columnsLightningCollectionDBean.put("syncStatus", new TableInfo.Column("syncStatus", "INTEGER", true, 0));
        _columnsLightningCollectionDBean.put("operation", new TableInfo.Column("operation", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLightningCollectionDBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLightningCollectionDBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLightningCollectionDBean = new TableInfo("LightningCollectionDBean", _columnsLightningCollectionDBean, _foreignKeysLightningCollectionDBean, _indicesLightningCollectionDBean);
        final TableInfo _existingLightningCollectionDBean = TableInfo.read(_db, "LightningCollectionDBean");
        if (! _infoLightningCollectionDBean.equals(_existingLightningCollectionDBean)) {
          throw new IllegalStateException("Migration didn't properly handle LightningCollectionDBean(com.iqiyi.acg.biz.cartoon.database.bean.collection.LightningCollectionDBean).\n"
                  + " Expected:\n" + _infoLightningCollectionDBean + "\n"
                  + " Found:\n" + _existingLightningCollectionDBean);
        }
        // The three novel tables each expect userId at key position 1, bookId at position 2 and a
        // nullable jsonData. Each table is read and compared on its own, so one can fail while the
        // others would pass.
        final HashMap<String, TableInfo.Column> _columnsNovelCatalog = new HashMap<String, TableInfo.Column>(3);
        _columnsNovelCatalog.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        _columnsNovelCatalog.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 2));
        _columnsNovelCatalog.put("jsonData", new TableInfo.Column("jsonData", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNovelCatalog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNovelCatalog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNovelCatalog = new TableInfo("novel_catalog", _columnsNovelCatalog, _foreignKeysNovelCatalog, _indicesNovelCatalog);
        final TableInfo _existingNovelCatalog = TableInfo.read(_db, "novel_catalog");
        if (! _infoNovelCatalog.equals(_existingNovelCatalog)) {
          throw new IllegalStateException("Migration didn't properly handle novel_catalog(com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity).\n"
                  + " Expected:\n" + _infoNovelCatalog + "\n"
                  + " Found:\n" + _existingNovelCatalog);
        }
        // novel_detail expects the same three columns and key layout as novel_catalog.
        final HashMap<String, TableInfo.Column> _columnsNovelDetail = new HashMap<String, TableInfo.Column>(3);
        _columnsNovelDetail.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        _columnsNovelDetail.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 2));
        _columnsNovelDetail.put("jsonData", new TableInfo.Column("jsonData", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNovelDetail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNovelDetail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNovelDetail = new TableInfo("novel_detail", _columnsNovelDetail, _foreignKeysNovelDetail, _indicesNovelDetail);
        final TableInfo _existingNovelDetail = TableInfo.read(_db, "novel_detail");
        if (! _infoNovelDetail.equals(_existingNovelDetail)) {
          throw new IllegalStateException("Migration didn't properly handle novel_detail(com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity).\n"
                  + " Expected:\n" + _infoNovelDetail + "\n"
                  + " Found:\n" + _existingNovelDetail);
        }
        // novel_recommend expects the same three columns and key layout as novel_catalog.
        final HashMap<String, TableInfo.Column> _columnsNovelRecommend = new HashMap<String, TableInfo.Column>(3);
        _columnsNovelRecommend.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        _columnsNovelRecommend.put("bookId", new TableInfo.Column("bookId", "INTEGER", true, 2));
        _columnsNovelRecommend.put("jsonData", new TableInfo.Column("jsonData", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNovelRecommend = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNovelRecommend = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNovelRecommend = new TableInfo("novel_recommend", _columnsNovelRecommend, _foreignKeysNovelRecommend, _indicesNovelRecommend);
        final TableInfo _existingNovelRecommend = TableInfo.read(_db, "novel_recommend");
        if (! _infoNovelRecommend.equals(_existingNovelRecommend)) {
          throw new IllegalStateException("Migration didn't properly handle novel_recommend(com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity).\n"
                  + " Expected:\n" + _infoNovelRecommend + "\n"
                  + " Found:\n" + _existingNovelRecommend);
        }
        // Two columns: cacheId as the key and a NOT NULL integer timestamp.
        final HashMap<String, TableInfo.Column> _columnsCacheTimestamp = new HashMap<String, TableInfo.Column>(2);
        _columnsCacheTimestamp.put("cacheId", new TableInfo.Column("cacheId", "TEXT", true, 1));
        _columnsCacheTimestamp.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCacheTimestamp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCacheTimestamp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCacheTimestamp = new TableInfo("CacheTimestamp", _columnsCacheTimestamp, _foreignKeysCacheTimestamp, _indicesCacheTimestamp);
        final TableInfo _existingCacheTimestamp = TableInfo.read(_db, "CacheTimestamp");
        if (! _infoCacheTimestamp.equals(_existingCacheTimestamp)) {
          throw new IllegalStateException("Migration didn't properly handle CacheTimestamp(com.iqiyi.acg.biz.cartoon.database.bean.cache.CacheTimestamp).\n"
                  + " Expected:\n" + _infoCacheTimestamp + "\n"
                  + " Found:\n" + _existingCacheTimestamp);
        }
        // This is the last check, covering six columns with user, comic and episode at key
        // positions 1 to 3. If it passes, validateMigration returns normally and the open goes on.
        final HashMap<String, TableInfo.Column> _columnsComicDownload = new HashMap<String, TableInfo.Column>(6);
        _columnsComicDownload.put("userId", new TableInfo.Column("userId", "TEXT", true, 1));
        _columnsComicDownload.put("comicId", new TableInfo.Column("comicId", "TEXT", true, 2));
        _columnsComicDownload.put("episodeId", new TableInfo.Column("episodeId", "TEXT", true, 3));
        _columnsComicDownload.put("episodeOrder", new TableInfo.Column("episodeOrder", "INTEGER", true, 0));
        _columnsComicDownload.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsComicDownload.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysComicDownload = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesComicDownload = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoComicDownload = new TableInfo("comic_download", _columnsComicDownload, _foreignKeysComicDownload, _indicesComicDownload);
        final TableInfo _existingComicDownload = TableInfo.read(_db, "comic_download");
        if (! _infoComicDownload.equals(_existingComicDownload)) {
          throw new IllegalStateException("Migration didn't properly handle comic_download(com.iqiyi.acg.biz.cartoon.database.bean.comicdownload.ComicDownloadEntity).\n"
                  + " Expected:\n" + _infoComicDownload + "\n"
                  + " Found:\n" + _existingComicDownload);
        }
      }
    }, "4bceff5842c44c0a88da5a45f03b491e", "4339dc25464fedc32964a7800f95f90f");
    // The helper configuration passes along the context and the database name, and installs the
    // RoomOpenHelper as the callback. That is how create, upgrade, downgrade and open events reach
    // the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the database configuration, so the concrete SQLite implementation is
    // chosen outside this class. The helper it returns is the one RoomDatabase keeps and later
    // asks for readable or writable connections.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the tables whose changes the tracker watches: the sixteen data tables, without
  // room_master_table. The tracker refers to tables by these strings, so each must match a CREATE
  // statement's table name exactly.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "ComicDetailDBean","ComicCatalogDBean","ComicCatalogEpisodeDBean","ComicCatalogPictureDBean","ComicCollectOperationDBean","ComicCollectUpdateDBean","ComicHistoryOperationDBean","ComicCommonPingbackDBean","download_info","LightningHistoryDBean","LightningCollectionDBean","novel_catalog","novel_detail","novel_recommend","CacheTimestamp","comic_download");
  }

  // Deletes every row from the sixteen data tables in one transaction, keeps the tables and
  // room_master_table, and then compacts the file. The deletes either all commit or, if one
  // throws, all roll back.
  @Override
  public void clearAllTables() {
    // assertNotMainThread rejects calls made on the main thread unless the database allows
    // main-thread queries, because the deletes and VACUUM below can take a long time.
    super.assertNotMainThread();
    // getWritableDatabase opens the file if it is not open yet, so this call can itself trigger
    // table creation or migration before any delete runs.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is started through RoomDatabase rather than on _db directly, so
      // RoomDatabase's own transaction handling, including the invalidation tracker, sees it.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ComicDetailDBean`");
      _db.execSQL("DELETE FROM `ComicCatalogDBean`");
      _db.execSQL("DELETE FROM `ComicCatalogEpisodeDBean`");
      _db.execSQL("DELETE FROM `ComicCatalogPictureDBean`");
      _db.execSQL("DELETE FROM `ComicCollectOperationDBean`");
      _db.execSQL("DELETE FROM `ComicCollectUpdateDBean`");
      _db.execSQL("DELETE FROM `ComicHistoryOperationDBean`");
      // A DELETE without WHERE empties the pingback table but leaves its AUTOINCREMENT counter in
      // sqlite_sequence. New ids therefore continue above the largest id ever used.
      _db.execSQL("DELETE FROM `ComicCommonPingbackDBean`");
      _db.execSQL("DELETE FROM `download_info`");
      _db.execSQL("DELETE FROM `LightningHistoryDBean`");
      _db.execSQL("DELETE FROM `LightningCollectionDBean`");
      _db.execSQL("DELETE FROM `novel_catalog`");
      _db.execSQL("DELETE FROM `novel_detail`");
      _db.execSQL("DELETE FROM `novel_recommend`");
      _db.execSQL("DELETE FROM `CacheTimestamp`");
      _db.execSQL("DELETE FROM `comic_download`");
      // Success is marked only after all sixteen deletes have run. If any execSQL throws, this
      // line is skipped and endTransaction rolls every delete back.
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs on both paths, committing or rolling back. When clearAllTables is
      // called inside an outer transaction, this closes only the nested level, and nothing is
      // committed until the outer one ends.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while the caller still holds an
      // outer one. In that case the rows disappear only if the outer transaction commits, and the
      // file is not compacted.
      if (!_db.inTransaction()) {
        // VACUUM rebuilds the file without the freed pages, shrinking it after the mass delete.
        // Because it sits in the finally block, it also runs after a failed, rolled-back attempt,
        // before the exception propagates.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Returns one shared ComicDao_Impl per database instance, typed as CartoonDao. The unlocked
  // first check means that every call after the first costs only a volatile read. The second check
  // inside the lock stops two threads that both saw null from each building a DAO.
  @Override
  public CartoonDao getComicDao() {
    if (comicDao != null) {
      return comicDao;
    } else {
      // Locks on the database object itself, so any other code that synchronizes on this instance
      // contends with the first DAO creation.
      synchronized(this) {
        if(comicDao == null) {
          comicDao = new ComicDao_Impl(this);
        }
        // This return reads the field while still holding the lock, after it has been set either
        // by this thread or by the thread that got the lock first.
        return comicDao;
      }
    }
  }
}
