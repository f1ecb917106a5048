/*
 * Stores and reads local data through Room: novel_catalog, novel_detail and novel_recommend rows
 * keyed by user and book, comic details with their episode and picture catalogs, cache timestamps,
 * per-user downloads, and the collect and history operation logs. Each abstract method is bound to
 * one SQL statement or one entity insert, update or delete, and the REPLACE inserts make a second
 * save of the same key overwrite the first. Operation rows carry a syncStatus flag: callers set it
 * in bulk, read rows outside a given status through the Flowable queries, and purge rows by
 * status. When folding other users' operations into one user, the delete of other users'
 * overlapping comics must run before the reassignment, because afterwards no row has a different
 * userId and that delete matches nothing.
 */
package com.iqiyi.acg.biz.cartoon.database.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.iqiyi.acg.biz.cartoon.database.bean.cache.CacheTimestamp;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectUpdateDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogPictureDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicDetailDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comicdownload.ComicDownloadEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.history.LightningHistoryDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Room generates the concrete subclass at build time. The non-Flowable methods block the calling
 * thread, and Room rejects them on the main thread unless the database was built to allow that.
 */
@Dao
public abstract class ComicDao {

    /**
     * Returns null when no row matches both userId and bookId.
     */
    @Query("select * from novel_catalog where userId = :userId and bookId = :bookId")
    public abstract LightningCatalogEntity queryLightningCatalog(String userId, long bookId);

    /**
     * On a key conflict REPLACE deletes the old row and inserts this one, so saving the same
     * catalog again overwrites it; the return value is the new row's rowid.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insertLightningCatalog(LightningCatalogEntity lightningCatalogEntity);

    /**
     * Deleting a user and book pair that was never stored changes nothing.
     */
    @Query("DELETE FROM novel_catalog WHERE userId = :userId and bookId = :bookId")
    public abstract void deleteNovelCatalog(String userId, long bookId);

    @Query("select * from novel_detail where userId = :userId and bookId = :bookId")
    public abstract LightningDetailEntity queryLightningDetail(String userId, long bookId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insertLightningDetail(LightningDetailEntity lightningDetailEntity);

    @Query("select * from novel_recommend where userId = :userId and bookId = :bookId")
    public abstract LightningRecommendEntity queryLightningRecommend(String userId, long bookId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insertLightningRecommend(LightningRecommendEntity lightningRecommendEntity);


    /**
     * No user filter and no ORDER BY, so rows come back in whatever order SQLite reads them.
     */
    @Query("SELECT * FROM LightningHistoryDBean")
    public abstract List<LightningHistoryDBean> queryLightningHistory();

    /**
     * Clears the table for every user.
     */
    @Query("DELETE FROM LightningHistoryDBean ")
    public abstract void deleteLightningHistory();

    // 删除不在ids中的所有detail
    @Query("DELETE FROM ComicDetailDBean WHERE comicId NOT IN (:ids)")
    public abstract void deleteDetailsNotIn(List<String> ids);

    /**
     * The return type is a primitive long, so a cacheId with no row yields 0, not null; a
     * freshness test such as now - timestamp < ttl then fails for a cache that was never stamped.
     */
    @Query("select timestamp from CacheTimestamp where cacheId = :cacheId")
    public abstract long queryCacheTimestamp(String cacheId);

    /**
     * A conflicting key replaces the earlier stamp, so queryCacheTimestamp reads the latest write.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertCacheTimestamp(CacheTimestamp ts);

    // 删除不在excludeComicIds中的所有catalog
    @Query("DELETE FROM ComicCatalogDBean WHERE comicId NOT IN (:excludeComicIds)")
    public abstract void deleteCatalogsNotInComics(List<String> excludeComicIds);

    // 删除不在excludeComicIds中的所有episode
    @Query("DELETE FROM ComicCatalogEpisodeDBean  WHERE comicId NOT IN (:excludeComicIds)")
    public abstract void deleteEpisodesNotInComics(List<String> excludeComicIds);

    // 删除不在excludeComicIds中的所有PictureDBean
    @Query("DELETE FROM ComicCatalogPictureDBean  WHERE comicId NOT IN (:excludeComicIds)")
    public abstract void deletePicturesNotInComics(List<String> excludeComicIds);


    @Query("SELECT * FROM ComicDetailDBean WHERE comicId = :comicId")
    public abstract ComicDetailDBean queryComicDetail(String comicId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertComicDetail(ComicDetailDBean comicDetailDBean);

    /**
     * The list runs from the lowest episodeOrder to the highest.
     */
    @Query("SELECT * FROM ComicCatalogEpisodeDBean WHERE comicId = :comicId ORDER BY episodeOrder")
    public abstract List<ComicCatalogEpisodeDBean> queryEpisodesByComic(String comicId);

    /**
     * Sorted only by pageOrder across all episodes, so pages with equal pageOrder from different
     * episodes end up next to each other; use queryCatalogPictures for one episode's pages.
     */
    @Query("SELECT * FROM ComicCatalogPictureDBean WHERE comicId = :comicId ORDER BY pageOrder")
    public abstract List<ComicCatalogPictureDBean> queryPicturesByComic(String comicId);

    @Query("SELECT * FROM ComicCatalogPictureDBean WHERE comicId = :comicId AND episodeId = :episodeId ORDER BY pageOrder")
    public abstract List<ComicCatalogPictureDBean> queryCatalogPictures(String comicId, String episodeId);

    /**
     * Returns an empty list when the comic and episode pair is not stored.
     */
    @Query("SELECT * FROM ComicCatalogEpisodeDBean WHERE comicId = :comicId AND episodeId = :episodeId ")
    public abstract List<ComicCatalogEpisodeDBean> queryCatalogEpisodeById(String comicId, String episodeId);

    /**
     * Room writes both lists in one transaction, so a failure leaves neither table half-written.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertEpisodesAndPictures(List<ComicCatalogEpisodeDBean> episodeList,
                                          List<ComicCatalogPictureDBean> pictureList);

    /**
     * Removes episode rows only. deletePicturesByEpisodes needs the episode ids, so read them
     * first, for example with queryEpisodesByComic.
     */
    @Query("DELETE FROM ComicCatalogEpisodeDBean WHERE comicId = :comicId")
    public abstract void deleteCatalogEpisodesByComic(String comicId);

    /**
     * Pictures are matched by episodeId alone, so any row holding one of these ids is removed,
     * whatever its comicId.
     */
    @Query("DELETE FROM ComicCatalogPictureDBean WHERE episodeId IN (:episodeIds)")
    public abstract void deletePicturesByEpisodes(List<String> episodeIds);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertComicCatalog(ComicCatalogDBean comicCatalogDBean);

    @Query("SELECT * FROM ComicCatalogDBean WHERE comicId = :comicId")
    public abstract List<ComicCatalogDBean> queryComicCatalogs(String comicId);

    /**
     * All three writes share one transaction. REPLACE touches only rows whose keys reappear, so
     * episodes or pictures missing from the new lists stay stored until they are deleted
     * explicitly.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertComicCatalogWithChildren(ComicCatalogDBean comicCatalogDBean,
                                             List<ComicCatalogEpisodeDBean> episodeList,
                                             List<ComicCatalogPictureDBean> pictureList);


    @Query("DELETE FROM ComicCollectUpdateDBean")
    public abstract void deleteAllCollectUpdates();

    @Query("DELETE FROM ComicCollectOperationDBean")
    public abstract void deleteAllCollectOperations();

    /**
     * Only this user's downloads, with the newest timestamp first.
     */
    @Query("select * from comic_download where userId = :userId order by timestamp desc")
    public abstract List<ComicDownloadEntity> queryDownloads(String userId);

    /**
     * A re-inserted download replaces the stored row, so its place in queryDownloads follows the
     * timestamp of the new entity.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertDownloads(List<ComicDownloadEntity> comicDownloadEntities);

    /**
     * Deletes downloads of every user.
     */
    @Query("delete from comic_download")
    public abstract void deleteAllDownloads();

    /**
     * There is no userId condition, so this comic's downloads are removed for all users.
     */
    @Query("delete from comic_download where comicId = :comicId")
    public abstract void deleteDownloadsByComic(String comicId);

    /**
     * GROUP BY collapses the user's rows to one per comic. For example, two rows for comic 7 and
     * one for comic 9 give 7 and 9, each once, in no fixed order.
     */
    @Query("select comicId from comic_download where userId = :userId group by comicId")
    public abstract List<String> queryDownloadedComicIds(String userId);

    @Query("SELECT * FROM ComicCollectOperationDBean")
    public abstract List<ComicCollectOperationDBean> queryAllCollectOperations();

    @Query("SELECT * FROM ComicCollectUpdateDBean")
    public abstract List<ComicCollectUpdateDBean> queryAllCollectUpdates();

    /**
     * LIMIT 1 caps the list at one row; an empty list means the user has no collect record for the
     * comic.
     */
    @Query("SELECT * FROM ComicCollectOperationDBean WHERE userId = :userId AND comicId = :comicId LIMIT 1")
    public abstract List<ComicCollectOperationDBean> queryCollectOperationsByComic(String userId, String comicId);

    /**
     * Searches all users, unlike queryCollectOperationsByComic.
     */
    @Query("SELECT * FROM ComicCollectOperationDBean WHERE comicId = :comicId")
    public abstract List<ComicCollectOperationDBean> queryCollectOperationsByComicId(String comicId);

    /**
     * Includes every syncStatus.
     */
    @Query("SELECT * FROM ComicCollectOperationDBean WHERE userId = :userId ")
    public abstract List<ComicCollectOperationDBean> queryCollectOperationsForUser(String userId);

    /**
     * Returns one rowid per entity, in list order.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract List<Long> insertCollectOperations(List<ComicCollectOperationDBean> list);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertCollectUpdates(List<ComicCollectUpdateDBean> val);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertCollectUpdate(ComicCollectUpdateDBean val);

    /**
     * Rows are matched by primary key, and the count says how many changed, so 0 means none of the
     * entities was stored.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract int updateCollectOperations(List<ComicCollectOperationDBean> list);

    /**
     * == is SQLite equality; matching rows are deleted for all users.
     */
    @Query("DELETE FROM  ComicCollectOperationDBean WHERE syncStatus == (:flag)")
    public abstract void deleteCollectOperationsByStatus(int flag);

    /**
     * Without a WHERE clause every row gets the flag, so the returned count equals the table's row
     * count.
     */
    @Query("UPDATE ComicCollectOperationDBean SET syncStatus = (:flag)")
    public abstract int updateCollectOperationsStatus(int flag);

    /**
     * Deletes by primary key; entities with no stored row are skipped.
     */
    @Delete
    public abstract void deleteCollectOperations(List<ComicCollectOperationDBean> list);


    // 删除不属于指定userIds的所有收藏操作
    @Query("DELETE FROM ComicCollectOperationDBean WHERE userId NOT IN (:userIds)")
    public abstract void deleteCollectOperationsExcludingUsers(String[] userIds);

    // 删除不属于指定userIds的所有历史操作
    @Query("DELETE FROM ComicHistoryOperationDBean WHERE userId NOT IN (:userIds)")
    public abstract void deleteHistoryOperationsExcludingUsers(String[] userIds);

    // 将其他user下所有操作转移给指定user
    @Query("UPDATE ComicCollectOperationDBean SET userId =(:userId) WHERE userId != (:userId)")
    public abstract void reassignCollectOperationsUser(String userId);

    // 将其他user下所有操作转移给指定user
    @Query("UPDATE ComicHistoryOperationDBean SET userId =(:userId) WHERE userId != (:userId)")
    public abstract void reassignHistoryOperationsUser(String userId);

    // 删除userId以外, 操作漫画与userId操作漫画有交集的所有操作
    @Query("DELETE FROM ComicCollectOperationDBean WHERE userId != (:userId) " +
            "AND comicId IN (SELECT comicId FROM ComicCollectOperationDBean WHERE userId = (:userId))")
    public abstract void deleteCollectOperationsOfOtherUsers(String userId);

    // 删除userId以外, 操作漫画与userId操作漫画有交集的所有操作
    @Query("DELETE FROM ComicHistoryOperationDBean WHERE userId != (:userId) " +
            "AND comicId IN (SELECT comicId FROM ComicHistoryOperationDBean WHERE userId = (:userId))")
    public abstract void deleteHistoryOperationsOfOtherUsers(String userId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertHistoryOperationList(List<ComicHistoryOperationDBean> list);

    /**
     * Returns the rowid of the written row, replacing any row with the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insertHistoryOperation(ComicHistoryOperationDBean val);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insertCollectOperation(ComicCollectOperationDBean val);

    /**
     * Matched by primary key; returns the number of rows changed.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract int updateHistoryOperations(List<ComicHistoryOperationDBean> values);

    /**
     * Sets the flag on all history rows of every user and type.
     */
    @Query("UPDATE ComicHistoryOperationDBean SET syncStatus = (:flag)")
    public abstract int updateHistoryOperationsStatus(int flag);

    /** The sync status of the records of one business (their type), e.g. the community's "5". */
    @Query("UPDATE ComicHistoryOperationDBean SET syncStatus = (:flag) WHERE type = (:type)")
    public abstract int updateHistoryOperationsByBusiness(int flag, String type);

    @Delete
    public abstract void deleteHistoryOperations(List<ComicHistoryOperationDBean> list);

    /**
     * Covers every type and status, in no fixed order.
     */
    @Query("SELECT * FROM ComicHistoryOperationDBean WHERE userId = :userId ")
    public abstract List<ComicHistoryOperationDBean> queryHistoryOperationsForUser(String userId);

    /**
     * Holds at most one row; empty when the user has no record for the comic.
     */
    @Query("SELECT * FROM ComicHistoryOperationDBean WHERE userId = :userId AND comicId = :comicId LIMIT 1")
    public abstract List<ComicHistoryOperationDBean> queryHistoryOperationsForComic(String userId, String comicId);

    /**
     * COUNT(comicId) skips rows whose comicId is null.
     */
    @Query("SELECT COUNT(comicId) FROM ComicCollectOperationDBean WHERE userId = :userId ")
    public abstract int countCollectOperations(String userId);

    @Query("SELECT COUNT(comicId) FROM ComicHistoryOperationDBean WHERE userId = :userId ")
    public abstract int countHistoryOperations(String userId);

    /**
     * IGNORE keeps the stored row on a key conflict and drops the incoming one, the reverse of the
     * REPLACE inserts, so existing records win over this batch.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public abstract void insertHistoryOperationsIgnoring(List<ComicHistoryOperationDBean> list);

    /**
     * Applies to all users and types.
     */
    @Query("DELETE FROM  ComicHistoryOperationDBean WHERE syncStatus == (:flag)")
    public abstract void deleteHistoryOperationsByStatus(int flag);

    /**
     * Deletes only rows that match both the status and the type.
     */
    @Query("DELETE FROM  ComicHistoryOperationDBean WHERE syncStatus == (:flag) AND type = (:type)")
    public abstract void deleteHistoryOperationsByStatusAndType(int flag, String type);


    /**
     * Room emits the list again whenever the collect table changes. Rows whose status equals
     * notSyncStatus are left out.
     */
    @Query("SELECT * FROM ComicCollectOperationDBean WHERE userId = :userId  AND syncStatus != :notSyncStatus ")
    public abstract Flowable<List<ComicCollectOperationDBean>> queryCollectOperations(String userId, int notSyncStatus);

    /**
     * Newest recordTime first, capped at limit; in SQLite a negative limit means no cap.
     */
    @Query("SELECT * FROM ComicHistoryOperationDBean WHERE userId = :userId  AND syncStatus != (:notSyncStatus) ORDER BY recordTime DESC LIMIT :limit")
    public abstract Flowable<List<ComicHistoryOperationDBean>> queryHistoryOperations(String userId, int notSyncStatus, int limit);

    /**
     * Note the parameter order: notSyncStatus, then limit, then type.
     */
    @Query("SELECT * FROM ComicHistoryOperationDBean WHERE userId = :userId AND type =(:type) AND syncStatus != (:notSyncStatus) ORDER BY recordTime DESC LIMIT :limit")
    public abstract Flowable<List<ComicHistoryOperationDBean>> queryHistoryOperationsByType(String userId, int notSyncStatus, int limit, String type);

    /**
     * No status filter and no LIMIT, unlike queryHistoryOperationsForComic.
     */
    @Query("SELECT * FROM ComicHistoryOperationDBean WHERE userId = :userId AND comicId = :comicId  ")
    public abstract Flowable<List<ComicHistoryOperationDBean>> queryHistoryOperationsByComic(String userId, String comicId);

    /**
     * Each emission holds at most one row.
     */
    @Query("SELECT * FROM ComicCollectOperationDBean WHERE userId = :userId  AND comicId = :comicId LIMIT 1")
    public abstract Flowable<List<ComicCollectOperationDBean>> queryCollectOperationByComic(String userId, String comicId);

    /**
     * Rows with a null type are also left out, because NOT IN yields null for them.
     */
    @Query("SELECT * FROM ComicHistoryOperationDBean WHERE userId = :userId AND type NOT IN (:types)")
    public abstract List<ComicHistoryOperationDBean> queryHistoryOperationsExcludingTypes(String userId, String[] types);


    /**
     * The cap applies to the combined list, not to each user. For example, limit 20 with two users
     * holding 15 rows each returns the 20 most recent of the 30.
     */
    @Query("SELECT * FROM ComicHistoryOperationDBean WHERE userId IN (:userIds) AND syncStatus != (:notSyncStatus) ORDER BY recordTime DESC LIMIT :limit")
    public abstract List<ComicHistoryOperationDBean> queryHistoryOperationsByUsers(String[] userIds, String notSyncStatus, int limit);

}
