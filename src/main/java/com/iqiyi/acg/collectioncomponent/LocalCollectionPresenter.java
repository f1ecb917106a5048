/*
 * Serves bookshelf data for the logged-out state from the local comic database, where those rows
 * are stored under user id "0". Reads and writes go straight to the DAO from
 * CartoonDatabaseManager. Reading progress is fetched synchronously from the history component
 * through March executeAndGet and copied into the matching collection rows, bumping their opTime.
 * Batch removal by book ids returns false, and clearing update flags does nothing.
 */
package com.iqiyi.acg.collectioncomponent;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.collectioncomponent.bookshelf.AcgCollectionView;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LocalCollectionPresenter extends AbsAcgCollectionPresenter {

    private Disposable disposable;

    LocalCollectionPresenter(Context context, String rPage) {
        super(context, rPage);
    }

    @Override
    public void onInit(AcgCollectionView root) {
        super.onInit(root);
    }

    /**
     * An empty id returns false. Otherwise every row returned by getCollectionsById(id) is
     * deleted, with no user filter in this call, and true is returned even when no row matched.
     */
    @Override
    boolean deleteCollection(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        List<ComicCollectOperationDBean> beans = CartoonDatabaseManager.getInstance().getComicDao()
                .getCollectionsById(id);
        CartoonDatabaseManager.getInstance().getComicDao().deleteCollections(beans);
        return true;
    }

    /**
     * Reads the rows stored for the logged-out user "0" in one synchronous call.
     */
    @Override
    List<ComicCollectOperationDBean> getCollectOperationDBeans() {
        return CartoonDatabaseManager.getInstance().getComicDao().getCollectionsByUser("0");
    }

    /**
     * sortType is not used; the stream observes user "0" rows. distinctUntilChanged treats two
     * lists as the same only when they have the same size and equal elements in the same order.
     * Example: [a, b] followed by [a, b] is dropped, but [b, a] is emitted.
     */
    @Override
    Observable<List<ComicCollectOperationDBean>> getCollection(int sortType) {
        if (disposable != null) {
            cancelPendingRequest();
        }
        return CartoonDatabaseManager.getInstance().getComicDao().observeCollections("0", 2)
                .distinctUntilChanged(
                        (last, current) -> {
                            if (last.size() != current.size()) {
                                return false;
                            }
                            for (int i = 0; i < last.size(); ++i) {
                                if (!last.get(i).equals(current.get(i))) {
                                    return false;
                                }
                            }
                            return true;
                        })
                .toObservable();
    }

    /**
     * Pending work is cancelled before the base class releases its own state.
     */
    @Override
    public void onRelease() {
        cancelPendingRequest();
        super.onRelease();
    }

    /**
     * Returns false when the DAO is missing or bookId is empty; otherwise it scans every "0" row
     * for a matching id.
     */
    @Override
    boolean queryCollected(String bookId) {
        if (CartoonDatabaseManager.getInstance().getComicDao() == null || TextUtils.isEmpty(bookId)) {
            return false;
        }
        List<ComicCollectOperationDBean> data = CartoonDatabaseManager.getInstance().getComicDao().getCollectionsByUser(
                "0");
        for (ComicCollectOperationDBean item : data) {
            if (TextUtils.equals(bookId, item.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads all collection rows and the full history map. Rows whose progress differs from history
     * get the four progress fields copied and opTime set to now, and are then written in one
     * batch. If either source is empty, the method returns early and the LiveData is not touched.
     */
    @Override
    void updateLocalHistory() {
        List<ComicCollectOperationDBean> collects = CartoonDatabaseManager.getInstance().getComicDao().getAllCollections();
        if (CollectionUtils.isEmpty(collects)) {
            return;
        }
        // Blocks the calling thread until the history component answers; the result is cast to a
        // map keyed by its own ids.
        Map<String, AcgHistoryItemData> historys = (Map<String, AcgHistoryItemData>) March.newRequest("AcgHistoryComponent",
                mContext,
                "ACTION_QUERY_LIST")
                .build()
                .executeAndGet();
        if (CollectionUtils.isEmpty(historys)) {
            return;
        }
        // History is re-indexed by comicId, skipping entries with no current chapter, so an empty
        // history entry cannot clear a row's progress; a later entry with the same comicId
        // replaces an earlier one.
        Map<String, AcgHistoryItemData> temp = new HashMap<>();
        for (AcgHistoryItemData history : historys.values()) {
            if (!TextUtils.isEmpty(history.currentChapterId)) {
                temp.put(history.comicId, history);
            }
        }
        List<ComicCollectOperationDBean> updates = new ArrayList<>();
        Map<String, ComicCollectOperationDBean> updateLive = new HashMap<>();
        // 根据历史记录，更新本地收藏中的阅读状态
        for (ComicCollectOperationDBean collect : collects) {
            AcgHistoryItemData history = temp.get(collect.id);
            if (history != null) {
                if (!TextUtils.equals(collect.currentEpisodeId, history.currentChapterId) ||
                        !TextUtils.equals(collect.currentEpisodeTitle, history.currentChapterTitle) ||
                        collect.readImageIndex != history.readImageIndex ||
                        !TextUtils.equals(collect.lastChapterTitle, history.latestChapterTitle)) {
                    collect.currentEpisodeId = history.currentChapterId;
                    collect.currentEpisodeTitle = history.currentChapterTitle;
                    collect.lastChapterTitle = history.latestChapterTitle;
                    collect.readImageIndex = history.readImageIndex;
                    collect.opTime = System.currentTimeMillis();
                    updates.add(collect);
                    updateLive.put(collect.id, collect);
                }
            }
        }
        if (!CollectionUtils.isEmpty(updates)) {
            CartoonDatabaseManager.getInstance().getComicDao().updateCollections(updates);
        }
        // Published even when no row changed, in which case observers receive an empty map.
        updateLocaleLivedata(updateLive);
    }

    /**
     * An empty id returns at once. Progress fields are copied only when a history record exists
     * and differs; opTime is raised to now for every row, and all matched rows are written back
     * even if nothing else changed.
     */
    @Override
    void updateOptime(String volumeId) {
        if(TextUtils.isEmpty(volumeId)){
            return;
        }
        // A synchronous lookup of one history record by volumeId; it may be null, and then only
        // opTime is updated below.
        AcgHistoryItemData data = (AcgHistoryItemData) March.newRequest("AcgHistoryComponent",
                AppGlobals.appContext,
                "ACTION_QUERY")
                .extra("extra", volumeId)
                .build()
                .executeAndGet();
        List<ComicCollectOperationDBean> lists =  CartoonDatabaseManager.getInstance().getComicDao().getCollectionsByUserAndId("0", volumeId);
        if(CollectionUtils.isEmpty(lists)) return;
        long time = System.currentTimeMillis();
        for(ComicCollectOperationDBean collect : lists){
            if(collect == null){
                continue;
            }
            if(data != null &&(!TextUtils.equals(collect.currentEpisodeId, data.currentChapterId) ||
                    !TextUtils.equals(collect.currentEpisodeTitle, data.currentChapterTitle) ||
                    collect.readImageIndex != data.readImageIndex ||
                    !TextUtils.equals(collect.lastChapterTitle, data.latestChapterTitle))){
                collect.currentEpisodeId = data.currentChapterId;
                collect.currentEpisodeTitle = data.currentChapterTitle;
                collect.lastChapterTitle = data.latestChapterTitle;
                collect.readImageIndex = data.readImageIndex;
            }
            if(collect.opTime < time){
                collect.opTime = time;
            }
        }
        CartoonDatabaseManager.getInstance().getComicDao().updateCollections(lists);
    }

    /**
     * Cancels through the base class helper and then nulls the field, so a second call has nothing
     * left to cancel.
     */
    private void cancelPendingRequest() {
        cancelDisposable(disposable);
        disposable = null;
    }

    /**
     * The logged-out store has no batch removal; this always reports failure.
     */
    @Override
    boolean removeByBookIds(List<String> comicIds) {
        return false;
    }

    @Override
    void clearUpdate(String bookId) {
    }
}
