/*
 * Keeps comic collect records, reading-history records and collect-update records in concurrent
 * in-memory maps, and implements the DAO methods over them without persistence. Collects are keyed
 * by their id and histories by comicId, so a later record with the same key replaces the earlier
 * one. Collect and history methods that change a map then call the matching notify method. That
 * method pushes a fresh list of all values to each emitter registered by flows from
 * collectFlowable or historyFlowable, and each observe method filters those lists through its own
 * map step. Collect updates are published through a BehaviorSubject instead, and the catalog,
 * detail, lightning, download and cache methods keep no data.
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
import io.reactivex.functions.Function;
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

public class ComicDaoMemImpl extends ComicDaoBase {
    /**
     * Latest collect-update record per comicId; putCollectUpdates and clearCollectUpdates publish
     * snapshots of its values.
     */
    private final Map<String, ComicCollectUpdateDBean> collectUpdateMap = new ConcurrentHashMap<>();
    /**
     * Holds the last published list and replays it to each new subscriber. putCollectUpdate
     * publishes only the bean just stored, while putCollectUpdates publishes the whole map, so the
     * held list is either one bean or a full snapshot, depending on which was called last.
     */
    private BehaviorSubject<List<ComicCollectUpdateDBean>> collectUpdateSubject = BehaviorSubject.create();

    /**
     * Collect records keyed by their id field; concurrent so readers can iterate while writers
     * update, with weakly consistent iterators that may or may not show changes made during the
     * walk.
     */
    private final Map<String, ComicCollectOperationDBean> collectOperationMap = new ConcurrentHashMap<>();
    /**
     * Emitters of every subscribed collect flow; copy-on-write lets notifyCollectObservers remove
     * cancelled emitters while its iterator walks a fixed snapshot.
     */
    private final List<FlowableEmitter<List<ComicCollectOperationDBean>>> collectEmitters = new CopyOnWriteArrayList<>();
    /**
     * Shared by all collect flows: a subscription only registers its emitter here, and the emitter
     * leaves the list only when a later notification finds it cancelled.
     */
    private FlowableOnSubscribe<List<ComicCollectOperationDBean>> collectOnSubscribe = emitter -> collectEmitters.add(emitter);

    private final List<FlowableEmitter<List<ComicHistoryOperationDBean>>> historyEmitters = new CopyOnWriteArrayList<>();
    /**
     * Shared by all history flows; each subscription registers its emitter in historyEmitters, and
     * nothing removes it except a later notification that finds it cancelled.
     */
    private FlowableOnSubscribe<List<ComicHistoryOperationDBean>> historyOnSubscribe = emitter -> historyEmitters.add(emitter);
    /**
     * History records keyed by comicId, so one record per comic is kept whatever its userId.
     */
    private final Map<String, ComicHistoryOperationDBean> historyOperationMap = new ConcurrentHashMap<>();
    
    public ComicDaoMemImpl() {
    }

    /**
     * Package-private so the not-synced filter classes can reuse it; null and size zero both count
     * as empty.
     */
    boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.size() == 0;
    }

    private boolean isEmpty(Map<?, ?> map) {
        return map == null || map.size() == 0;
    }

    /**
     * Emits currList first, then every list pushed by notifyCollectObservers. currList is taken
     * when the flow is built, not when it is subscribed, so a late subscriber starts from that
     * older snapshot. LATEST keeps only the newest pending list when the subscriber lags behind.
     */
    private Flowable<List<ComicCollectOperationDBean>> collectFlowable(List<ComicCollectOperationDBean> currList) {
        return Flowable.create(collectOnSubscribe, BackpressureStrategy.LATEST)
                .startWith(currList);
    }

    /**
     * Same scheme as collectFlowable, fed by notifyHistoryObservers.
     */
    private Flowable<List<ComicHistoryOperationDBean>> historyFlowable(List<ComicHistoryOperationDBean> currList) {
        return Flowable.create(historyOnSubscribe, BackpressureStrategy.LATEST)
                .startWith(currList);
    }

    /**
     * Sends each live emitter its own copy of all collect values, so later map changes never alter
     * a list already delivered. Cancelled emitters are removed from the copy-on-write list, so the
     * walk is not disturbed.
     */
    private void notifyCollectObservers() {
        if (isEmpty(collectEmitters)) {
            return;
        }
        for (Iterator<FlowableEmitter<List<ComicCollectOperationDBean>>> iterator = collectEmitters.iterator();
             iterator.hasNext();) {
            FlowableEmitter<List<ComicCollectOperationDBean>> emitter = iterator.next();
            if (emitter == null) {
                continue;
            }
            if (emitter.isCancelled()) {
                collectEmitters.remove(emitter);
                continue;
            }

            // The new list copies references, not beans, so in-place changes such as
            // setCollectUserId or updateCollectSyncStatus still show through lists delivered
            // earlier.
            emitter.onNext(new ArrayList<>(collectOperationMap.values()));
        }
    }

    /**
     * Pushes a new list of all history values to each live emitter and drops cancelled emitters,
     * in the same way as notifyCollectObservers.
     */
    private void notifyHistoryObservers() {
        if (isEmpty(historyEmitters)) {
            return;
        }
        for (Iterator<FlowableEmitter<List<ComicHistoryOperationDBean>>> iterator = historyEmitters.iterator();
             iterator.hasNext();) {
            FlowableEmitter<List<ComicHistoryOperationDBean>> emitter = iterator.next();
            if (emitter == null) {
                continue;
            }
            if (emitter.isCancelled()) {
                historyEmitters.remove(emitter);
                continue;
            }

            emitter.onNext(new ArrayList<>(historyOperationMap.values()));
        }
    }

    @Override
    public void saveHistories(List<ComicHistoryOperationDBean> histories) {
        if (isEmpty(histories)) {
            return;
        }
        for (ComicHistoryOperationDBean dbean : histories) {
            historyOperationMap.put(dbean.comicId, dbean);
        }
        notifyHistoryObservers();
    }

    @Override
    public void clearHistories() {
        // Notifies even when the map was already empty, so observers then receive an empty list.
        historyOperationMap.clear();
        notifyHistoryObservers();
    }

    @Override
    public void updateHistories(List<ComicHistoryOperationDBean> histories) {
        if (isEmpty(histories)) {
            return;
        }
        for (ComicHistoryOperationDBean dbean : histories) {
            historyOperationMap.put(dbean.comicId, dbean);
        }
        notifyHistoryObservers();
    }

    @Override
    public void removeHistories(List<ComicHistoryOperationDBean> historyDBeans) {
        if (isEmpty(historyDBeans)) {
            return;
        }
        for (ComicHistoryOperationDBean dbean : historyDBeans) {
            // Removes by comicId alone, whatever userId the stored record carries.
            historyOperationMap.remove(dbean.comicId);
        }
        notifyHistoryObservers();
    }

    @Override
    public void saveCollects(List<ComicCollectOperationDBean> collects) {
        if (isEmpty(collects)) {
            return;
        }
        for (ComicCollectOperationDBean dbean : collects) {
            // Keyed by the bean's id, so a bean with an id already present replaces the stored
            // one.
            collectOperationMap.put(dbean.id, dbean);
        }
        notifyCollectObservers();
    }

    @Override
    public void clearCollects() {
        collectOperationMap.clear();
        notifyCollectObservers();
    }

    @Override
    public void putCollectUpdate(ComicCollectUpdateDBean dbean) {
        if (dbean == null) {
            return;
        }
        collectUpdateMap.put(dbean.comicId, dbean);
        List<ComicCollectUpdateDBean> dbeanList = new ArrayList<>();
        dbeanList.add(dbean);
        // Subscribers see only this one bean here, not the whole map as putCollectUpdates sends.
        collectUpdateSubject.onNext(dbeanList);
    }

    @Override
    public void putCollectUpdates(List<ComicCollectUpdateDBean> dbeans) {
        if (isEmpty(dbeans)) {
            return;
        }
        for (ComicCollectUpdateDBean dbean : dbeans) {
            collectUpdateMap.put(dbean.comicId, dbean);
        }
        collectUpdateSubject.onNext(new ArrayList<>(collectUpdateMap.values()));
    }

    @Override
    public void clearCollectUpdates() {
        collectUpdateMap.clear();
        // Publishes an empty list so subscribers learn of the clear.
        collectUpdateSubject.onNext(new ArrayList<>(collectUpdateMap.values()));
    }

    @Override
    public List<Long> insertCollects(List<ComicCollectOperationDBean> collects) {
        List<Long> result = new ArrayList<>();
        if (isEmpty(collects)) {
            result.add(-1L);
            return result;
        }
        for (ComicCollectOperationDBean dbean : collects) {
            collectOperationMap.put(dbean.id, dbean);
            result.add(-1L);
        }
        notifyCollectObservers();
        return result;
    }

    @Override
    public int countCollectsByUser(String userId) {
        int count = 0;
        // The null check after get covers a key removed by another thread between iterating and
        // reading. TextUtils.equals treats two nulls as equal, so a null userId counts records
        // whose userId is null.
        Set<String> keys = collectOperationMap.keySet();
        for (String key : keys) {
            ComicCollectOperationDBean dbean = collectOperationMap.get(key);
            if (dbean != null && TextUtils.equals(userId, dbean.userId)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public List<ComicCollectUpdateDBean> getAllCollectUpdates() {
        return new ArrayList<>();
    }

    @Override
    public List<ComicCollectOperationDBean> getCollectsByUser(String userId) {
        List<ComicCollectOperationDBean> result = new ArrayList<>();
        Set<String> keys = collectOperationMap.keySet();
        for (String key : keys) {
            ComicCollectOperationDBean dbean = collectOperationMap.get(key);
            if (dbean != null && TextUtils.equals(userId, dbean.userId)) {
                result.add(dbean);
            }
        }
        return result;
    }

    @Override
    public List<ComicCollectOperationDBean> getCollectsByUserExcludingStatus(String userId, int syncStatus) {
        List<ComicCollectOperationDBean> result = new ArrayList<>();
        if (isEmpty(collectOperationMap)) {
            return result;
        }
        for (ComicCollectOperationDBean dbean : collectOperationMap.values()) {
            if (dbean != null && TextUtils.equals(dbean.userId, userId) && dbean.syncStatus != syncStatus) {
                result.add(dbean);
            }
        }
        return result;
    }

    @Override
    public List<ComicCollectOperationDBean> getActiveCollectsById(String comicId) {
        List<ComicCollectOperationDBean> result = new ArrayList<>();
        Set<String> keys = collectOperationMap.keySet();
        for (String key : keys) {
            ComicCollectOperationDBean dbean = collectOperationMap.get(key);
            if (dbean != null && TextUtils.equals(comicId, dbean.id)
                    && 2 != dbean.syncStatus) {
                result.add(dbean);
            }
        }
        return result;
    }

    @Override
    public List<ComicHistoryOperationDBean> getHistoriesByUser(String userId) {
        List<ComicHistoryOperationDBean> result = new ArrayList<>();
        Set<String> keys = historyOperationMap.keySet();
        for (String key : keys) {
            ComicHistoryOperationDBean dbean = historyOperationMap.get(key);
            if (dbean != null && TextUtils.equals(userId, dbean.userId)) {
                result.add(dbean);
            }
        }
        return result;
    }

    @Override
    public int countHistoryByUser(String userId) {
        int count = 0;
        Set<String> keys = historyOperationMap.keySet();
        for (String key : keys) {
            ComicHistoryOperationDBean dbean = historyOperationMap.get(key);
            if (dbean != null && TextUtils.equals(userId, dbean.userId)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public List<ComicHistoryOperationDBean> getHistoryByUserAndComic(String userId, String comicId) {
        List<ComicHistoryOperationDBean> result = new ArrayList<>(1);
        Set<String> keys = historyOperationMap.keySet();
        for (String key : keys) {
            ComicHistoryOperationDBean dbean = historyOperationMap.get(key);
            if (dbean != null && TextUtils.equals(userId, dbean.userId)
                    && TextUtils.equals(comicId, dbean.comicId) && 2 != dbean.syncStatus) {
                result.add(dbean);
                break;
            }
        }
        return result;
    }

    @Override
    public int insertHistories(List<ComicHistoryOperationDBean> historyDBeans) {
        if (isEmpty(historyDBeans)) {
            return -1;
        }
        for (ComicHistoryOperationDBean dbean : historyDBeans) {
            historyOperationMap.put(dbean.comicId, dbean);
        }
        notifyHistoryObservers();
        return historyDBeans.size();
    }

    @Override
    public void removeHistoriesByUserExcept(String userId) {
        // An empty userId or an empty map returns without notifying.
        if (TextUtils.isEmpty(userId) || isEmpty(historyOperationMap)) {
            return;
        }
        Set<Map.Entry<String, ComicHistoryOperationDBean>> entries = historyOperationMap.entrySet();
        //找出等于userId的key列表
        Set<String> keys = new HashSet<>();
        for (Map.Entry<String, ComicHistoryOperationDBean> entry : entries) {
            if (TextUtils.equals(entry.getValue().userId, userId)) {
                keys.add(entry.getKey());
            }
        }
        //去掉不等于userId，但key也列在userId列表的Entry
        Iterator<Map.Entry<String, ComicHistoryOperationDBean>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ComicHistoryOperationDBean> entry = iterator.next();
            if (!TextUtils.equals(entry.getValue().userId, userId) && keys.contains(entry.getKey())) {
                // Removing through the entry-set iterator removes the entry from the map itself.
                iterator.remove();
            }
        }
        notifyHistoryObservers();
    }

    @Override
    public Flowable<List<ComicHistoryOperationDBean>> observeHistoriesByComic(
            String userId, String comicId) {
        // Each list the flow emits, the start snapshot included, is filtered again, and an empty
        // result is still emitted; e.g. after clearHistories the subscriber receives an empty
        // list.
        return historyFlowable(new ArrayList<>(historyOperationMap.values()))
                .map(new Function<List<ComicHistoryOperationDBean>, List<ComicHistoryOperationDBean>>() {
                    @Override
                    public List<ComicHistoryOperationDBean> apply(
                            List<ComicHistoryOperationDBean> historyDBeans) throws Exception {
                        List<ComicHistoryOperationDBean> result = new ArrayList<>();
                        if (isEmpty(historyDBeans)) {
                            return result;
                        }
                        for (ComicHistoryOperationDBean dbean : historyDBeans) {
                            if (dbean != null
                                    && TextUtils.equals(userId, dbean.userId)
                                    && TextUtils.equals(comicId, dbean.comicId)
                                    && 2 != dbean.syncStatus) {
                                result.add(dbean);
                            }
                        }
                        return result;
                    }
                });
    }

    @Override
    public Flowable<List<ComicHistoryOperationDBean>> observeHistoriesNotSynced(
            String userId, int notSyncStatus, int limit) {
        // The limit is checked only after a record is added, so a limit of 0 or less returns the
        // first matching record alone. Which records fill the limit follows the map's iteration
        // order, which the concurrent map does not define.
        return historyFlowable(new ArrayList<>(historyOperationMap.values()))
                .map(new Function<List<ComicHistoryOperationDBean>, List<ComicHistoryOperationDBean>>() {
                    @Override
                    public List<ComicHistoryOperationDBean> apply(
                            List<ComicHistoryOperationDBean> historyDBeans) throws Exception {
                        List<ComicHistoryOperationDBean> result = new ArrayList<>();
                        if (isEmpty(historyDBeans)) {
                            return result;
                        }
                        for (ComicHistoryOperationDBean dbean : historyDBeans) {
                            if (dbean != null
                                    && TextUtils.equals(userId, dbean.userId)
                                    && notSyncStatus != dbean.syncStatus) {
                                result.add(dbean);
                                // stop once the limit is reached
                                if (result.size() >= limit) {
                                    return result;
                                }
                            }
                        }
                        return result;
                    }
                });
    }

    @Override
    public Flowable<List<ComicHistoryOperationDBean>> observeHistoriesNotSyncedByType(
            String userId, int notSyncStatus, int limit, String type) {
        // Like observeHistoriesNotSynced, with the extra condition that the record's type equals
        // type, null matching null.
        return historyFlowable(new ArrayList<>(historyOperationMap.values()))
                .map(new Function<List<ComicHistoryOperationDBean>, List<ComicHistoryOperationDBean>>() {
                    @Override
                    public List<ComicHistoryOperationDBean> apply(
                            List<ComicHistoryOperationDBean> historyDBeans) throws Exception {
                        List<ComicHistoryOperationDBean> result = new ArrayList<>();
                        if (isEmpty(historyDBeans)) {
                            return result;
                        }
                        for (ComicHistoryOperationDBean dbean : historyDBeans) {
                            if (dbean != null
                                    && TextUtils.equals(userId, dbean.userId)
                                    && notSyncStatus != dbean.syncStatus
                                    && TextUtils.equals(type, dbean.type)) {
                                result.add(dbean);
                                // stop once the limit is reached
                                if (result.size() >= limit) {
                                    return result;
                                }
                            }
                        }
                        return result;
                    }
                });
    }

    @Override
    public long insertHistory(ComicHistoryOperationDBean dbean) {
        historyOperationMap.put(dbean.comicId, dbean);
        notifyHistoryObservers();
        return 1;
    }

    @Override
    public void setHistoryUserId(String userId) {
        // Assigns userId to every record, whatever its current owner. Beans are changed in place,
        // so lists already delivered show the new id as well.
        if (TextUtils.isEmpty(userId) || isEmpty(historyOperationMap)) {
            return;
        }
        Set<Map.Entry<String, ComicHistoryOperationDBean>> entries = historyOperationMap.entrySet();
        for (Map.Entry<String, ComicHistoryOperationDBean> entry : entries) {
            entry.getValue().userId = userId;
        }
        notifyHistoryObservers();
    }

    @Override
    public void removeHistoriesByTypeAndStatus(int syncStatus, String operateType) {
        // A record is removed only when both its type and syncStatus match; an empty operateType
        // returns without removing anything or notifying.
        if (TextUtils.isEmpty(operateType) || isEmpty(historyOperationMap)) {
            return;
        }
        Set<Map.Entry<String, ComicHistoryOperationDBean>> entries = historyOperationMap.entrySet();
        Iterator<Map.Entry<String, ComicHistoryOperationDBean>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ComicHistoryOperationDBean> entry = iterator.next();
            if (TextUtils.equals(entry.getValue().type, operateType)
                    && entry.getValue().syncStatus == syncStatus) {
                iterator.remove();
            }
        }
        notifyHistoryObservers();
    }

    @Override
    public void removeHistoriesNotOfUsers(String[] userIds) {
        // Keeps only records whose userId appears in userIds, compared with equals; a record with
        // a null userId survives only if the array holds null. A null or empty array returns
        // without removing anything.
        if (userIds == null || userIds.length <= 0 || isEmpty(historyOperationMap)) {
            return;
        }
        for (String userId : userIds) {
            Iterator<Map.Entry<String, ComicHistoryOperationDBean>> iterator
                    = historyOperationMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ComicHistoryOperationDBean> entry = iterator.next();
                // Arrays.asList wraps the array again for each entry; the test is the same on
                // every pass of the outer loop.
                if (!Arrays.asList(userIds).contains(entry.getValue().userId)) {
                    iterator.remove();
                }
            }
        }
        notifyHistoryObservers();
    }

    @Override
    public void removeHistoriesBySyncStatus(int syncStatus) {
        if (isEmpty(historyOperationMap)) {
            return;
        }
        Iterator<Map.Entry<String, ComicHistoryOperationDBean>> iterator = historyOperationMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ComicHistoryOperationDBean> entry = iterator.next();
            if (entry.getValue().syncStatus == syncStatus) {
                iterator.remove();
            }
        }
        notifyHistoryObservers();
    }

    @Override
    public int updateHistorySyncStatus(int syncStatus) {
        if (isEmpty(historyOperationMap)) {
            return 0;
        }
        Collection<ComicHistoryOperationDBean> values = historyOperationMap.values();
        for (ComicHistoryOperationDBean value : values) {
            value.syncStatus = syncStatus;
        }
        notifyHistoryObservers();
        return 1;
    }

    @Override
    public List<ComicHistoryOperationDBean> getHistoriesExcludingTypes(String userId, String[] types) {
        List<ComicHistoryOperationDBean> result = new ArrayList<>();
        if (isEmpty(historyOperationMap)) {
            return result;
        }
        Collection<ComicHistoryOperationDBean> values = historyOperationMap.values();
        for (ComicHistoryOperationDBean value : values) {
            if (value == null || !TextUtils.equals(value.userId, userId)) {
                continue;
            }
            boolean exclude = false;
            for (String type : types) {
                if (TextUtils.equals(type, value.type + "")) {
                    exclude = true;
                    break;
                }
            }
            if (!exclude) {
                result.add(value);
            }
        }
        return result;
    }

    @Override
    public void removeCollectsByUserExcept(String userId) {
        if (TextUtils.isEmpty(userId) || isEmpty(collectOperationMap)) {
            return;
        }
        Set<Map.Entry<String, ComicCollectOperationDBean>> entries = collectOperationMap.entrySet();
        //找出等于userId的key列表
        Set<String> keys = new HashSet<>();
        for (Map.Entry<String, ComicCollectOperationDBean> entry : entries) {
            if (TextUtils.equals(entry.getValue().userId, userId)) {
                keys.add(entry.getKey());
            }
        }
        //去掉不等于userId，但在userId相应的key列表中的Entry
        Iterator<Map.Entry<String, ComicCollectOperationDBean>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ComicCollectOperationDBean> entry = iterator.next();
            if (!TextUtils.equals(entry.getValue().userId, userId) && keys.contains(entry.getKey())) {
                iterator.remove();
            }
        }
        notifyCollectObservers();
    }

    @Override
    public long insertCollect(ComicCollectOperationDBean dbean) {
        collectOperationMap.put(dbean.id, dbean);
        notifyCollectObservers();
        return 1;
    }

    @Override
    public List<ComicCollectOperationDBean> getCollectByUserAndComic(String userId, String comicId) {
        List<ComicCollectOperationDBean> result = new ArrayList<>(1);
        Set<String> keys = collectOperationMap.keySet();
        for (String key : keys) {
            ComicCollectOperationDBean dbean = collectOperationMap.get(key);
            if (dbean != null && TextUtils.equals(userId, dbean.userId)
                    && TextUtils.equals(comicId, dbean.id)) {
                result.add(dbean);
                break;
            }
        }
        return result;
    }

    @Override
    public void setCollectUserId(String userId) {
        if (TextUtils.isEmpty(userId) || isEmpty(collectOperationMap)) {
            return;
        }
        Set<Map.Entry<String, ComicCollectOperationDBean>> entries = collectOperationMap.entrySet();
        for (Map.Entry<String, ComicCollectOperationDBean> entry : entries) {
            entry.getValue().userId = userId;
        }
        notifyCollectObservers();
    }

    @Override
    public void removeCollectsBySyncStatus(int syncStatus) {
        if (isEmpty(collectOperationMap)) {
            return;
        }
        Iterator<Map.Entry<String, ComicCollectOperationDBean>> iterator
                = collectOperationMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ComicCollectOperationDBean> entry = iterator.next();
            if (entry.getValue().syncStatus == syncStatus) {
                iterator.remove();
            }
        }
        notifyCollectObservers();
    }

    @Override
    public void removeCollectsNotOfUsers(String[] userIds) {
        if (userIds == null || userIds.length <= 0 || isEmpty(collectOperationMap)) {
            return;
        }
        for (String userId : userIds) {
            Iterator<Map.Entry<String, ComicCollectOperationDBean>> iterator
                    = collectOperationMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ComicCollectOperationDBean> entry = iterator.next();
                if (!Arrays.asList(userIds).contains(entry.getValue().userId)) {
                    iterator.remove();
                }
            }
            notifyCollectObservers();
        }
    }

    @Override
    public int updateCollectSyncStatus(int syncStatus) {
        if (isEmpty(collectOperationMap)) {
            return 0;
        }
        Collection<ComicCollectOperationDBean> values = collectOperationMap.values();
        for (ComicCollectOperationDBean value : values) {
            value.syncStatus = syncStatus;
        }
        notifyCollectObservers();
        return 1;
    }

    @Override
    public List<ComicCollectOperationDBean> getUnsyncedCollects() {
        List<ComicCollectOperationDBean> result = new ArrayList<>();
        Set<String> keys = collectOperationMap.keySet();
        for (String key : keys) {
            ComicCollectOperationDBean dbean = collectOperationMap.get(key);
            if (dbean != null && 2 != dbean.syncStatus) {
                result.add(dbean);
            }
        }
        return result;
    }

    @Override
    public Flowable<List<ComicCollectOperationDBean>> observeCollectsNotSynced(String userId, int dbTypeNotSynced) {
        return collectFlowable(new ArrayList<>(collectOperationMap.values()))
                .map(new Function<List<ComicCollectOperationDBean>, List<ComicCollectOperationDBean>>() {
                    @Override
                    public List<ComicCollectOperationDBean> apply(List<ComicCollectOperationDBean> collects) throws Exception {
                        List<ComicCollectOperationDBean> result = new ArrayList<>();
                        if (isEmpty(collects)) {
                            return result;
                        }
                        for (ComicCollectOperationDBean dbean : collects) {
                            if (dbean != null && TextUtils.equals(userId, dbean.userId)
                                    && dbTypeNotSynced != dbean.syncStatus) {
                                result.add(dbean);
                            }
                        }
                        return result;
                    }
                });
    }

    @Override
    public Flowable<List<ComicCollectOperationDBean>> observeCollectsByComic(String userId, String comicId) {
        return collectFlowable(new ArrayList<>(collectOperationMap.values()))
                .map(new Function<List<ComicCollectOperationDBean>, List<ComicCollectOperationDBean>>() {
                    @Override
                    public List<ComicCollectOperationDBean> apply(List<ComicCollectOperationDBean> collects) throws Exception {
                        List<ComicCollectOperationDBean> list = new ArrayList<>();
                        if (isEmpty(collects)) {
                            return list;
                        }
                        for (ComicCollectOperationDBean dbean : collects) {
                            if (dbean != null
                                    && TextUtils.equals(userId, dbean.userId)
                                    && TextUtils.equals(comicId, dbean.id)
                                    && 2 != dbean.syncStatus) {
                                list.add(dbean);
                            }
                        }
                        return list;
                    }
                });
    }

    @Override
    public long insertLightningDetail(LightningDetailEntity detailEntity) {
        return 0;
    }

    @Override
    public long insertLightningCatalog(LightningCatalogEntity catalogEntity) {
        return 0;
    }

    @Override
    public List<LightningHistoryDBean> getLightningHistories() {
        return new ArrayList<>();
    }

    @Override
    public long insertLightningRecommend(LightningRecommendEntity recommendEntity) {
        return 0;
    }

    @Override
    public List<ComicDownloadEntity> getDownloadEntities(String eps) {
        return null;
    }

    @Override
    public void saveCacheTimestamp(CacheTimestamp timestamp) {

    }

    @Override
    public void saveCatalog(ComicCatalogDBean catalogDBeans) {

    }

    @Override
    public void saveCatalogDetail(
            ComicCatalogDBean comicCatalogDBean, List<ComicCatalogEpisodeDBean> episodeDBeans, List<ComicCatalogPictureDBean> pictureDBeans) {

    }

    @Override
    public void saveComicDetail(ComicDetailDBean comicDetailDBeans) {

    }

    @Override
    public void saveCatalogEpisodesAndPictures(List<ComicCatalogEpisodeDBean> episodeDBeans, List<ComicCatalogPictureDBean> pictureDBeans) {

    }

    @Override
    public List<ComicCatalogDBean> getCatalogs(String comicId) {
        return new ArrayList<>();
    }

    @Override
    public List<ComicCatalogEpisodeDBean> getCatalogEpisodes(String catalogId) {
        return new ArrayList<>();
    }

    @Override
    public List<ComicCatalogEpisodeDBean> queryCatalogEpisodes(String catalogId, int begin, int end) {
        return new ArrayList<>();
    }

    @Override
    public List<ComicCatalogEpisodeDBean> queryEpisodesByCatalog(String comicId, String epictionId) {
        return new ArrayList<>();
    }

    @Override
    public List<ComicCatalogPictureDBean> getCatalogPictures(String catalogId) {
        return new ArrayList<>();
    }

    @Override
    public List<ComicCatalogPictureDBean> getCatalogPicturesByIds(String comicId, List<String> episodeIds) {
        return new ArrayList<>();
    }

    @Override
    public List<ComicCatalogPictureDBean> queryCatalogPictures(String comicId, String episodeId) {
        return new ArrayList<>();
    }

    @Override
    public ComicDetailDBean getComicDetail(String comicId) {
        return null;
    }

    @Override
    public void removeComic(String comicId) {

    }

    @Override
    public void setLightningUpdateTime(String comicId, long updatetime) {

    }

    @Override
    public LightningCatalogEntity getLightningCatalog(String comicId, long updatetime) {
        return null;
    }

    @Override
    public void removeLightningCatalog(String comicId) {

    }

    @Override
    public void removeLightningDetails(List<String> stringList) {

    }

    @Override
    public LightningDetailEntity getLightningDetail(String lightningId, long updatetime) {
        return null;
    }

    @Override
    public List<String> getLightningIds(String lightningId) {
        return null;
    }

    @Override
    public void removeLightningCatalogIds(List<String> strings) {

    }

    @Override
    public LightningRecommendEntity getLightningRecommend(String comicId, long updatetime) {
        return null;
    }

    @Override
    public long getLightningTime(String lightningId) {
        return -1;
    }

    @Override
    public void removeLightningRecommends(List<String> strings) {

    }

    @Override
    public void removeDownloadEntities(List<String> strings) {

    }

    @Override
    public void removeLightningIds(List<String> strings) {

    }

    @Override
    public void saveDownloadEntities(List<ComicDownloadEntity> bean) {

    }

    @Override
    public void clearLightningCache() {

    }

    @Override
    public void clearLightningCatalogs() {

    }
}
