/*
 * Serves comic collect and history operation records from concurrent maps in memory, and answers
 * the catalog, detail, download and lightning methods with empty results, nulls or no-ops. Each
 * write to the collect or history map is followed by a notify call, which pushes a fresh full copy
 * of that map to every live emitter. The Flowable queries register such an emitter, start with a
 * copy taken when the query method was called, and filter each copy with the caller's criteria.
 * Collect operations are keyed by bean id and history operations by comicId, so a later write for
 * the same comic replaces the earlier one whatever its user. Collect updates go through a
 * BehaviorSubject, so a new observer first receives the last list published.
 */
package com.iqiyi.acg.biz.cartoon.database.dao;

import android.text.TextUtils;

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

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps collect and history operations in memory and pushes every change to the subscribed flowables.
 */
public class InMemoryComicDao extends CartoonDao {

    /**
     * History operations keyed by comicId. A ConcurrentHashMap lets the query loops iterate while
     * other threads write without throwing ConcurrentModificationException.
     */
    private final Map<String, ComicHistoryOperationDBean> historyOperationCache = new ConcurrentHashMap<>();
    /**
     * Latest collect update per comicId; written by the two insert methods and cleared by
     * deleteAllCollectUpdates.
     */
    private final Map<String, ComicCollectUpdateDBean> collectUpdateCache = new ConcurrentHashMap<>();
    /**
     * Publishes collect-update lists; as a BehaviorSubject it replays its most recent list to each
     * new observer.
     */
    private BehaviorSubject<List<ComicCollectUpdateDBean>> collectUpdateSubject = BehaviorSubject.create();

    /**
     * Collect operations keyed by bean id, holding one entry per id regardless of user.
     */
    private final Map<String, ComicCollectOperationDBean> collectOperationCache = new ConcurrentHashMap<>();
    /**
     * Emitters registered by the collect Flowables. Copy-on-write lets notifyCollectSubscribers
     * remove cancelled emitters while its iterator walks a fixed copy.
     */
    private final List<FlowableEmitter<List<ComicCollectOperationDBean>>> collectEmitters = new CopyOnWriteArrayList<>();
    /**
     * Runs once per subscription to a collect Flowable and registers that subscriber's emitter, so
     * later notify calls reach it.
     */
    private FlowableOnSubscribe<List<ComicCollectOperationDBean>> collectSubscriber = emitter -> collectEmitters.add(emitter);

    /**
     * Same emitter registry as the collect one, for the history Flowables.
     */
    private final List<FlowableEmitter<List<ComicHistoryOperationDBean>>> historyEmitters = new CopyOnWriteArrayList<>();
    private FlowableOnSubscribe<List<ComicHistoryOperationDBean>> historySubscriber = emitter -> historyEmitters.add(emitter);

    /**
     * Sends each registered history emitter a new list copied from the whole cache, so a
     * subscriber never sees later adds or removes in a list it holds. The beans inside are shared,
     * though, so in-place status or user edits also show in lists sent earlier. Filtering is left
     * to each Flowable's map step.
     */
    private void notifyHistorySubscribers() {
        if(isCollectionEmpty(historyEmitters)) {
            return;
        }
        Iterator<FlowableEmitter<List<ComicHistoryOperationDBean>>> iterator = historyEmitters.iterator();
        while(iterator.hasNext()) {
            FlowableEmitter<List<ComicHistoryOperationDBean>> emitter = iterator.next();
            if(emitter == null) {
                continue;
            }
            // Cancelled emitters are pruned only here, on the next change, not at the moment the
            // subscriber cancels.
            if(emitter.isCancelled()) {
                historyEmitters.remove(emitter);
                continue;
            }

            emitter.onNext(new ArrayList<>(historyOperationCache.values()));
        }
    }

    /**
     * Collect counterpart of notifyHistorySubscribers: copies the full collect cache to each live
     * emitter and drops cancelled ones.
     */
    private void notifyCollectSubscribers() {
        if(isCollectionEmpty(collectEmitters)) {
            return;
        }
        Iterator<FlowableEmitter<List<ComicCollectOperationDBean>>> iterator = collectEmitters.iterator();
        while(iterator.hasNext()) {
            FlowableEmitter<List<ComicCollectOperationDBean>> emitter = iterator.next();
            if(emitter == null) {
                continue;
            }
            if(emitter.isCancelled()) {
                collectEmitters.remove(emitter);
                continue;
            }

            emitter.onNext(new ArrayList<>(collectOperationCache.values()));
        }
    }

    /**
     * Catalog, detail and download data are not kept in memory. This and the other catalog queries
     * return a new empty list, and the matching inserts and deletes do nothing.
     */
    @Override
    public List<ComicCatalogPictureDBean> queryCatalogPictures(final String comicId, final String episodeId) {
        return new ArrayList<>();
    }

    @Override
    public List<ComicCatalogEpisodeDBean> queryCatalogEpisodeById(final String s, final String comicId) {
        return new ArrayList<>();
    }

    @Override
    public void insertComicDetail(final ComicDetailDBean comicDetailDBean) {

    }

    @Override
    public void insertCacheTimestamp(final CacheTimestamp cacheTimestamp) {

    }

    @Override
    public void insertComicCatalog(final ComicCatalogDBean comicCatalogDBean) {

    }

    /**
     * Returns at most one bean: the loop stops at the first entry matching both userId and
     * comicId, where comicId is compared to the bean's id field. TextUtils.equals treats two nulls
     * as equal.
     */
    @Override
    public List<ComicCollectOperationDBean> queryCollectOperationsByComic(final String userId, final String comicId) {
        List<ComicCollectOperationDBean> dBeanList = new ArrayList<>(1);
        Set<String> keys = collectOperationCache.keySet();
        for(String key : keys) {
            ComicCollectOperationDBean bean = collectOperationCache.get(key);
            if(bean != null && TextUtils.equals(userId, bean.userId) && TextUtils.equals(comicId, bean.id)) {
                dBeanList.add(bean);
                break;
            }
        }
        return dBeanList;
    }

    /**
     * Like queryCollectOperationsByComic but for history, and skips beans whose syncStatus is 2.
     * Because the cache is keyed by comicId, there is at most one candidate anyway.
     */
    @Override
    public List<ComicHistoryOperationDBean> queryHistoryOperationsForComic(final String userId, final String comicId) {
        List<ComicHistoryOperationDBean> dBeanList = new ArrayList<>(1);
        Set<String> keys = historyOperationCache.keySet();
        for(String key : keys) {
            ComicHistoryOperationDBean bean = historyOperationCache.get(key);
            if(bean != null && TextUtils.equals(userId, bean.userId) && TextUtils.equals(comicId, bean.comicId)
                    && 2 != bean.syncStatus) {
                dBeanList.add(bean);
                break;
            }
        }
        return dBeanList;
    }

    @Override
    public List<ComicCatalogDBean> queryComicCatalogs(final String comicId) {
        return new ArrayList<>();
    }

    /**
     * Stores the bean under its comicId, replacing any earlier update for that comic, then
     * publishes a list holding only this bean rather than the whole cache. A null bean is ignored
     * and nothing is published.
     */
    @Override
    public void insertCollectUpdate(final ComicCollectUpdateDBean bean) {
        if(bean == null) {
            return;
        }
        collectUpdateCache.put(bean.comicId, bean);
        List<ComicCollectUpdateDBean> dBeanList = new ArrayList<>();
        dBeanList.add(bean);
        collectUpdateSubject.onNext(dBeanList);
    }

    @Override
    public List<ComicCatalogEpisodeDBean> queryEpisodesByComic(final String comicId) {
        return new ArrayList<>();
    }

    @Override
    public List<ComicCatalogPictureDBean> queryPicturesByComic(final String comicId) {
        return new ArrayList<>();
    }

    /**
     * Despite the name, an existing entry with the same comicId is overwritten, exactly as in
     * insertHistoryOperationList. Subscribers are notified once after the whole batch, not once
     * per bean.
     */
    @Override
    public void insertHistoryOperationsIgnoring(List<ComicHistoryOperationDBean> operationDBeans) {
        if(isCollectionEmpty(operationDBeans)) {
            return;
        }
        for(ComicHistoryOperationDBean bean : operationDBeans) {
            // bean.comicId is the map key; ConcurrentHashMap rejects null keys, so a bean with a
            // null comicId throws here.
            historyOperationCache.put(bean.comicId, bean);
        }
        notifyHistorySubscribers();
    }

    /**
     * Reads nothing from collectUpdateCache; updates reach callers only through
     * collectUpdateSubject.
     */
    @Override
    public List<ComicCollectUpdateDBean> queryAllCollectUpdates() {
        return new ArrayList<>();
    }

    @Override
    public void insertEpisodesAndPictures(List<ComicCatalogEpisodeDBean> directories, List<ComicCatalogPictureDBean> pictures) {

    }

    /**
     * Clears the cache and publishes the now-empty list, so observers of collectUpdateSubject
     * receive an empty list rather than no event.
     */
    @Override
    public void deleteAllCollectUpdates() {
        collectUpdateCache.clear();
        collectUpdateSubject.onNext(new ArrayList<>(collectUpdateCache.values()));
    }

    @Override
    public void deleteCatalogEpisodesByComic(final String comicId) {

    }

    /**
     * Removes through the entry-set iterator, which ConcurrentHashMap supports, so matches go in a
     * single pass. Subscribers are notified even when nothing matched.
     */
    @Override
    public void deleteCollectOperationsByStatus(int syncStatus) {

        if (isMapEmpty(collectOperationCache)) {
            return;
        }

        Iterator<Map.Entry<String, ComicCollectOperationDBean>> iterator = collectOperationCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ComicCollectOperationDBean> entry = iterator.next();
            if (entry.getValue().syncStatus == syncStatus) {
                iterator.remove();
            }
        }
        notifyCollectSubscribers();
    }

    @Override
    public void deleteNovelCatalog(String comicId, long lastUpdateTime) {

    }

    /**
     * Returns early without notifying when userId is null or empty, or when the cache holds
     * nothing.
     */
    @Override
    public void deleteCollectOperationsOfOtherUsers(String userId) {

        if (TextUtils.isEmpty(userId) || isMapEmpty(collectOperationCache)) {
            return;
        }

        Set<Map.Entry<String, ComicCollectOperationDBean>> items = collectOperationCache.entrySet();
        Set<String> keysToRemove = new HashSet<>();
        for (Map.Entry<String, ComicCollectOperationDBean> item : items) {
            if (TextUtils.equals(item.getValue().userId, userId)) {
                keysToRemove.add(item.getKey());
            }
        }

        Iterator<Map.Entry<String, ComicCollectOperationDBean>> iterator = items.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ComicCollectOperationDBean> entry = iterator.next();
            if (!TextUtils.equals(entry.getValue().userId, userId) && keysToRemove.contains(entry.getKey())) {
                iterator.remove();
            }
        }
        notifyCollectSubscribers();
    }

    @Override
    public void deletePicturesNotInComics(List<String> comicIds) {

    }

    /**
     * Collects every history bean of the user in the map's iteration order, with no syncStatus
     * filter.
     */
    @Override
    public List<ComicHistoryOperationDBean> queryHistoryOperationsForUser(String userId) {
        List<ComicHistoryOperationDBean> dBeanList = new ArrayList<>();
        Set<String> keys = historyOperationCache.keySet();
        for(String key : keys) {
            ComicHistoryOperationDBean bean = historyOperationCache.get(key);
            if(bean != null && TextUtils.equals(userId, bean.userId)) {
                dBeanList.add(bean);
            }
        }
        return dBeanList;
    }

    /**
     * Empties the collect cache and pushes an empty list to every live collect emitter.
     */
    @Override
    public void deleteAllCollectOperations() {
        collectOperationCache.clear();
        notifyCollectSubscribers();
    }

    /**
     * Overwrites syncStatus on every collect bean in place, for all users. Returns 0 for an empty
     * cache and 1 otherwise, not the number of beans changed; for example, three beans updated
     * still returns 1.
     */
    @Override
    public int updateCollectOperationsStatus(int status) {

        if (isMapEmpty(collectOperationCache)) {
            return 0;
        }

        Iterator<ComicCollectOperationDBean> iterator = collectOperationCache.values().iterator();
        while (iterator.hasNext()) {
            ComicCollectOperationDBean bean = iterator.next();
            bean.syncStatus = status;
        }
        notifyCollectSubscribers();
        return 1;
    }

    @Override
    public void deleteEpisodesNotInComics(List<String> comicIds) {

    }

    /**
     * Counts the user's collect beans whatever their syncStatus; a null userId counts the beans
     * whose userId is also null.
     */
    @Override
    public int countCollectOperations(String userId) {
        Set<String> keys = collectOperationCache.keySet();
        int count = 0;
        for(String key : keys) {
            ComicCollectOperationDBean bean = collectOperationCache.get(key);
            if(bean != null && TextUtils.equals(userId, bean.userId)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void deleteDetailsNotIn(List<String> comicIds) {

    }

    /**
     * Returns all of the user's collect beans, including those with syncStatus 2, unlike
     * queryAllCollectOperations.
     */
    @Override
    public List<ComicCollectOperationDBean> queryCollectOperationsForUser(String userId) {
        List<ComicCollectOperationDBean> dBeanList = new ArrayList<>();
        Set<String> keys = collectOperationCache.keySet();
        for(String key : keys) {
            ComicCollectOperationDBean bean = collectOperationCache.get(key);
            if(bean != null && TextUtils.equals(userId, bean.userId)) {
                dBeanList.add(bean);
            }
        }
        return dBeanList;
    }

    @Override
    public void deleteCatalogsNotInComics(List<String> comicIds) {

    }

    /**
     * Sets syncStatus only on beans whose type equals the given type and returns how many changed;
     * for example, two matches out of five beans returns 2. An empty cache returns 0 without
     * notifying.
     */
    @Override
    public int updateHistoryOperationsByBusiness(int status, String type) {
        int count = 0;
        if (isMapEmpty(historyOperationCache)) {
            return count;
        }
        for (ComicHistoryOperationDBean bean : historyOperationCache.values()) {
            if (TextUtils.equals(bean.type, type)) {
                bean.syncStatus = status;
                count++;
            }
        }
        notifyHistorySubscribers();
        return count;
    }

    /**
     * History counterpart of updateCollectOperationsStatus: updates every bean in place and
     * returns 1, or 0 when the cache is empty.
     */
    @Override
    public int updateHistoryOperationsStatus(int status) {
        if (isMapEmpty(historyOperationCache)) {
            return 0;
        }

        Iterator<ComicHistoryOperationDBean> iterator = historyOperationCache.values().iterator();
        while (iterator.hasNext()) {
            ComicHistoryOperationDBean bean = iterator.next();
            bean.syncStatus = status;
        }
        notifyHistorySubscribers();
        return 1;
    }

    /**
     * Exits without notifying on an empty userId or an empty cache; otherwise history subscribers
     * are notified after the pass.
     */
    @Override
    public void deleteHistoryOperationsOfOtherUsers(String userId) {

        if (TextUtils.isEmpty(userId) || isMapEmpty(historyOperationCache)) {
            return;
        }

        Set<Map.Entry<String, ComicHistoryOperationDBean>> items = historyOperationCache.entrySet();
        Set<String> keysToRemove = new HashSet<>();
        for (Map.Entry<String, ComicHistoryOperationDBean> item : items) {
            if (TextUtils.equals(item.getValue().userId, userId)) {
                keysToRemove.add(item.getKey());
            }
        }

        Iterator<Map.Entry<String, ComicHistoryOperationDBean>> iterator = items.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ComicHistoryOperationDBean> entry = iterator.next();
            if (!TextUtils.equals(entry.getValue().userId, userId) && keysToRemove.contains(entry.getKey())) {
                iterator.remove();
            }
        }
        notifyHistorySubscribers();
    }

    /**
     * Returns every user's collect beans except those with syncStatus 2.
     */
    @Override
    public List<ComicCollectOperationDBean> queryAllCollectOperations() {
        List<ComicCollectOperationDBean> dBeanList = new ArrayList<>();
        Set<String> keys = collectOperationCache.keySet();
        for(String key : keys) {
            ComicCollectOperationDBean bean = collectOperationCache.get(key);
            if(bean != null && 2 != bean.syncStatus) {
                dBeanList.add(bean);
            }
        }
        return dBeanList;
    }

    @Override
    public List<LightningHistoryDBean> queryLightningHistory() {
        return new ArrayList<>();
    }

    /**
     * Same put-by-comicId behaviour as insertHistoryOperationsIgnoring. A later bean with a
     * duplicate comicId, even within one list, replaces the earlier one.
     */
    @Override
    public void insertHistoryOperationList(List<ComicHistoryOperationDBean> operationDBeans) {
        if(isCollectionEmpty(operationDBeans)) {
            return;
        }
        for(ComicHistoryOperationDBean bean : operationDBeans) {
            historyOperationCache.put(bean.comicId, bean);
        }
        notifyHistorySubscribers();
    }

    /**
     * Drops every history bean whose syncStatus equals the argument, for all users, then notifies
     * even if none matched.
     */
    @Override
    public void deleteHistoryOperationsByStatus(int syncStatus) {

        if (isMapEmpty(historyOperationCache)) {
            return;
        }

        Iterator<Map.Entry<String, ComicHistoryOperationDBean>> iterator = historyOperationCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ComicHistoryOperationDBean> entry = iterator.next();
            if (entry.getValue().syncStatus == syncStatus) {
                iterator.remove();
            }
        }
        notifyHistorySubscribers();
    }

    /**
     * Keeps only the beans whose userId appears in users; a null or empty array returns early and
     * leaves the cache untouched. The removal pass and the notify run once per array element, and
     * passes after the first find nothing new to remove.
     */
    @Override
    public void deleteCollectOperationsExcludingUsers(String[] users) {

        if (users == null || users.length <= 0 || isMapEmpty(collectOperationCache)) {
            return;
        }

        for (String userId : users) {
            Iterator<Map.Entry<String, ComicCollectOperationDBean>> iterator = collectOperationCache.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ComicCollectOperationDBean> entry = iterator.next();
                if (!Arrays.asList(users).contains(entry.getValue().userId)) {
                    iterator.remove();
                }
            }
            notifyCollectSubscribers();
        }
    }

    /**
     * Writes each bean under its comicId, inserting or replacing, and returns the list size, or -1
     * for a null or empty list. For example, three beans return 3 even if two of them share a
     * comicId.
     */
    @Override
    public int updateHistoryOperations(List<ComicHistoryOperationDBean> operations) {

        if (isCollectionEmpty(operations)) {
            return -1;
        }

        for (ComicHistoryOperationDBean bean : operations) {
            historyOperationCache.put(bean.comicId, bean);
        }
        notifyHistorySubscribers();
        return operations.size();
    }

    /**
     * Matches every user's beans whose id equals comicId, skipping those with syncStatus 2.
     */
    @Override
    public List<ComicCollectOperationDBean> queryCollectOperationsByComicId(String comicId) {
        List<ComicCollectOperationDBean> dBeanList = new ArrayList<>();
        Set<String> keys = collectOperationCache.keySet();
        for(String key : keys) {
            ComicCollectOperationDBean bean = collectOperationCache.get(key);
            if(bean != null && TextUtils.equals(comicId, bean.id) && 2 != bean.syncStatus) {
                dBeanList.add(bean);
            }
        }
        return dBeanList;
    }

    /**
     * Removes by each bean's comicId, so the cached entry for that comic goes even when it is a
     * different object or belongs to another user.
     */
    @Override
    public void deleteHistoryOperations(List<ComicHistoryOperationDBean> operations) {

        if (isCollectionEmpty(operations)) {
            return;
        }

        for (ComicHistoryOperationDBean bean : operations) {
            historyOperationCache.remove(bean.comicId);
        }
        notifyHistorySubscribers();
    }

    /**
     * Counts the user's history beans regardless of syncStatus.
     */
    @Override
    public int countHistoryOperations(String userId) {
        Set<String> keys = historyOperationCache.keySet();
        int count = 0;
        for(String key : keys) {
            ComicHistoryOperationDBean bean = historyOperationCache.get(key);
            if(bean != null && TextUtils.equals(userId, bean.userId)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void deleteLightningHistory() {

    }

    /**
     * Keeps only the history beans whose userId is in users. Unlike the collect variant,
     * subscribers are notified once, after all passes.
     */
    @Override
    public void deleteHistoryOperationsExcludingUsers(String[] users) {

        if (users == null || users.length <= 0 || isMapEmpty(historyOperationCache)) {
            return;
        }

        for (String userId : users) {
            Iterator<Map.Entry<String, ComicHistoryOperationDBean>> iterator = historyOperationCache.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ComicHistoryOperationDBean> entry = iterator.next();
                if (!Arrays.asList(users).contains(entry.getValue().userId)) {
                    iterator.remove();
                }
            }
        }
        notifyHistorySubscribers();
    }

    /**
     * Unlike insertCollectUpdate, publishes the whole cache after merging the batch; for example,
     * cache {A} plus batch {B} publishes A and B in map order.
     */
    @Override
    public void insertCollectUpdates(List<ComicCollectUpdateDBean> dBeanList) {
        if(isCollectionEmpty(dBeanList)) {
            return;
        }
        for(ComicCollectUpdateDBean bean : dBeanList) {
            collectUpdateCache.put(bean.comicId, bean);
        }
        List<ComicCollectUpdateDBean> updateDBeanList = new ArrayList<>(collectUpdateCache.values());
        collectUpdateSubject.onNext(updateDBeanList);
    }

    /**
     * Rewrites userId on every history bean in place, so they all belong to newUser. An empty
     * newUser leaves the cache unchanged.
     */
    @Override
    public void reassignHistoryOperationsUser(String newUser) {

        if (TextUtils.isEmpty(newUser) || isMapEmpty(historyOperationCache)) {
            return;
        }

        Iterator<Map.Entry<String, ComicHistoryOperationDBean>> iterator = historyOperationCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ComicHistoryOperationDBean> entry = iterator.next();
            entry.getValue().userId = newUser;
        }
        notifyHistorySubscribers();
    }

    /**
     * Collect counterpart of reassignHistoryOperationsUser, with the same in-place rewrite and the
     * same empty guards.
     */
    @Override
    public void reassignCollectOperationsUser(String newUser) {

        if (TextUtils.isEmpty(newUser) || isMapEmpty(collectOperationCache)) {
            return;
        }

        Iterator<Map.Entry<String, ComicCollectOperationDBean>> iterator = collectOperationCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ComicCollectOperationDBean> entry = iterator.next();
            entry.getValue().userId = newUser;
        }
        notifyCollectSubscribers();
    }

    /**
     * Returns the user's history beans whose type is not in excludedTypes. For example, excluded
     * types 1 and 3 drop a bean of type 3 and keep one of type 2.
     */
    @Override
    public List<ComicHistoryOperationDBean> queryHistoryOperationsExcludingTypes(String userId, String[] excludedTypes) {

        List<ComicHistoryOperationDBean> results = new ArrayList<>();
        if (isMapEmpty(historyOperationCache)) {
            return results;
        }

        Collection<ComicHistoryOperationDBean> values = historyOperationCache.values();
        for (ComicHistoryOperationDBean bean : values) {
            if (bean == null || !TextUtils.equals(bean.userId, userId)) {
                continue;
            }

            boolean shouldExclude = false;
            for (String type : excludedTypes) {
                // Concatenating with an empty string turns a null type into the text null before
                // the comparison.
                if (TextUtils.equals(type, "" + bean.type)) {
                    shouldExclude = true;
                    break;
                }
            }

            if (!shouldExclude) {
                results.add(bean);
            }
        }
        return results;
    }

    /**
     * Removes the beans that match both type and syncStatus; an empty type or an empty cache
     * returns without notifying.
     */
    @Override
    public void deleteHistoryOperationsByStatusAndType(int syncStatus, String type) {

        if (TextUtils.isEmpty(type) || isMapEmpty(historyOperationCache)) {
            return;
        }

        Iterator<Map.Entry<String, ComicHistoryOperationDBean>> iterator = historyOperationCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ComicHistoryOperationDBean> entry = iterator.next();
            if (TextUtils.equals(entry.getValue().type, type) && entry.getValue().syncStatus == syncStatus) {
                iterator.remove();
            }
        }
        notifyHistorySubscribers();
    }

    @Override
    public void deleteDownloadsByComic(String comicId) {

    }

    @Override
    public void insertComicCatalogWithChildren(ComicCatalogDBean catalog, List<ComicCatalogEpisodeDBean> episodes, List<ComicCatalogPictureDBean> pictures) {

    }

    /**
     * Always null here, as are the download and lightning queries below, so callers must handle a
     * missing result.
     */
    @Override
    public ComicDetailDBean queryComicDetail(String comicId) {
        return null;
    }

    @Override
    public void deleteAllDownloads() {

    }

    @Override
    public List<ComicDownloadEntity> queryDownloads(String userId) {
        return null;
    }

    @Override
    public void insertDownloads(List<ComicDownloadEntity> entities) {

    }

    @Override
    public List<String> queryDownloadedComicIds(String userId) {
        return null;
    }

    @Override
    public void deletePicturesByEpisodes(List<String> episodeIds) {

    }

    /**
     * Returns -1 in place of a stored timestamp, since insertCacheTimestamp keeps nothing.
     */
    @Override
    public long queryCacheTimestamp(String feature) {
        return -1;
    }

    /**
     * The lightning inserts store nothing and return 0.
     */
    @Override
    public long insertLightningDetail(LightningDetailEntity entity) {
        return 0;
    }

    @Override
    public LightningDetailEntity queryLightningDetail(String rpageId, long catalogId) {
        return null;
    }

    @Override
    public long insertLightningCatalog(LightningCatalogEntity entity) {
        return 0;
    }

    @Override
    public LightningCatalogEntity queryLightningCatalog(String rpageId, long lastUpdateTime) {
        return null;
    }

    @Override
    public long insertLightningRecommend(LightningRecommendEntity entity) {
        return 0;
    }

    @Override
    public LightningRecommendEntity queryLightningRecommend(String rpageId, long lastUpdateTime) {
        return null;
    }

    /**
     * Puts the bean under its id, replacing any earlier entry, then notifies; always returns 1.
     */
    @Override
    public long insertCollectOperation(ComicCollectOperationDBean bean) {

        collectOperationCache.put(bean.id, bean);
        notifyCollectSubscribers();
        return 1;
    }

    /**
     * Returns one -1 per bean stored, or a single -1 for a null or empty list, so the result never
     * carries row ids; for example, two beans give two -1 values.
     */
    @Override
    public List<Long> insertCollectOperations(List<ComicCollectOperationDBean> beans) {
        List<Long> results = new ArrayList<>();

        if (isCollectionEmpty(beans)) {
            results.add(-1L);
            return results;
        }

        for (ComicCollectOperationDBean bean : beans) {
            collectOperationCache.put(bean.id, bean);
            results.add(-1L);
        }

        notifyCollectSubscribers();
        return results;
    }

    /**
     * Inserts or replaces by id and returns the list size, or -1 for an empty list.
     */
    @Override
    public int updateCollectOperations(List<ComicCollectOperationDBean> beans) {

        if (isCollectionEmpty(beans)) {
            return -1;
        }

        for (ComicCollectOperationDBean bean : beans) {
            collectOperationCache.put(bean.id, bean);
        }

        notifyCollectSubscribers();
        return beans.size();
    }

    /**
     * Replaces any entry for the bean's comicId, notifies, and returns 1.
     */
    @Override
    public long insertHistoryOperation(ComicHistoryOperationDBean bean) {

        historyOperationCache.put(bean.comicId, bean);
        notifyHistorySubscribers();
        return 1;
    }

    /**
     * Emits the copy taken now, then a fresh copy after each collect change, each filtered to the
     * user's beans whose syncStatus differs from the argument. For example, syncStatus 2 keeps a
     * bean at 0 and drops one at 2.
     */
    @Override
    public Flowable<List<ComicCollectOperationDBean>> queryCollectOperations(final String userId, final int syncStatus) {
        return createCollectFlowable(new ArrayList<>(collectOperationCache.values()))
                .map(list -> {
                    List<ComicCollectOperationDBean> results = new ArrayList<>();

                    if (isCollectionEmpty(list)) {
                        return results;
                    }

                    for (ComicCollectOperationDBean dBean : list) {
                        if (dBean == null || !(TextUtils.equals(userId, dBean.userId) && syncStatus != dBean.syncStatus)) {
                            continue;
                        }
                        results.add(dBean);
                    }
                    return results;
                });
    }

    /**
     * The starting list is copied when the query method is called. Because startWith emits it
     * before subscribing to the created Flowable, the emitter is registered only afterwards, and
     * any change in between reaches the subscriber only on the next notify.
     */
    private Flowable<List<ComicCollectOperationDBean>> createCollectFlowable(List<ComicCollectOperationDBean> list) {
        // LATEST keeps only the newest undelivered list when the subscriber lags, and each list is
        // a full copy of the cache.
        return Flowable.create(collectSubscriber, BackpressureStrategy.LATEST)
                .startWith(list);
    }

    /**
     * Removes by each bean's id and notifies once; a null or empty list returns early.
     */
    @Override
    public void deleteCollectOperations(List<ComicCollectOperationDBean> operations) {

        if (isCollectionEmpty(operations)) {
            return;
        }

        for (ComicCollectOperationDBean bean : operations) {
            collectOperationCache.remove(bean.id);
        }
        notifyCollectSubscribers();
    }

    /**
     * A top above 0 caps each emitted list; for example, top 10 with 15 matches yields the first
     * 10 in map iteration order. A top of 0 or below returns all matches.
     */
    @Override
    public Flowable<List<ComicHistoryOperationDBean>> queryHistoryOperations(final String userId, final int syncStatus, final int top) {

        return createHistoryFlowable(new ArrayList<>(historyOperationCache.values()))
                .map(list -> {

                    List<ComicHistoryOperationDBean> results = new ArrayList<>();
                    if (isCollectionEmpty(list)) {
                        return results;
                    }

                    for (ComicHistoryOperationDBean bean : list) {
                        if (bean == null || !(TextUtils.equals(userId, bean.userId) && syncStatus != bean.syncStatus)) {
                            continue;
                        }

                        results.add(bean);
                        // The check comes after the add, so the list holds exactly top items when
                        // enough beans match.
                        if (top > 0 && results.size() >= top) {
                            break;
                        }
                    }
                    return results;
                });
    }

    /**
     * Same construction as createCollectFlowable, over the history emitters and historySubscriber.
     */
    private Flowable<List<ComicHistoryOperationDBean>> createHistoryFlowable(List<ComicHistoryOperationDBean> list) {
        return Flowable.create(historySubscriber, BackpressureStrategy.LATEST)
                .startWith(list);
    }

    /**
     * Filters each copy to beans with the given user and id, dropping those with syncStatus 2.
     * When nothing matches it emits an empty list, not no event.
     */
    @Override
    public Flowable<List<ComicCollectOperationDBean>> queryCollectOperationByComic(final String userId,
                                                                                  final String comicId) {

        return createCollectFlowable(new ArrayList<>(collectOperationCache.values()))
                .map(list -> {
                    List<ComicCollectOperationDBean> results = new ArrayList<>();

                    if (isCollectionEmpty(list)) {
                        return results;
                    }

                    for (ComicCollectOperationDBean dBean : list) {
                        if (dBean == null
                                || !(TextUtils.equals(userId, dBean.userId)
                                && TextUtils.equals(comicId, dBean.id))
                                || 2 == dBean.syncStatus) {
                            continue;
                        }
                        results.add(dBean);
                    }
                    return results;
                });
    }

    /**
     * History version of queryCollectOperationByComic, matching on comicId instead of id.
     */
    @Override
    public Flowable<List<ComicHistoryOperationDBean>> queryHistoryOperationsByComic(final String userId,
                                                                                    final String comicId) {

        return createHistoryFlowable(new ArrayList<>(historyOperationCache.values()))
                .map(list -> {
                    List<ComicHistoryOperationDBean> results = new ArrayList<>();

                    if (isCollectionEmpty(list)) {
                        return results;
                    }

                    for (ComicHistoryOperationDBean bean : list) {
                        if (bean == null
                                || !(TextUtils.equals(userId, bean.userId)
                                && TextUtils.equals(comicId, bean.comicId))
                                || 2 == bean.syncStatus) {
                            continue;
                        }
                        results.add(bean);
                    }
                    return results;
                });
    }

    /**
     * Same as queryHistoryOperations, plus an exact match on type; a null type matches only beans
     * whose type is also null.
     */
    @Override
    public Flowable<List<ComicHistoryOperationDBean>> queryHistoryOperationsByType(final String userId,
                                                                                   final int syncStatus,
                                                                                   final int top,
                                                                                   final String type) {

        return createHistoryFlowable(new ArrayList<>(historyOperationCache.values()))
                .map(list -> {
                    List<ComicHistoryOperationDBean> results = new ArrayList<>();

                    if (isCollectionEmpty(list)) {
                        return results;
                    }

                    for (ComicHistoryOperationDBean bean : list) {
                        if (bean == null || !(TextUtils.equals(userId, bean.userId) && syncStatus != bean.syncStatus)
                                || !TextUtils.equals(type, bean.type)) {
                            continue;
                        }

                        results.add(bean);
                        if (top > 0 && results.size() >= top) {
                            break;
                        }
                    }
                    return results;
                });
    }

    /**
     * Synchronous query: keeps beans whose userId is in users and whose syncStatus, as text,
     * differs from excludeSyncStatus, stopping once top results are collected.
     */
    @Override
    public List<ComicHistoryOperationDBean> queryHistoryOperationsByUsers(String[] users,
                                                                          String excludeSyncStatus,
                                                                          final int top) {

        List<ComicHistoryOperationDBean> results = new ArrayList<>();
        Collection<ComicHistoryOperationDBean> values = historyOperationCache.values();
        synchronized (historyOperationCache) {
            for (ComicHistoryOperationDBean bean : values) {
                // excludeSyncStatus is compared as text; for example, the string 2 excludes a bean
                // whose syncStatus is 2, and a null excludeSyncStatus excludes none.
                if (bean == null || TextUtils.equals(excludeSyncStatus, "" + bean.syncStatus)) {
                    continue;
                }

                boolean isSelectedUser = false;
                for (String user : users) {
                    if (TextUtils.equals(user, bean.userId)) {
                        isSelectedUser = true;
                        break;
                    }
                }

                if (isSelectedUser) {
                    results.add(bean);
                }

                // Checked after every bean, matched or not. With top 0 or below the test passes on
                // the first bean, so at most one result comes back.
                if (results.size() >= top) {
                    break;
                }
            }
            return results;
        }
    }

    /**
     * Null-tolerant emptiness checks used by the methods above as early-return guards.
     */
    private boolean isCollectionEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }

    private boolean isMapEmpty(Map map) {
        return map == null || map.size() == 0;
    }
}
