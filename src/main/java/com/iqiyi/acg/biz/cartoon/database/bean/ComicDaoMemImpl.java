/*
 * Keeps comic collections, reading histories and collection-update markers in process memory and
 * serves them through the same query and observe calls as a ComicDao, while the detail, catalog,
 * picture, lightning, download and cache-timestamp methods store nothing and return null, empty
 * lists, 0 or -1. Collections live in one concurrent map keyed by each operation's id, histories
 * in another keyed by comicId, and update markers in a third keyed by comicId. Collection and
 * history mutations that get past their input guards finish by calling notifyCollectionFlowable or
 * notifyHistoryFlowable, which push a full copy of the map to every live emitter registered
 * through createCollectionFlowable or createHistoryFlowable. The observe methods put a snapshot in
 * front of that stream and filter each pushed list per user in a map step, so subscribers receive
 * whole filtered lists rather than deltas. Update markers use a BehaviorSubject instead, so a new
 * subscriber gets the latest list at once.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.bean.cache.CacheTimestamp;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningCatalogEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningDetailEntity;
import com.iqiyi.acg.biz.cartoon.database.bean.lightreader.LightningRecommendEntity;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ComicDaoMemImpl extends ComicDao {

    // ------ 收藏 ------

    // comicId--ComicCollectUpdateDBean
    private final Map<String, ComicCollectUpdateDBean> collectionUpdates = new ConcurrentHashMap<>();
    /**
     * Replays the newest copy of collectionUpdates to each new subscriber; every change to the map
     * is followed by onNext with a fresh ArrayList rather than the map's live values view.
     */
    private BehaviorSubject<List<ComicCollectUpdateDBean>> collectionUpdateSubjects = BehaviorSubject.create();

    // collectId--ComicCollectOperationDBean
    private final Map<String, ComicCollectOperationDBean> collections = new ConcurrentHashMap<>();
    /**
     * Emitters of every subscription made through createCollectionFlowable; a CopyOnWriteArrayList
     * lets notifyCollectionFlowable iterate while other threads subscribe, without a
     * ConcurrentModificationException.
     */
    private final List<FlowableEmitter<List<ComicCollectOperationDBean>>> collectionSubjects = new CopyOnWriteArrayList<>();
    /**
     * Bound method reference: each Flowable.create subscription adds its emitter to
     * collectionSubjects. It must stay declared after collectionSubjects, because the receiver is
     * evaluated at field initialisation and a null receiver would throw a NullPointerException.
     */
    private FlowableOnSubscribe<List<ComicCollectOperationDBean>> collectionSubscribes = collectionSubjects::add;

    // ------ 历史 ------

    private final List<FlowableEmitter<List<ComicHistoryOperationDBean>>> historySubjects = new CopyOnWriteArrayList<>();
    /**
     * Same registration hook for history emitters; like collectionSubscribes it relies on
     * historySubjects being initialised on an earlier line.
     */
    private FlowableOnSubscribe<List<ComicHistoryOperationDBean>> historySubscribes = historySubjects::add;

    // comicId--ComicHistoryOperationDBean
    private final Map<String, ComicHistoryOperationDBean> histories = new ConcurrentHashMap<>();

    // ------ 收藏 & 历史 ------

    @Override
    public void insertUser(ComicUser user) {

    }

    /**
     * This and the following detail, catalog, episode, picture, lightning, download and
     * cache-timestamp methods keep nothing in memory: writes are ignored and reads return null, a
     * new empty list, 0 or -1, so nothing written through them can be read back.
     */
    @Override
    public void insertDetail(ComicDetailDBean detail) {
        //do nothing for temp
    }

    @Override
    public ComicDetailDBean queryDetail(String comicId) {
        // Always null for any comicId, because insertDetail keeps nothing to return.
        return null;
    }

    @Override
    public void insertCatalog(ComicCatalogDBean catalog, List<ComicCatalogEpisodeDBean> episodes, List<ComicCatalogPictureDBean> pictures) {

    }

    @Override
    public void insertCatalogEpisodes(List<ComicCatalogEpisodeDBean> episodes, List<ComicCatalogPictureDBean> pictures) {

    }

    @Override
    public void updateCatalog(ComicCatalogDBean catalog) {
    }

    @Override
    public void deleteCatalogs() {

    }

    @Override
    public void deleteCatalogEpisodes() {

    }

    @Override
    public void deleteCatalogEpisodes(String comicId) {

    }

    @Override
    public void deleteCatalogEpisodePictures(List<String> episodeIdList) {

    }

    @Override
    public List<ComicCatalogDBean> queryComicCatalog(String comicId) {
        return new ArrayList<>();
    }

    @Override
    public List<ComicCatalogEpisodeDBean> queryComicCatalogEpisodes(String comicId) {
        return new ArrayList<>();
    }

    @Override
    public void excludeDeleteCatalogs(List<String> excludeList) {

    }

    @Override
    public void excludeDeleteDetails(List<String> excludeList) {

    }

    @Override
    public void excludeDeleteCatalogEpisodes(List<String> excludeList) {

    }

    @Override
    public void excludeDeleteCatalogEpisodePictures(List<String> excludeList) {

    }

    @Override
    public List<ComicCatalogEpisodeDBean> queryComicCatalogEpisodeBlock(String comicId, int sequence, int type) {
        return new ArrayList<>();
    }

    @Override
    public long insertLightningDetail(LightningDetailEntity lightningDetail) {
        // Returns 0 as the inserted row id without storing the entity; getLightningDetail
        // correspondingly returns null.
        return 0;
    }
    @Override
    public LightningDetailEntity getLightningDetail(String koreanId, long updateTime) {
        return null;
    }
    @Override
    public long insertLightningCatalog(LightningCatalogEntity lightningCatalog) {
        return 0;
    }
    @Override
    public LightningCatalogEntity getLightningCatalog(String koreanId, long updateTime) {
        return null;
    }

    @Override
    public long insertLightningRecommend(LightningRecommendEntity lightningRecommend) {
        return 0;
    }

    @Override
    public LightningRecommendEntity getLightningRecommend(String koreanId, long updateTime) {
        return null;
    }

    @Override
    public void deleteLightningCatalog(String koreanId, long updateTime) {

    }

    @Override
    public int deleteDownloadEpisodes() {
        // Returns -1 as the deleted count; nothing is stored for downloads, so nothing is deleted.
        return -1;
    }

    @Override
    public void updateCacheTimeStamp(CacheTimestamp cacheTimestamp) {

    }

    @Override
    public long getCacheTimeStamp(String key) {
        // -1 for every key, since updateCacheTimeStamp keeps nothing.
        return -1;
    }

    @Override
    public void clearLightningCollection() {

    }

    @Override
    public void clearLightningHistory() {

    }

    @Override
    public List<ComicCatalogPictureDBean> queryComicCatalogPictures(String comicId) {
        return new ArrayList<>();
    }

    @Override
    public List<ComicCatalogEpisodeDBean> queryComicCatalogEpisode(String comicId, String episodeId) {
        return new ArrayList<>();
    }

    @Override
    public List<ComicCatalogPictureDBean> queryComicCatalogPictures(String comicId, List<String> episodeIdList) {
        return new ArrayList<>();
    }

    // ------ 收藏更新 ------

    @Override
    public void addCollectionUpdates(List<ComicCollectUpdateDBean> comicUpdateDBeans) {
        // A null or empty list returns before onNext, so subscribers see no emission for it.
        if (isNullOrEmpty(comicUpdateDBeans)) {
            return;
        }
        for (ComicCollectUpdateDBean updateDBean : comicUpdateDBeans) {
            // Keyed by comicId, so a later bean for the same comic replaces the earlier one:
            // adding A with comicId 7 and then B with comicId 7 leaves only B.
            collectionUpdates.put(updateDBean.comicId, updateDBean);
        }
        // Emits a copy of all stored updates, not only the ones just added, so each emission is
        // the full current set.
        collectionUpdateSubjects.onNext(new ArrayList<>(collectionUpdates.values()));
    }

    @Override
    public void removeCollectionUpdates(ComicCollectUpdateDBean comicUpdateDBean) {
        if (comicUpdateDBean == null) {
            return;
        }
        // Removal goes by comicId alone; the passed bean need not be the stored instance, and
        // onNext fires even when no entry matched.
        collectionUpdates.remove(comicUpdateDBean.comicId);
        collectionUpdateSubjects.onNext(new ArrayList<>(collectionUpdates.values()));
    }

    @Override
    public void removeCollectionUpdates() {
        collectionUpdates.clear();
        // After clear the subject emits an empty list, which tells subscribers that no update
        // markers remain.
        collectionUpdateSubjects.onNext(new ArrayList<>(collectionUpdates.values()));
    }

    @Override
    public Flowable<List<ComicCollectUpdateDBean>> observeCollectionUpdates() {
        // LATEST keeps only the newest list when a subscriber lags, which loses nothing because
        // each emission already holds the full set.
        return collectionUpdateSubjects.toFlowable(BackpressureStrategy.LATEST);
    }

    @Override
    public List<ComicCollectUpdateDBean> queryCollectionUpdates() {
        // Returns a new empty list and does not read collectionUpdates; stored markers reach
        // callers only through observeCollectionUpdates.
        return new ArrayList<>();
    }

    // ------ 漫画收藏 ------

    @Override
    public List<Long> insertCollections(List<ComicCollectOperationDBean> operations) {
        List<Long> ids = new ArrayList<>();
        if (isNullOrEmpty(operations)) {
            // Empty input yields the one-element list [-1] rather than an empty list.
            ids.add(-1L);
            return ids;
        }
        for (ComicCollectOperationDBean operationDBean : operations) {
            // Keyed by the operation's id, so an operation whose id is already stored replaces it;
            // one -1 is added per operation, so three operations return [-1, -1, -1] and carry no
            // row ids.
            collections.put(operationDBean.id, operationDBean);
            ids.add(-1L);
        }
        // Called once after the whole batch, so subscribers get a single list for it.
        notifyCollectionFlowable();
        return ids;
    }

    /**
     * Sends every live emitter a fresh copy of all collections, unfiltered; the per-user filtering
     * happens in the observe methods' map step. Cancelled emitters are dropped here, because
     * nothing removes them at cancel time.
     */
    private void notifyCollectionFlowable() {
        if (isNullOrEmpty(collectionSubjects)) {
            return;
        }
        Iterator<FlowableEmitter<List<ComicCollectOperationDBean>>> iterator = collectionSubjects.iterator();
        while (iterator.hasNext()) {
            FlowableEmitter<List<ComicCollectOperationDBean>> subject = iterator.next();
            if (subject == null) {
                continue;
            }
            if (subject.isCancelled()) {
                // A CopyOnWriteArrayList iterator does not support remove, so the emitter is
                // removed from the list itself; the iterator keeps walking its original snapshot
                // unaffected.
                collectionSubjects.remove(subject);
            } else {
                // Each emitter gets its own list copy, though the beans inside it are the same
                // objects held in the map.
                subject.onNext(new ArrayList<>(collections.values()));
            }
        }
    }

    @Override
    public long insertCollection(ComicCollectOperationDBean operation) {
        // No null check: a null operation throws on operation.id. Returns 1 rather than a row id.
        collections.put(operation.id, operation);
        notifyCollectionFlowable();
        return 1;
    }

    @Override
    public void deleteCollection(ComicCollectOperationDBean operation) {
        // Null input returns without notifying; otherwise removal by id notifies even when no
        // entry existed.
        if (operation == null) {
            return;
        }
        collections.remove(operation.id);
        notifyCollectionFlowable();
    }

    @Override
    public void deleteCollections() {
        collections.clear();
        notifyCollectionFlowable();
    }

    @Override
    public int updateCollections(List<ComicCollectOperationDBean> operations) {
        if (isNullOrEmpty(operations)) {
            // -1 marks empty input; otherwise the input size is returned, counting every operation
            // whether or not its id was already stored.
            return -1;
        }
        for (ComicCollectOperationDBean operationDBean : operations) {
            collections.put(operationDBean.id, operationDBean);
        }
        notifyCollectionFlowable();
        return operations.size();
    }

    @Override
    public List<ComicCollectOperationDBean> querySingleCollection(String userId, String comicId) {
        List<ComicCollectOperationDBean> result = new ArrayList<>(1);
        for (String collectId : collections.keySet()) {
            ComicCollectOperationDBean value = collections.get(collectId);
            // Matches comicId against the bean's id field, the same field used as map key, and
            // stops at the first hit, so the list holds at most one bean. Unlike
            // querySingleHistory it does not exclude syncStatus 2.
            if (value != null && TextUtils.equals(userId, value.userId) && TextUtils.equals(comicId, value.id)) {
                result.add(value);
                break;
            }
        }
        return result;
    }

    @Override
    public List<ComicCollectOperationDBean> queryCollectionOperations(String userId) {
        List<ComicCollectOperationDBean> result = new ArrayList<>();
        for (String collectId : collections.keySet()) {
            ComicCollectOperationDBean value = collections.get(collectId);
            // Includes beans of every syncStatus for the user; TextUtils.equals treats two nulls
            // as equal, so a null userId returns beans whose userId is null.
            if (value != null && TextUtils.equals(userId, value.userId)) {
                result.add(value);
            }
        }
        return result;
    }

    @Override
    public List<ComicCollectOperationDBean> queryCollections() {
        List<ComicCollectOperationDBean> result = new ArrayList<>();
        for (String collectId : collections.keySet()) {
            ComicCollectOperationDBean value = collections.get(collectId);
            // Filters only on status: beans whose syncStatus is 2 are left out, for all users.
            if (value != null && 2 != value.syncStatus) {
                result.add(value);
            }
        }
        return result;
    }

    @Override
    public Flowable<List<ComicCollectOperationDBean>> observeCollections(String userId, int syncStatus) {
        // The snapshot is copied when observeCollections is called, not when the Flowable is
        // subscribed, so a late subscriber first receives the map as it was at call time, followed
        // by every later notification.
        List<ComicCollectOperationDBean> dataCache = new ArrayList<>(collections.values());
        return createCollectionFlowable(dataCache).map(new Function<List<ComicCollectOperationDBean>, List<ComicCollectOperationDBean>>() {
            @Override
            public List<ComicCollectOperationDBean> apply(List<ComicCollectOperationDBean> collections) throws Exception {
                List<ComicCollectOperationDBean> result = new ArrayList<>();
                if (isNullOrEmpty(collections)) {
                    return result;
                }
                for (ComicCollectOperationDBean collection : collections) {
                    // syncStatus is an excluded value: with syncStatus 2, a bean for this user at
                    // status 0 or 1 passes and one at status 2 is dropped.
                    if (collection != null && TextUtils.equals(userId, collection.userId) && syncStatus != collection.syncStatus) {
                        result.add(collection);
                    }
                }
                return result;
            }
        });
    }

    @Override
    public Flowable<List<ComicCollectOperationDBean>> observeCollection(String userId, String comicId) {
        // Same snapshot timing as observeCollections; the filter below narrows to one comic by its
        // id field with status 2 fixed as the excluded value, and emits an empty list, not
        // nothing, while that comic is absent.
        List<ComicCollectOperationDBean> dataCache = new ArrayList<>(collections.values());
        return createCollectionFlowable(dataCache).map(new Function<List<ComicCollectOperationDBean>, List<ComicCollectOperationDBean>>() {
            @Override
            public List<ComicCollectOperationDBean> apply(List<ComicCollectOperationDBean> collections) throws Exception {
                List<ComicCollectOperationDBean> result = new ArrayList<>();
                if (isNullOrEmpty(collections)) {
                    return result;
                }
                for (ComicCollectOperationDBean collection : collections) {
                    if (collection != null && TextUtils.equals(userId, collection.userId)
                            && TextUtils.equals(comicId, collection.id)
                            && 2 != collection.syncStatus) {
                        result.add(collection);
                    }
                }
                return result;
            }
        });
    }

    @Override
    public List<ComicCollectOperationDBean> queryCollections(String userId, int syncStatus) {
        List<ComicCollectOperationDBean> result = new ArrayList<>();
        // Synchronous counterpart of observeCollections with the same rule: beans whose syncStatus
        // equals the argument are left out, all others for the user are returned.
        if (isNullOrEmpty(collections)) {
            return result;
        }
        for (ComicCollectOperationDBean comic : collections.values()) {
            if (comic == null) {
                continue;
            }
            if (TextUtils.equals(comic.userId, userId) && comic.syncStatus != syncStatus) {
                result.add(comic);
            }
        }
        return result;
    }

    @Override
    public void tryInsertCollections(List<ComicCollectOperationDBean> comics) {
        if (isNullOrEmpty(comics)) {
            return;
        }
        for (ComicCollectOperationDBean comic : comics) {
            // Overwrites any stored bean with the same id, just as insertCollections does, but
            // returns nothing.
            collections.put(comic.id, comic);
        }
        notifyCollectionFlowable();
    }

    @Override
    public void deleteCollectionByFlag(int flag) {
        if (isNullOrEmpty(collections)) {
            return;
        }
        Iterator<Map.Entry<String, ComicCollectOperationDBean>> iterator = collections.entrySet().iterator();
        while (iterator.hasNext()) {
            // The entry-set iterator of a ConcurrentHashMap supports remove, so entries are
            // dropped while iterating; the map never holds null values, so getValue() needs no
            // null check.
            if (iterator.next().getValue().syncStatus == flag) {
                iterator.remove();
            }
        }
        // Notifies even when no entry matched the flag.
        notifyCollectionFlowable();
    }

    @Override
    public int updateCollectionFlag(int newFlag) {
        if (isNullOrEmpty(collections)) {
            return 0;
        }
        for (ComicCollectOperationDBean collection : collections.values()) {
            // Mutates the stored beans in place instead of replacing them, so lists already
            // emitted to subscribers hold these same objects and show the new status too.
            collection.syncStatus = newFlag;
        }
        notifyCollectionFlowable();

        // Returns 1 for any non-empty map regardless of how many beans changed, and 0 when the map
        // is empty.
        return 1;
    }

    @Override
    public void deleteCollectionsExceptByIds(String[] uids) {
        // A null or empty id array deletes nothing, rather than everything.
        if (uids == null || uids.length <= 0) {
            return;
        }

        if (isNullOrEmpty(collections)) {
            return;
        }

        Iterator<Map.Entry<String, ComicCollectOperationDBean>> iterator = collections.entrySet().iterator();
        while (iterator.hasNext()) {
            // Keeps only beans whose userId appears in uids; a bean with a null userId survives
            // only if uids contains null. Example: uids {"a"} with owners a, b, a removes only the
            // b bean.
            if (!containsId(uids, iterator.next().getValue().userId)) {
                iterator.remove();
            }
        }
        notifyCollectionFlowable();
    }

    @Override
    public void deleteRepeatCollectionsByUserId(String userId) {
        // An empty userId or empty map returns before any removal and before the notification.
        if (TextUtils.isEmpty(userId) || isNullOrEmpty(collections)) {
            return;
        }

        // 提取某一用户的漫画id
        Set<Map.Entry<String, ComicCollectOperationDBean>> entries = collections.entrySet();
        // repeatIds collects the map keys whose bean belongs to userId; the second pass tests each
        // entry's key against it.
        Set<String> repeatIds = new HashSet<>();
        for (Map.Entry<String, ComicCollectOperationDBean> entry : entries) {
            if (TextUtils.equals(entry.getValue().userId, userId)) {
                repeatIds.add(entry.getKey());
            }
        }

        // 移除相同漫画得非当前用户数据
        Iterator<Map.Entry<String, ComicCollectOperationDBean>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ComicCollectOperationDBean> next = iterator.next();
            if (!TextUtils.equals(next.getValue().userId, userId) && repeatIds.contains(next.getKey())) {
                iterator.remove();
            }
        }

        notifyCollectionFlowable();
    }

    @Override
    public void mergeAllCollectionsWithUserId(String userId) {
        if (TextUtils.isEmpty(userId) || isNullOrEmpty(collections)) {
            return;
        }
        Iterator<Map.Entry<String, ComicCollectOperationDBean>> iterator = collections.entrySet().iterator();
        while (iterator.hasNext()) {
            // Rewrites userId on every stored bean in place, so afterwards all collections belong
            // to userId; the map is keyed by id, not user, so no entries collide or disappear.
            iterator.next().getValue().userId = userId;
        }
        notifyCollectionFlowable();
    }

    @Override
    public int queryCollectionOperationCountById(String userId) {
        // Counts the same beans queryCollectionOperations would return, without building the list.
        int result = 0;
        for (String collectId : collections.keySet()) {
            ComicCollectOperationDBean value = collections.get(collectId);
            if (value != null && TextUtils.equals(userId, value.userId)) {
                result++;
            }
        }
        return result;
    }

    @Override
    public void insertHistories(List<ComicHistoryOperationDBean> histories) {
        if (isNullOrEmpty(histories)) {
            return;
        }
        for (ComicHistoryOperationDBean history : histories) {
            // Keyed by comicId only, so the map holds one history per comic across all users; a
            // later history for the same comic from another user replaces the stored one.
            this.histories.put(history.comicId, history);
        }
        notifyHistoryFlowable();
    }

    @Override
    public void tryInsertHistories(List<ComicHistoryOperationDBean> histories) {
        if (isNullOrEmpty(histories)) {
            return;
        }
        for (ComicHistoryOperationDBean history : histories) {
            // Same put-and-overwrite as insertHistories, including one notification per batch.
            this.histories.put(history.comicId, history);
        }
        notifyHistoryFlowable();
    }

    /**
     * Mirror of notifyCollectionFlowable for history emitters: copies all histories to each live
     * emitter and removes cancelled ones from the list directly, since a CopyOnWriteArrayList
     * iterator cannot remove.
     */
    private void notifyHistoryFlowable() {
        if (isNullOrEmpty(historySubjects)) {
            return;
        }
        Iterator<FlowableEmitter<List<ComicHistoryOperationDBean>>> iterator = historySubjects.iterator();
        while (iterator.hasNext()) {
            FlowableEmitter<List<ComicHistoryOperationDBean>> subject = iterator.next();
            if (subject == null) {
                continue;
            }
            if (subject.isCancelled()) {
                historySubjects.remove(subject);
            } else {
                subject.onNext(new ArrayList<>(histories.values()));
            }
        }
    }

    @Override
    public long insertHistory(ComicHistoryOperationDBean history) {
        // No null check: a null history throws on history.comicId. Returns 1 rather than a row id.
        histories.put(history.comicId, history);
        notifyHistoryFlowable();
        return 1;
    }

    @Override
    public void deleteHistories(List<ComicHistoryOperationDBean> histories) {
        if (isNullOrEmpty(histories)) {
            return;
        }
        for (ComicHistoryOperationDBean history : histories) {
            // Removal goes by comicId alone and ignores the bean's userId.
            this.histories.remove(history.comicId);
        }
        notifyHistoryFlowable();
    }

    @Override
    public void deleteHistories() {
        histories.clear();
        // Live subscribers then receive an empty list, which each observe map step turns into an
        // empty result.
        notifyHistoryFlowable();
    }

    @Override
    public void deleteHistoryByFlag(int flag) {
        if (isNullOrEmpty(histories)) {
            return;
        }
        Iterator<Map.Entry<String, ComicHistoryOperationDBean>> iterator = histories.entrySet().iterator();
        while (iterator.hasNext()) {
            // Safe removal through the ConcurrentHashMap entry-set iterator; notifies afterwards
            // even if no history carried the flag.
            if (iterator.next().getValue().syncStatus == flag) {
                iterator.remove();
            }
        }
        notifyHistoryFlowable();
    }

    @Override
    public void deleteHistoriesExceptByIds(String[] uids) {
        if (uids == null || uids.length <= 0) {
            return;
        }

        if (isNullOrEmpty(histories)) {
            return;
        }

        Iterator<Map.Entry<String, ComicHistoryOperationDBean>> iterator = histories.entrySet().iterator();
        while (iterator.hasNext()) {
            // Same keep-only-listed-users rule as for collections; a null or empty uids array
            // returned above without deleting anything.
            if (!containsId(uids, iterator.next().getValue().userId)) {
                iterator.remove();
            }
        }
        notifyHistoryFlowable();
    }

    @Override
    public void deleteRepeatHistoriesByUserId(String userId) {
        // An empty userId or empty map returns before any removal and before the notification.
        if (TextUtils.isEmpty(userId) || isNullOrEmpty(histories)) {
            return;
        }

        // 提取某一用户的漫画id
        Set<Map.Entry<String, ComicHistoryOperationDBean>> entries = histories.entrySet();
        Set<String> repeatIds = new HashSet<>();
        for (Map.Entry<String, ComicHistoryOperationDBean> entry : entries) {
            if (TextUtils.equals(entry.getValue().userId, userId)) {
                repeatIds.add(entry.getKey());
            }
        }

        // 移除相同漫画得非当前用户数据
        Iterator<Map.Entry<String, ComicHistoryOperationDBean>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ComicHistoryOperationDBean> next = iterator.next();
            if (!TextUtils.equals(next.getValue().userId, userId) && repeatIds.contains(next.getKey())) {
                iterator.remove();
            }
        }

        notifyHistoryFlowable();
    }

    @Override
    public void mergeAllHistoriesWithUserId(String userId) {
        if (TextUtils.isEmpty(userId) || isNullOrEmpty(histories)) {
            return;
        }
        Iterator<Map.Entry<String, ComicHistoryOperationDBean>> iterator = histories.entrySet().iterator();
        while (iterator.hasNext()) {
            // In-place reassignment to userId; keys are comicIds, so no entries collide or
            // disappear.
            iterator.next().getValue().userId = userId;
        }
        notifyHistoryFlowable();
    }

    @Override
    public int updateHistories(List<ComicHistoryOperationDBean> histories) {
        if (isNullOrEmpty(histories)) {
            // -1 for empty input; otherwise the input size, whether or not each comicId was
            // already stored.
            return -1;
        }
        for (ComicHistoryOperationDBean history : histories) {
            this.histories.put(history.comicId, history);
        }
        notifyHistoryFlowable();
        return histories.size();
    }

    @Override
    public int updateHistoryFlag(int newFlag) {
        if (isNullOrEmpty(histories)) {
            return 0;
        }
        for (ComicHistoryOperationDBean history : histories.values()) {
            // In-place mutation, so beans already emitted to subscribers see the new status as
            // well.
            history.syncStatus = newFlag;
        }
        notifyHistoryFlowable();

        // 1 for any non-empty map, 0 when empty, independent of how many beans changed.
        return 1;
    }

    @Override
    public List<ComicHistoryOperationDBean> querySingleHistory(String userId, String comicId) {
        List<ComicHistoryOperationDBean> result = new ArrayList<>(1);
        for (String collectId : histories.keySet()) {
            ComicHistoryOperationDBean value = histories.get(collectId);
            // Unlike querySingleCollection this matches comicId against the comicId field and
            // excludes syncStatus 2; at most one bean can match, since the map holds one history
            // per comic.
            if (value != null && TextUtils.equals(userId, value.userId)
                    && TextUtils.equals(comicId, value.comicId)
                    && 2 != value.syncStatus) {
                result.add(value);
                break;
            }
        }
        return result;
    }

    @Override
    public List<ComicHistoryOperationDBean> queryHistoryOperations(String userId) {
        List<ComicHistoryOperationDBean> result = new ArrayList<>();
        for (String collectId : histories.keySet()) {
            ComicHistoryOperationDBean value = histories.get(collectId);
            // Includes histories of every syncStatus for the user.
            if (value != null && TextUtils.equals(userId, value.userId)) {
                result.add(value);
            }
        }
        return result;
    }

    @Override
    public int queryHistoryOperationCountById(String userId) {
        int result = 0;
        for (String collectId : histories.keySet()) {
            ComicHistoryOperationDBean value = histories.get(collectId);
            if (value != null && TextUtils.equals(userId, value.userId)) {
                result++;
            }
        }
        return result;
    }

    @Override
    public Flowable<List<ComicHistoryOperationDBean>> observeHistories(String userId, int syncStatus, int limit) {
        // Snapshot taken at call time, as in observeCollections.
        List<ComicHistoryOperationDBean> dataCache = new ArrayList<>(histories.values());
        return createHistoryFlowable(dataCache).map(new Function<List<ComicHistoryOperationDBean>, List<ComicHistoryOperationDBean>>() {
            @Override
            public List<ComicHistoryOperationDBean> apply(List<ComicHistoryOperationDBean> histories) throws Exception {
                List<ComicHistoryOperationDBean> result = new ArrayList<>();
                if (isNullOrEmpty(histories)) {
                    return result;
                }
                for (ComicHistoryOperationDBean history : histories) {
                    if (history != null && TextUtils.equals(userId, history.userId)
                            && syncStatus != history.syncStatus) {
                        result.add(history);
                        // The size check follows the add, so limit 3 with five matches keeps
                        // three, while limit 0 still keeps the first match before breaking. Which
                        // beans are kept follows ConcurrentHashMap iteration order.
                        if (result.size() >= limit) {
                            break;
                        }
                    }
                }
                return result;
            }
        });
    }

    @Override
    public Flowable<List<ComicHistoryOperationDBean>> observeHistory(String userId, String comicId) {
        // Snapshot taken at call time; the filter narrows to one comic by its comicId field and
        // excludes status 2, emitting an empty list while no such history exists.
        List<ComicHistoryOperationDBean> dataCache = new ArrayList<>(histories.values());
        return createHistoryFlowable(dataCache).map(new Function<List<ComicHistoryOperationDBean>, List<ComicHistoryOperationDBean>>() {
            @Override
            public List<ComicHistoryOperationDBean> apply(List<ComicHistoryOperationDBean> histories) throws Exception {
                List<ComicHistoryOperationDBean> result = new ArrayList<>();
                if (isNullOrEmpty(histories)) {
                    return result;
                }
                for (ComicHistoryOperationDBean history : histories) {
                    if (history != null && TextUtils.equals(userId, history.userId)
                            && TextUtils.equals(comicId, history.comicId)
                            && 2 != history.syncStatus) {
                        result.add(history);
                    }
                }
                return result;
            }
        });
    }

    @Override
    public List<LightningHistoryDBean> queryLightningHistory() {
        // Lightning histories are not kept in memory; always a new empty list.
        return new ArrayList<>();
    }

    @Override
    public List<LightningCollectionDBean> queryLightningCollection() {
        // Lightning collections are not kept in memory; always a new empty list.
        return new ArrayList<>();
    }

    // ------ 统一 ------

    private Flowable<List<ComicCollectOperationDBean>> createCollectionFlowable(List<ComicCollectOperationDBean> dataSnapshot) {
        // Each subscription registers a new emitter through collectionSubscribes, and startWith
        // emits dataSnapshot before anything pushed later; LATEST drops intermediate lists when a
        // subscriber lags, keeping the newest full copy.
        return Flowable.create(collectionSubscribes, BackpressureStrategy.LATEST).startWith(dataSnapshot);
    }

    private Flowable<List<ComicHistoryOperationDBean>> createHistoryFlowable(List<ComicHistoryOperationDBean> dataSnapshot) {
        // Same construction for histories: a new emitter per subscription via historySubscribes,
        // the call-time snapshot first, then the latest pushed lists.
        return Flowable.create(historySubscribes, BackpressureStrategy.LATEST).startWith(dataSnapshot);
    }

    private boolean containsId(String[] ids, String id) {
        // Linear scan with TextUtils.equals, so null matches null; an empty array returns false.
        for (String candidate : ids) {
            if (TextUtils.equals(candidate, id)) {
                return true;
            }
        }
        return false;
    }

    private boolean isNullOrEmpty(Collection<?> collection) {
        // Null counts as empty, so callers can guard against both in one call.
        return collection == null || collection.size() == 0;
    }

    private boolean isNullOrEmpty(Map<?, ?> map) {
        // Map variant of the same check; lets the delete and merge methods skip work and
        // notification when nothing is stored.
        return map == null || map.size() == 0;
    }

}
