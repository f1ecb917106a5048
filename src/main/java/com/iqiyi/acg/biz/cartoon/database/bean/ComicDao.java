/*
 * Declares the database operations for comics, grouped into cache timestamps, users, details,
 * catalogs with their episodes and pictures, collections and their update markers, reading
 * histories, and lightning-reader search caches. Every method is abstract, so a concrete subclass
 * supplies each query. Reads come in two forms: plain methods that return a result once, and
 * Flowable methods that return an RxJava stream of lists for observers. Collections and histories
 * follow one shared set of operations: insert, try-insert, update, flag, delete-except-ids and
 * merge by user id.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import com.iqiyi.acg.biz.cartoon.database.bean.cache.CacheTimestamp;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;

import io.reactivex.Flowable;

import java.util.List;

public abstract class ComicDao {

    /************************************* Cache ***************************************************/
    public abstract long getCacheTimeStamp(String field);

    public abstract void updateCacheTimeStamp(CacheTimestamp timestamp);

    /************************************* User ****************************************************/
    public abstract void insertUser(ComicUser user);

    /************************************* Detail **************************************************/
    public abstract void insertDetail(ComicDetailDBean detail);

    public abstract ComicDetailDBean queryDetail(String comicId);

    /**
     * Takes a list of qipuAids, the same input used by the catalog, episode and picture
     * exclude-delete methods.
     */
    public abstract void excludeDeleteDetails(List<String> qipuAids);


    /**************************************** Catalog **********************************************/
    public abstract void insertCatalog(ComicCatalogDBean catalog,
                              List<ComicCatalogEpisodeDBean> episodes,
                              List<ComicCatalogPictureDBean> pictures);

    public abstract List<ComicCatalogDBean> queryComicCatalog(String comicId);

    public abstract void updateCatalog(ComicCatalogDBean catalog);

    public abstract void excludeDeleteCatalogs(List<String> qipuAids);

    public abstract void deleteCatalogs();

    /********************************* Catalog Episode *********************************************/
    public abstract void insertCatalogEpisodes(List<ComicCatalogEpisodeDBean> episodes,
                                      List<ComicCatalogPictureDBean> pictures);

    public abstract List<ComicCatalogEpisodeDBean> queryComicCatalogEpisodes(String comicId);

    /**
     * Reads a block of one comic's episodes bounded by the from and pageSize arguments.
     */
    public abstract List<ComicCatalogEpisodeDBean> queryComicCatalogEpisodeBlock(String comicId, int from, int pageSize);


    /**
     * Returns a list even though one comic id and one episode id are given, so callers must handle
     * an empty list.
     */
    public abstract List<ComicCatalogEpisodeDBean> queryComicCatalogEpisode(String comicId, String episodeId);

    public abstract void excludeDeleteCatalogEpisodes(List<String> qipuAids);

    public abstract void deleteCatalogEpisodes(String qipuAid);

    public abstract void deleteCatalogEpisodes();

    /********************************* Catalog Episode Pictures **************************************/
    public abstract List<ComicCatalogPictureDBean> queryComicCatalogPictures(String episodeId);

    /**
     * Narrows an episode's pictures to the given uuids, which match the non-null uuid field of
     * ComicCatalogPictureDBean.
     */
    public abstract List<ComicCatalogPictureDBean> queryComicCatalogPictures(String episodeId, List<String> uuids);

    public abstract int deleteDownloadEpisodes();
    public abstract void excludeDeleteCatalogEpisodePictures(List<String> qipuAids);

    public abstract void deleteCatalogEpisodePictures(List<String> episodeIds);

    /********************************** Collect **********************************************/

    public abstract long insertCollection(ComicCollectOperationDBean collection);

    public abstract int updateCollections(List<ComicCollectOperationDBean> collections);

    public abstract void tryInsertCollections(List<ComicCollectOperationDBean> collections);

    public abstract void deleteCollection(ComicCollectOperationDBean collection);

    /**
     * Takes an array of ids, unlike the List parameters used elsewhere in this class.
     */
    public abstract void deleteCollectionsExceptByIds(String[] ids);

    /**
     * availableStatus uses the bean's documented values, 1 for available and 2 for invalid.
     * updateCollectionFlag below takes only that value and no id.
     */
    public abstract void deleteCollectionByFlag(int availableStatus);

    public abstract void deleteCollections();

    public abstract int updateCollectionFlag(int availableStatus);

    public abstract List<Long> insertCollections(List<ComicCollectOperationDBean> collections);

    /**
     * Returns a list despite the name, keyed by both user id and item id.
     */
    public abstract List<ComicCollectOperationDBean> querySingleCollection(String userId, String id);

    public abstract int queryCollectionOperationCountById(String id);

    public abstract List<ComicCollectOperationDBean> queryCollections(String userId,
                                                                      int availableStatus);

    public abstract List<ComicCollectOperationDBean> queryCollections();

    public abstract List<ComicCollectOperationDBean> queryCollectionOperations(String id);

    /**
     * 合并登录和游客收藏
     */
    public abstract void mergeAllCollectionsWithUserId(String userId);

    public abstract void deleteRepeatCollectionsByUserId(String userId);

    /**
     * Emits a fresh list on each change; the single form filters by user and id, the plural form
     * by user and availableStatus.
     */
    public abstract Flowable<List<ComicCollectOperationDBean>> observeCollection(String userId,
                                                                                 String id);

    public abstract Flowable<List<ComicCollectOperationDBean>> observeCollections(String userId,
                                                                                  int availableStatus);

    public abstract Flowable<List<ComicCollectUpdateDBean>> observeCollectionUpdates();

    public abstract List<ComicCollectUpdateDBean> queryCollectionUpdates();


    public abstract void addCollectionUpdates(List<ComicCollectUpdateDBean> updates);

    public abstract void removeCollectionUpdates();

    /**
     * Takes a ComicCollectUpdateDBean, whose equality rests on comicId alone; the no-argument
     * overload takes no filter.
     */
    public abstract void removeCollectionUpdates(ComicCollectUpdateDBean comicId);

    /***************************** HISTORY ***************************************/

    public abstract long insertHistory(ComicHistoryOperationDBean history);

    public abstract int updateHistories(List<ComicHistoryOperationDBean> histories);

    public abstract void deleteHistories(List<ComicHistoryOperationDBean> histories);

    public abstract void deleteHistoryByFlag(int availableStatus);

    public abstract void deleteHistories();


    public abstract void deleteHistoriesExceptByIds(String[] ids);

    public abstract int updateHistoryFlag(int availableStatus);

    public abstract List<ComicHistoryOperationDBean> querySingleHistory(String userId, String id);

    public abstract int queryHistoryOperationCountById(String id);

    public abstract Flowable<List<ComicHistoryOperationDBean>> observeHistory(String userId,
                                                                                  String id);
    /**
     * Filters by user id and takes an int beginTime and an int limit, whereas the collection
     * stream filters by availableStatus.
     */
    public abstract Flowable<List<ComicHistoryOperationDBean>> observeHistories(String userId, int beginTime, int limit);

    public abstract List<ComicHistoryOperationDBean> queryHistoryOperations(String id);

    public abstract void insertHistories(List<ComicHistoryOperationDBean> histories);

    public abstract void tryInsertHistories(List<ComicHistoryOperationDBean> histories);

    /**
     * 合并登录和游客历史
     */
    public abstract void mergeAllHistoriesWithUserId(String userId);

    public abstract void deleteRepeatHistoriesByUserId(String userId);

    /***************C端轻阅读搜索************************/
    public abstract long insertLightningDetail(LightningDetailEntity entity);

    /**
     * isFuzzy is a long flag passed with the search key; getLightningRecommend takes the same
     * pair, and the catalog methods pair a comic id with a long isHistory.
     */
    public abstract LightningDetailEntity getLightningDetail(String searchKey, long isFuzzy );

    public abstract long insertLightningRecommend(LightningRecommendEntity entity);

    public abstract LightningRecommendEntity getLightningRecommend(String searchKey, long isFuzzy );

    public abstract long insertLightningCatalog(LightningCatalogEntity entity);

    /**
     * Lightning history and collection each have a query returning their own bean list and a
     * matching clear method.
     */
    public abstract List<LightningHistoryDBean> queryLightningHistory();

    public abstract LightningCatalogEntity getLightningCatalog(String comicId, long isHistory);

    public abstract void deleteLightningCatalog(String comicId, long isHistory);

    public abstract void clearLightningHistory();

    public abstract List<LightningCollectionDBean> queryLightningCollection();

    public abstract void clearLightningCollection();
}
