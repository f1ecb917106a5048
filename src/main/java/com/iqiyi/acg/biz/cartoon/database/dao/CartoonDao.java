package com.iqiyi.acg.biz.cartoon.database.dao;

import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectUpdateDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogEpisodeDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogPictureDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.comicdownload.ComicDownloadEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.history.LightningHistoryDBean;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The comic DAO under the name its holders use: CartoonDatabaseManager and ComicDatabase_Impl hand
 * it out, the generated ComicDao_Impl and InMemoryComicDao implement it. Its queries are ComicDao's;
 * the comic stores, the bookshelf, the history and the downloads call them by the names below.
 * syncStatus: 0 synced, 2 waiting to be deleted on the server, any other value waiting to be pushed.
 */
public abstract class CartoonDao extends ComicDao {

    public List<ComicCatalogDBean> queryCatalogs(String comicId) {
        return queryComicCatalogs(comicId);
    }

    public List<ComicCatalogEpisodeDBean> queryEpisodes(String comicId) {
        return queryEpisodesByComic(comicId);
    }

    public List<ComicCatalogPictureDBean> queryPictures(String comicId) {
        return queryPicturesByComic(comicId);
    }

    /** Drops the comic's episodes, so that a catalog stored after it keeps none of the old ones. */
    public void deleteCatalog(String comicId) {
        deleteCatalogEpisodesByComic(comicId);
    }

    public void insertCatalog(ComicCatalogDBean catalog, List<ComicCatalogEpisodeDBean> episodes,
                              List<ComicCatalogPictureDBean> pictures) {
        insertComicCatalogWithChildren(catalog, episodes, pictures);
    }

    public void insertEpisodes(List<ComicCatalogEpisodeDBean> episodes, List<ComicCatalogPictureDBean> pictures) {
        insertEpisodesAndPictures(episodes, pictures);
    }

    /** The comics the user has downloaded: their details and catalogs stay when the cache is cleared. */
    public List<String> queryUserComicIds(String userId) {
        return queryDownloadedComicIds(userId);
    }

    /** Deletes every cached comic detail but those of keepComicIds. */
    public void deleteComicDetails(List<String> keepComicIds) {
        deleteDetailsNotIn(keepComicIds);
    }

    /** Deletes every cached catalog, with its episodes and pictures, but those of keepComicIds. */
    public void deleteComicCatalogs(List<String> keepComicIds) {
        deleteCatalogsNotInComics(keepComicIds);
        deleteEpisodesNotInComics(keepComicIds);
        deletePicturesNotInComics(keepComicIds);
    }

    /**
     * Drops the stored pages of these episodes (the catalog marks them paid or members-only), so
     * that their pages are fetched again when read. Callers hand at most 50 ids at a time.
     */
    public void processEpisodeIds(List<String> episodeIds) {
        deletePicturesByEpisodes(episodeIds);
    }
    public List<ComicCatalogDBean> getCatalogs(String comicId) {
        return queryComicCatalogs(comicId);
    }

    public List<ComicCatalogEpisodeDBean> getCatalogEpisodes(String comicId) {
        return queryEpisodesByComic(comicId);
    }

    public List<ComicCatalogEpisodeDBean> queryCatalogEpisodes(String comicId, String episodeId) {
        return queryCatalogEpisodeById(comicId, episodeId);
    }

    // downloads

    public List<ComicDownloadEntity> getDownloadEntities(String userId) {
        return queryDownloads(userId);
    }

    public void saveDownloadEntities(List<ComicDownloadEntity> entities) {
        insertDownloads(entities);
    }

    public void deleteDownloadEntities(String comicId) {
        deleteDownloadsByComic(comicId);
    }

    /** Forgets every download, of all users: on a user change the stored ones are the previous user's. */
    public void reset() {
        deleteAllDownloads();
    }

    public List<String> getDownloadComicIds(String userId) {
        return queryDownloadedComicIds(userId);
    }

    // collections (bookshelf)

    public List<ComicCollectOperationDBean> getAllCollections() {
        return queryAllCollectOperations();
    }

    /**
     * The collections operated on at or after readTime (milliseconds, "0" for all), but those
     * waiting to be deleted on the server.
     */
    public List<ComicCollectOperationDBean> queryCollections(String readTime) {
        long since;
        try {
            since = Long.parseLong(readTime);
        } catch (NumberFormatException e) {
            since = 0;
        }
        List<ComicCollectOperationDBean> result = new ArrayList<>();
        for (ComicCollectOperationDBean bean : queryAllCollectOperations()) {
            if (bean.syncStatus != 2 && bean.opTime >= since) {
                result.add(bean);
            }
        }
        return result;
    }

    public List<ComicCollectOperationDBean> getCollectionsOfUser(String userId) {
        return queryCollectOperationsForUser(userId);
    }

    public List<ComicCollectOperationDBean> getCollectionsByUser(String userId) {
        return queryCollectOperationsForUser(userId);
    }

    public List<ComicCollectOperationDBean> getCollections(String userId, String comicId) {
        return queryCollectOperationsByComic(userId, comicId);
    }

    public List<ComicCollectOperationDBean> getCollectionsByUserAndId(String userId, String comicId) {
        return queryCollectOperationsByComic(userId, comicId);
    }

    public List<ComicCollectOperationDBean> getCollectionsByComicId(String comicId) {
        return queryCollectOperationsByComicId(comicId);
    }

    public List<ComicCollectOperationDBean> getCollectionsById(String comicId) {
        return queryCollectOperationsByComicId(comicId);
    }

    /** The user's collections whose syncStatus is not notSyncStatus, again on every change. */
    public Flowable<List<ComicCollectOperationDBean>> observeCollections(String userId, int notSyncStatus) {
        return queryCollectOperations(userId, notSyncStatus);
    }

    public int countCollectionsOfUser(String userId) {
        return countCollectOperations(userId);
    }

    public List<Long> saveCollections(List<ComicCollectOperationDBean> collections) {
        return insertCollectOperations(collections);
    }

    public int updateCollections(List<ComicCollectOperationDBean> collections) {
        return updateCollectOperations(collections);
    }

    public void deleteCollections(List<ComicCollectOperationDBean> collections) {
        deleteCollectOperations(collections);
    }

    public void deleteCollectionsBySyncStatus(int syncStatus) {
        deleteCollectOperationsByStatus(syncStatus);
    }

    public void deleteAllCollections() {
        deleteAllCollectOperations();
    }

    public int resetSyncStatus(int syncStatus) {
        return updateCollectOperationsStatus(syncStatus);
    }

    /** Keeps only the collections of these users. */
    public void clearCollections(String[] keepUserIds) {
        deleteCollectOperationsExcludingUsers(keepUserIds);
    }

    /** Drops the other users' collections of the comics that this user has collected too. */
    public void resetUserCollections(String userId) {
        deleteCollectOperationsOfOtherUsers(userId);
    }

    public void moveCollectionsToUser(String userId) {
        reassignCollectOperationsUser(userId);
    }

    public List<ComicCollectUpdateDBean> getCollectUpdates() {
        return queryAllCollectUpdates();
    }

    public void saveCollectUpdate(ComicCollectUpdateDBean update) {
        insertCollectUpdate(update);
    }

    public void saveCollectUpdates(List<ComicCollectUpdateDBean> updates) {
        insertCollectUpdates(updates);
    }

    /** Forgets which collected comics have updates. */
    public void clearUpdateFlags() {
        deleteAllCollectUpdates();
    }

    // history

    public List<ComicHistoryOperationDBean> queryHistory(String userId, String comicId) {
        return queryHistoryOperationsForComic(userId, comicId);
    }

    public List<ComicHistoryOperationDBean> queryHistoryByUser(String userId) {
        return queryHistoryOperationsForUser(userId);
    }

    public List<ComicHistoryOperationDBean> getHistoriesOfUser(String userId) {
        return queryHistoryOperationsForUser(userId);
    }

    public List<ComicHistoryOperationDBean> queryByUserId(String userId) {
        return queryHistoryOperationsForUser(userId);
    }

    /** The user's records of these types only. */
    public List<ComicHistoryOperationDBean> queryByUserIdAndTypes(String userId, String[] types) {
        List<String> wanted = Arrays.asList(types);
        List<ComicHistoryOperationDBean> result = new ArrayList<>();
        for (ComicHistoryOperationDBean bean : queryHistoryOperationsForUser(userId)) {
            if (wanted.contains(bean.type)) {
                result.add(bean);
            }
        }
        return result;
    }

    /** Newest first, without the records whose syncStatus is notSyncStatus; limit -1 for all. */
    public Flowable<List<ComicHistoryOperationDBean>> queryHistoryFlowable(String userId, int notSyncStatus, int limit) {
        return queryHistoryOperations(userId, notSyncStatus, limit);
    }

    public List<ComicHistoryOperationDBean> queryHistoryList(String[] userIds, String notSyncStatus, int limit) {
        return queryHistoryOperationsByUsers(userIds, notSyncStatus, limit);
    }

    public List<LightningHistoryDBean> queryAllLightningHistory() {
        return queryLightningHistory();
    }

    public int countByUserId(String userId) {
        return countHistoryOperations(userId);
    }

    public long insertOrUpdate(ComicHistoryOperationDBean record) {
        return insertHistoryOperation(record);
    }

    public void insertRecords(List<ComicHistoryOperationDBean> records) {
        insertHistoryOperationList(records);
    }

    public int updateRecords(List<ComicHistoryOperationDBean> records) {
        return updateHistoryOperations(records);
    }

    public int updateSyncedRecords(List<ComicHistoryOperationDBean> records) {
        return updateHistoryOperations(records);
    }

    public void deleteBySyncStatus(int syncStatus) {
        deleteHistoryOperationsByStatus(syncStatus);
    }

    /** Keeps only the history of these users. */
    public void cleanupRecords(String[] keepUserIds) {
        deleteHistoryOperationsExcludingUsers(keepUserIds);
    }

    /** Gives every other user's history to this user (a guest's, once they log in). */
    public void reassignGuestRecords(String userId) {
        reassignHistoryOperationsUser(userId);
    }

    /** The user's synced records are to be pushed again; those waiting to be deleted stay so. */
    public void markNeedSyncByUserId(String userId) {
        List<ComicHistoryOperationDBean> marked = new ArrayList<>();
        for (ComicHistoryOperationDBean bean : queryHistoryOperationsForUser(userId)) {
            if (bean.syncStatus == 0) {
                bean.syncStatus = 1;
                marked.add(bean);
            }
        }
        if (!marked.isEmpty()) {
            updateHistoryOperations(marked);
        }
    }
}
