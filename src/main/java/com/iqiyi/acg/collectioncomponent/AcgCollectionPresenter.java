/*
 * Keeps a user's comic collection in step with the server: local add and delete operations are
 * saved to the database first and then sent to the server, and the server's list replaces the
 * in-memory one on each fetch. When the view is initialised, a background job runs for a
 * logged-in, online user. It moves collections made while logged out to that user, pushes pending
 * local operations, and retries deletions that never reached the server. A latch makes
 * fetchCollection wait for that job before it pulls the server list. Cached entries are then
 * merged with reading history and "new episode" flags, and everything is saved back to the
 * database.
 */
package com.iqiyi.acg.collectioncomponent;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectUpdateDBean;
import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.collectioncomponent.bookshelf.AcgCollectionView;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.AcgCollectionApi;
import com.iqiyi.dataloader.beans.collection.AcgCollectionPullBean;
import com.iqiyi.dataloader.beans.collection.AcgCollectionServerBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Subscription;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 收藏列表：登录后同步本地离线操作，并以服务器列表为准
 */
class AcgCollectionPresenter extends AbsAcgCollectionPresenter {
    /**
     * In-memory collection keyed by comic id, shared by every method here; after fetchCollection
     * its iteration order is the server's order, and all snapshots handed out are copies of its
     * values.
     */
    Map<String, ComicCollectOperationDBean> collectionMap = new LinkedHashMap<>();
    /**
     * Rows that init still has to push to the server in one batch; cleared only after a successful
     * push.
     */
    private List<ComicCollectOperationDBean> mLocalData4Push = new ArrayList<>();
    /**
     * Per-comic "new episode" tracking keyed by comic id, loaded from the database during init and
     * saved after each fetch; guarded by the presenter's monitor together with collectionMap.
     */
    private Map<String, ComicCollectUpdateDBean> updateMap = new HashMap<>();

    private Subscription subscription;
    private Disposable mQueryDisposable;
    private Disposable mCollectDisposable;
    Disposable mCollectionDisposable;
    private Disposable mInitDisposable;
    /**
     * Created when init subscribes and counted down when init completes or fails; fetchCollection
     * waits on it and then sets it to null.
     */
    private CountDownLatch initLatch;

    AcgCollectionPresenter(Context context, String eventHandlerName) {
        super(context, eventHandlerName);
    }

    private void cancelInitDisposable() {
        cancelDisposable(mInitDisposable);
        mInitDisposable = null;
    }

    private void startInit() {
        createInitObservable().compose(RxTransformers.<Boolean>asyncTransformer())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mInitDisposable = d;
                        // The latch exists from the moment the init job is subscribed, so a fetch
                        // started right after onInit sees it and waits.
                        initLatch = new CountDownLatch(1);
                    }

                    @Override
                    public void onNext(Boolean success) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors still release the latch, otherwise a waiting fetch would block
                        // for the full 10 second timeout.
                        cancelInitDisposable();
                        if (initLatch != null) {
                            initLatch.countDown();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (initLatch != null) {
                            initLatch.countDown();
                        }
                        cancelInitDisposable();
                    }
                });
    }

    private Observable<Boolean> createInitObservable() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // Logged-out or offline users skip the whole sync and emit false, which still
                // completes the job and releases the latch.
                if (!UserInfoModule.isLogin() || !NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
                    emitter.onNext(false);
                    emitter.onComplete();
                    return;
                }
                if (emitter.isDisposed()) {
                    return;
                }
                final String newUserId = UserInfoModule.getUserId();
                // Passes the new user id together with "0" to the DAO, before any logged-out rows
                // are moved to this user.
                clearUserData(newUserId);

                if (emitter.isDisposed()) {
                    return;
                }

                // This must run before loadPendingOperations, because it replaces the
                // mLocalData4Push list, and rows added to the old list would then be dropped.
                refreshPendingOperations(newUserId);
                loadPendingOperations(newUserId);

                boolean pushed = true;
                // An empty list counts as pushed; on failure the list is kept and not cleared.
                if (mLocalData4Push.size() > 0 && !pushCollections(mApiAcgCollection, mLocalData4Push)) {
                    pushed = false;
                }

                if (pushed) {
                    mLocalData4Push.clear();
                }

                // The update map is filled only after pushing, from the rows that are stored in
                // the database at that point.
                List<ComicCollectUpdateDBean> udpatelist = CartoonDatabaseManager.getInstance().getComicDao().getCollectUpdates();
                for (ComicCollectUpdateDBean dbean : udpatelist) {
                    updateMap.put(dbean.comicId, dbean);
                }
                emitter.onNext(true);
                emitter.onComplete();
            }
        });

    }

    @Override
    boolean queryCollected(String bookId) {
        boolean isCollected = false;
        if (TextUtils.isEmpty(bookId)) {
            return false;
        }
        Response<AcgCollectionServerBean<Integer>> response = null;
        try {
            response = mApiAcgCollection.getCollectStatus(AcgHttpUtil.getCommonParams(), UserInfoModule.getUserId(), bookId).execute();
        } catch (Exception e) {
            e.printStackTrace();
            AcgLog2.logThrowable(e);
        }

        if (null != response && null != response.body() && response.isSuccessful() &&
                "A00000".equals(response.body().code)) {
            isCollected = response.body().data == 1;
        }

        return isCollected;
    }

    @Override
    public boolean addCollection(ComicCollectOperationDBean dbean) {
        if (null == dbean) {
            return false;
        }
        boolean ret;
        ret = super.addCollection(dbean);
        if (ret) {
            collectionMap.put(dbean.id, dbean);
        }
        if (!NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
            return false;
        }
        ret = false;
        String userId = dbean.userId;
        String id = dbean.id;
        String type = dbean.type;
        String jsonType = "";

        int stype = -1;
        // Maps the local type to the server's type code: "0"→"2", "1"→"1", "2"→"3", "3"→"4". For
        // example type "2" becomes stype 2 and then jsonType "3"; any other type is sent as an
        // empty string.
        switch (type) {
            case "0":
                stype = 0;
                break;
            case "1":
                stype = 1;
                break;
            case "2":
                stype = 2;
                break;
            case "3":
                stype = 3;
                break;
        }
        switch (stype) {
            case 0:
                jsonType = "2";
                break;
            case 1:
                jsonType = "1";
                break;
            case 2:
                jsonType = "3";
                break;
            case 3:
                jsonType = "4";
                break;
        }

        Response<AcgCollectionServerBean> response = null;
        try {
            Call<AcgCollectionServerBean> myCollect = mApiAcgCollection.addCollect(AcgHttpUtil.getCommonParams(), userId, id, jsonType);
            response = myCollect.execute();
        } catch (Exception e) {
            AcgLog2.logThrowable(e);
        }

        if (null != response && null != response.body() && response.isSuccessful() &&
                "A00000".equals(response.body().code)) {
            ret = true;
        }

        return ret;
    }


    @Override
    void clearUpdate(final String bookId) {
        Schedulers.io().scheduleDirect(() -> {
            synchronized (AcgCollectionPresenter.this) {
                ComicCollectUpdateDBean uBean = updateMap.get(bookId);
                if (null != uBean) {
                    uBean.showNew = false;
                    CartoonDatabaseManager.getInstance().getComicDao().saveCollectUpdate(uBean);
                }
                ComicCollectOperationDBean dBean = collectionMap.get(bookId);
                if (null != dBean) {
                    dBean.showNew = false;
                }
            }
        });
    }

    @Override
    public boolean deleteCollection(String id) {
        boolean ret = true;
        if (TextUtils.isEmpty(id)) {
            return false;
        }

        List<ComicCollectOperationDBean> all = CartoonDatabaseManager.getInstance().getComicDao().getCollectionsByComicId(id);
        List<ComicCollectOperationDBean> delete = new ArrayList<>();
        ComicCollectOperationDBean hDb = null;
        for (ComicCollectOperationDBean dbean : all) {
            if (null == dbean) {
                continue;
            }
            dbean.syncStatus = 2;
            delete.add(dbean);
            // The last non-null row is kept, so its serverId is the one sent to the server.
            hDb = dbean;
        }
        if (!CollectionUtils.isEmpty(delete)) {
            CartoonDatabaseManager.getInstance().getComicDao().updateCollections(delete);
        }
        if (!NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
            return false;
        }
        ret = false;
        if (null == hDb) {
            hDb = collectionMap.get(id);
        }
        // Without a serverId no request is sent and the method returns false; the rows stay marked
        // for deletion.
        if (null != hDb && !TextUtils.isEmpty(hDb.serverId)) {
            Response<AcgCollectionServerBean> response = null;
            try {
                Call<AcgCollectionServerBean> removeCollect = mApiAcgCollection.removeCollect(AcgHttpUtil.getCommonParams(), hDb.serverId);
                response = removeCollect.execute();
                if (null != response && null != response.body() && response.isSuccessful()
                        && "A00000".equals(response.body().code)) {
                    ret = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                AcgLog2.logThrowable(e);
            }
            if (ret) {
                collectionMap.remove(id);
                if (delete.size() > 0) {
                    CartoonDatabaseManager.getInstance().getComicDao().deleteCollections(delete);
                }
            }
        }
        return ret;
    }

    @Override
    boolean removeByBookIds(List<String> bookIds) {
        boolean ret = false;
        if (CollectionUtils.isEmpty(bookIds)) {
            return false;
        }
        List<ComicCollectOperationDBean> all = CartoonDatabaseManager.getInstance().getComicDao().getAllCollections();
        List<ComicCollectOperationDBean> delete = new ArrayList<>();
        for (ComicCollectOperationDBean dbean : all) {
            if (null == dbean || !bookIds.contains(dbean.id)) {
                continue;
            }
            dbean.syncStatus = 2;
            delete.add(dbean);
        }
        if (!CollectionUtils.isEmpty(delete)) {
            CartoonDatabaseManager.getInstance().getComicDao().updateCollections(delete);
        }
        if (!NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
            return false;
        }
        try {
            Response<AcgCollectionServerBean> response =
                    mApiAcgCollection.removeCollectByBookIds(AcgHttpUtil.getCommonParams(), bookIds).execute();
            if (null != response && null != response.body() && response.isSuccessful()
                    && TextUtils.equals("A00000", response.body().code)) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AcgLog2.logThrowable(e);
        }
        if (ret && delete.size() > 0) {
            for (ComicCollectOperationDBean dbean : delete) {
                collectionMap.remove(dbean.id);
            }
            CartoonDatabaseManager.getInstance().getComicDao().deleteCollections(delete);
        }
        return ret;
    }

    @Override
    List<ComicCollectOperationDBean> getCollectOperationDBeans() {
        if (collectionMap == null) {
            return new ArrayList<>();
        }
        // Returns a copy in map order, so callers can change the list without touching the cache.
        return new ArrayList<>(collectionMap.values());
    }

    @Override
    Observable<List<ComicCollectOperationDBean>> getCollection(int sortType) {
        // Cancels any fetch still running, so that only the latest request merges into
        // collectionMap.
        if (RxUtils.isNotDisposed(mCollectionDisposable)) {
            cancelDisposable(mCollectionDisposable);
        }
        if (NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
            // The fetch runs synchronously on the thread that subscribes to the returned
            // observable. After the merge, a snapshot of the cache is emitted in onNext.
            return Observable.create(emitter -> fetchCollection(sortType).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    mCollectionDisposable = d;
                }

                @Override
                public void onNext(Boolean success) {
                    emitter.onNext(new ArrayList<>(collectionMap.values()));
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                    emitter.onError(e);
                    cancelDisposable(mCollectionDisposable);
                }

                @Override
                public void onComplete() {
                    cancelDisposable(mCollectionDisposable);
                    emitter.onComplete();
                }
            }));
        }
        // When offline, the current cache is emitted as is, which is empty until a fetch has
        // filled it.
        return Observable.<List<ComicCollectOperationDBean>>just(new ArrayList<>(collectionMap.values()));
    }

    @Override
    void updateLocalHistory() {
        if (CollectionUtils.isEmpty(collectionMap)) {
            return;
        }
        Object o = March.newRequest("AcgHistoryComponent", mContext, "ACTION_QUERY_LIST")
                .build().getResult();
        Map<String, AcgHistoryItemData> map = (Map<String, AcgHistoryItemData>) o;
        if (CollectionUtils.isEmpty(map)) {
            return;
        }
        Map<String, ComicCollectOperationDBean> updateCols = new HashMap<>();
        ComicCollectOperationDBean dbean;
        for (AcgHistoryItemData itemData : map.values()) {
            if (itemData == null || TextUtils.isEmpty(itemData.currentChapterId)) {
                continue;
            }
            dbean = collectionMap.get(itemData.comicId);
            if (null == dbean) {
                continue;
            }
            if (!TextUtils.equals(dbean.currentEpisodeId, itemData.currentChapterId)
                    || !TextUtils.equals(dbean.currentEpisodeTitle, itemData.currentChapterTitle)
                    || dbean.readImageIndex != itemData.readImageIndex) {
                dbean.currentEpisodeId = itemData.currentChapterId;
                dbean.currentEpisodeTitle = itemData.currentChapterTitle;
                dbean.readImageIndex = itemData.readImageIndex;
                dbean.opTime = System.currentTimeMillis();
                updateCols.put(dbean.id, dbean);
            }
        }
        updateLocaleLivedata(updateCols);
    }

    @Override
    void updateOptime(String id) {
        if (TextUtils.isEmpty(id) || CollectionUtils.isEmpty(collectionMap)) {
            return;
        }
        ComicCollectOperationDBean dbean = collectionMap.get(id);
        if (null == dbean) {
            return;
        }
        long optime = System.currentTimeMillis();
        updateHistoryFields(id, optime);
        saveOpTime(id, optime);
    }

    private void updateHistoryFields(final String id, final long optime) {
        // Unlike updateLocalHistory, this also copies the latest chapter title when any of the
        // four fields differs from the history record.
        AcgHistoryItemData itemData = (AcgHistoryItemData) March.newRequest("AcgHistoryComponent", AppGlobals.appContext, "ACTION_QUERY")
                .extra("extra", id).build().getResult();
        ComicCollectOperationDBean dbean = collectionMap.get(id);
        if (null != itemData && (!TextUtils.equals(dbean.currentEpisodeId, itemData.currentChapterId) ||
                !TextUtils.equals(dbean.currentEpisodeTitle, itemData.currentChapterTitle) ||
                dbean.readImageIndex != itemData.readImageIndex ||
                !TextUtils.equals(dbean.lastChapterTitle, itemData.latestChapterTitle))) {
            dbean.currentEpisodeId = itemData.currentChapterId;
            dbean.currentEpisodeTitle = itemData.currentChapterTitle;
            dbean.lastChapterTitle = itemData.latestChapterTitle;
            dbean.readImageIndex = itemData.readImageIndex;
        }
        // opTime only moves forward: a stored 1000 with optime 900 stays 1000.
        if (dbean.opTime < optime) {
            dbean.opTime = optime;
        }
    }

    private void saveOpTime(String bookId, long time) {
        // Reads the current user's rows for this book; the whole list is saved, even rows whose
        // time did not change.
        List<ComicCollectOperationDBean> dbeans = CartoonDatabaseManager.getInstance().getComicDao().getCollections(UserInfoModule.getUserId(), bookId);
        if (CollectionUtils.isEmpty(dbeans)) {
            return;
        }
        for (ComicCollectOperationDBean dBean : dbeans) {
            if (dBean == null) {
                continue;
            }
            if (dBean.opTime < time) {
                dBean.opTime = time;
            }
        }
        CartoonDatabaseManager.getInstance().getComicDao().saveCollections(dbeans);
    }

    private void cancelQueryDisposable() {
        cancelDisposable(mQueryDisposable);
        mQueryDisposable = null;
    }

    private void cancelCollectDisposable() {
        cancelDisposable(mCollectDisposable);
        mCollectDisposable = null;
    }

    private void loadPendingOperations(String userId) {
        // Splits the user's rows by syncStatus. Status 2 rows go to the deletion sync, status 0
        // rows are left alone, and any other status is queued for pushing.
        List<ComicCollectOperationDBean> dbColsList = CartoonDatabaseManager.getInstance().getComicDao().getCollectionsOfUser(userId);
        List<ComicCollectOperationDBean> all = new ArrayList<>();
        for (int i = 0, len = dbColsList.size(); i < len; i++) {
            ComicCollectOperationDBean dbean = dbColsList.get(i);
            if (dbean.syncStatus == 2) {
                all.add(dbean);
            } else if (dbean.syncStatus != 0) {
                mLocalData4Push.add(dbean);
            }
        }
        // All sync statuses are reset to 0 only when the deletions were handled without a failed
        // server request.
        if (syncDeletedItems(all)) {
            CartoonDatabaseManager.getInstance().getComicDao().resetSyncStatus(0);
        }
    }

    private void clearUserData(final String userId) {
        String[] params = new String[]{userId, "0"};
        CartoonDatabaseManager.getInstance().getComicDao().clearCollections(params);
    }

    /**
     * @param src 删除的漫画
     * @return 是否删除成功
     */
    private boolean syncDeletedItems(List<ComicCollectOperationDBean> src) {
        boolean ret = true;
        // An empty input counts as success.
        if (CollectionUtils.isEmpty(src)) {
            return ret;
        }
        List<ComicCollectOperationDBean> pending = new ArrayList<>();

        for (int i = 0, len = src.size(); i < len; i++) {
            ComicCollectOperationDBean dbean = src.get(i);
            // Rows without a serverId are not sent; they are removed locally by the status-2
            // delete below.
            if (!TextUtils.isEmpty(dbean.serverId)) {
                pending.add(dbean);
            }
        }
        if (!CollectionUtils.isEmpty(src)) {
            if (!removeServerCollections(pending)) {
                ret = false;
            }
        }
        if (ret) {
            // Deletes every status-2 row, including those that were never sent because they had no
            // serverId.
            CartoonDatabaseManager.getInstance().getComicDao().deleteCollectionsBySyncStatus(2);
        }
        return ret;
    }

    /**
     * 根据 _ids 删除 服务器漫画收藏
     *
     * @return 是否删除成功，true则空列表认为成功。false则请求服务器失败
     */
    private boolean removeServerCollections(List<ComicCollectOperationDBean> src) {
        // Sends every serverId in one request; an empty list returns true without any request.
        boolean ret = true;
        if (CollectionUtils.isEmpty(src)) {
            return ret;
        }
        Response<AcgCollectionServerBean> response = null;
        StringBuilder argId = new StringBuilder();

        for (int i = 0; i < src.size(); i++) {
            argId.append(src.get(i).serverId).append(",");
        }
        // Removes the trailing comma, so serverIds "a1" and "b2" become "a1,b2". The early return
        // guarantees there is at least one character here.
        argId.deleteCharAt(argId.length() - 1);
        String ids = argId + "";
        try {
            Call<AcgCollectionServerBean> removeCollects = mApiAcgCollection.removeCollect(AcgHttpUtil.getCommonParams(), ids);
            response = removeCollects.execute();
        } catch (Exception e) {
            AcgLog2.logThrowable(e);
        }

        if (!(null != response && null != response.body() && response.isSuccessful() &&
                "A00000".equals(response.body().code))) {
            ret = false;
        }

        return ret;
    }

    private HashMap<String, ComicHistoryOperationDBean> getHistoryMap() {
        // Rows stored under user "0" are read when nobody is logged in.
        String userId = UserInfoModule.isLogin() ? UserInfoModule.getUserId() : "0";
        List<ComicHistoryOperationDBean> src = CartoonDatabaseManager.getInstance().getComicDao().getHistoriesOfUser(userId);
        HashMap<String, ComicHistoryOperationDBean> dest = new HashMap<>();
        if (CollectionUtils.isEmpty(src)) {
            return dest;
        } else {
            for (ComicHistoryOperationDBean db : src) {
                // If two rows share a comicId, the later one in the list wins.
                dest.put(db.comicId, db);
            }
        }
        return dest;
    }

    /**
     * 获取服务器列表，写入到用户收藏数据库
     */
    private synchronized Observable<Boolean> fetchCollection(final int sortType) {

        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    if (null != initLatch) {
                        // The result of await is ignored, so after the 10 second timeout the fetch
                        // goes on even if init has not finished.
                        initLatch.await(10, TimeUnit.SECONDS);
                    }
                } catch (Exception e) {
                    AcgLog2.warn("AcgCollectionPresenter", "AcgCollectionPresenter getCollection Exception=" + e);
                }
                // Set to null so that later fetches do not wait again.
                initLatch = null;
                HashMap<String, ComicHistoryOperationDBean> map = getHistoryMap();
                List<AcgCollectionPullBean> pull = pullCollections(sortType);
                List<ComicCollectOperationDBean> coped = CollectionUtils.map(pull, AbsAcgCollectionPresenter::toCollectionDBean);
                synchronized (AcgCollectionPresenter.this) {
                    if (null == collectionMap) {
                        collectionMap = new HashMap<>();
                    }
                    Map<String, ComicCollectOperationDBean> newMap = new LinkedHashMap<>();

                    for (ComicCollectOperationDBean dBean : coped) {
                        if (null == dBean) {
                            continue;
                        }
                        ComicCollectUpdateDBean uBean;
                        if (updateMap.containsKey(dBean.id)) {
                            uBean = updateMap.get(dBean.id);
                            // The flag is sticky: it turns true when the server's latest episode
                            // differs from the stored one (stored "e5", server "e6"), and it stays
                            // true until clearUpdate resets it.
                            uBean.showNew = uBean.showNew || !TextUtils.equals(uBean.latestEpisodeId, dBean.latestEpisodeId);
                            uBean.latestEpisodeId = dBean.latestEpisodeId;
                        } else {
                            uBean = new ComicCollectUpdateDBean(dBean.id, dBean.latestEpisodeId, false);
                            updateMap.put(dBean.id, uBean);
                        }
                        dBean.showNew = uBean.showNew;
                        ComicCollectOperationDBean dBeanOld = collectionMap.get(dBean.id);
                        // New entries, and entries that are pending deletion, take their reading
                        // position from the local history table; existing entries keep the
                        // position already in the cache.
                        if (dBeanOld == null || dBeanOld.syncStatus == 2) {
                            ComicHistoryOperationDBean histoypd = map.get(dBean.id);
                            if (histoypd != null) {
                                dBean.currentEpisodeId = histoypd.currentChapterId;
                                dBean.currentEpisodeTitle = histoypd.currentChapterTitle;
                                dBean.readImageIndex = histoypd.readImageIndex;
                            }
                        } else {
                            dBean.currentEpisodeId = dBeanOld.currentEpisodeId;
                            dBean.currentEpisodeTitle = dBeanOld.currentEpisodeTitle;
                            dBean.readImageIndex = dBeanOld.readImageIndex;

                        }
                        if (null != map && map.containsKey(dBean.id)) {
                            ComicHistoryOperationDBean hBean = map.get(dBean.id);
                            if (null != hBean) {
                                dBean.recordTime = hBean.recordTime;
                            }
                        }

                        newMap.put(dBean.id, dBean);
                    }
                    // The map is cleared and refilled in place rather than replaced. Comics that
                    // the server no longer returns disappear from the cache.
                    collectionMap.clear();
                    collectionMap.putAll(newMap);
                }

                // Subscribers take their snapshot in onNext, so the list is emitted before the
                // database writes below finish.
                emitter.onNext(true);
                //每次获取都保存一份收藏列表
                CartoonDatabaseManager.getInstance().getComicDao().saveCollections(new ArrayList<>(collectionMap.values()));
                CartoonDatabaseManager.getInstance().getComicDao().saveCollectUpdates(new ArrayList<>(updateMap.values()));
                emitter.onComplete();
            }
        });

    }

    /**
     * 上传用户的最新记录
     *
     * @return 是否全部上传成功
     */
    private boolean pushCollections(AcgCollectionApi apiUserCollection, List<ComicCollectOperationDBean> dbeans) {
        boolean ret = true;
        if (CollectionUtils.isEmpty(dbeans)) {
            return ret;
        }

        Response<AcgCollectionServerBean> response = null;
        try {
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                    JsonUtils.toJson(CollectionUtils.map(dbeans, AbsAcgCollectionPresenter::toPushCollectionBean)));
            Call<AcgCollectionServerBean> multiAddCollect = apiUserCollection.multiAddCollect(AcgHttpUtil.getCommonParams(), requestBody);
            response = multiAddCollect.execute();

            if (null != response && null != response.body() && response.isSuccessful() &&
                    "A00000".equals(response.body().code)) {
                ret = true;
            } else {
                ret = false;
            }

        } catch (Exception e) {
            ret = false;
            AcgLog2.logThrowable(e);
        }

        return ret;
    }

    private synchronized List<AcgCollectionPullBean> pullCollections(int sortType) {
        Map<String, String> queries = AcgHttpUtil.getCommonParams();
        // Sort order is sent only for logged-in users.
        queries.put("business", SupportedTypes.getSupportedTypes());
        if (UserInfoModule.isLogin()) {
            queries.put("sort", sortType + "");
        }
        List<AcgCollectionPullBean> proxy = new ArrayList<>();
        int page = 1;
        boolean hasNext = false;
        do {
            queries.put("page", page + "");
            Call<AcgCollectionServerBean<List<AcgCollectionPullBean>>> pullCall =
                    mApiAcgCollection.getCollectList(queries);
            Response<AcgCollectionServerBean<List<AcgCollectionPullBean>>> response = null;
            List<AcgCollectionPullBean> data = null;
            try {
                response = pullCall.execute();
            } catch (Exception e) {
                AcgLog2.logThrowable(e);
            }

            if (null != response && response.isSuccessful() &&
                    null != response.body() && "A00000".equals(response.body().code)) {
                data = response.body().data;
                if (null != data) {
                    proxy.addAll(data);
                }
                // A page with at least 20 items means there is another page. The test is made
                // before the page number goes up, so page 200 can still lead to page 201, and at
                // most 201 pages are requested.
                hasNext = null != data && data.size() >= 20 && page <= 200;
                if (hasNext) {
                    page++;
                }
            } else {
                // A failed request ends the loop, and the items collected so far are returned;
                // fetchCollection rebuilds the cache from that partial or empty list.
                hasNext = false;
            }
            AcgLog2.warn("AcgCollectionPresenter",
                    "pullNewCollections:page = " + (page - 1) + (null == data ? " data = null" : data.size()));
        }
        while (hasNext);
        return proxy;
    }

    @Override
    public void onInit(AcgCollectionView view) {
        super.onInit(view);
        // The sync job starts only after the base class has attached the view.
        startInit();
    }

    private void cancelSubscriptionState() {
        cancelSubscription(subscription);
        subscription = null;
    }

    @Override
    public void onRelease() {
        cancelSubscriptionState();
        cancelQueryDisposable();
        cancelCollectDisposable();
        cancelInitDisposable();
        super.onRelease();
    }

    private void refreshPendingOperations(String userId) {
        // If there are rows stored under user "0", they are reset and read into the push list,
        // then moved to the logged-in user, so init uploads them as that user's collections.
        long count = CartoonDatabaseManager.getInstance().getComicDao().countCollectionsOfUser("0");
        if (count > 0) {
            CartoonDatabaseManager.getInstance().getComicDao().resetUserCollections("0");
            mLocalData4Push = CartoonDatabaseManager.getInstance().getComicDao().getCollectionsOfUser("0");
            CartoonDatabaseManager.getInstance().getComicDao().moveCollectionsToUser(userId);
        }
    }
}
