/*
 * Keeps the signed-in user's reading history in step between the local CartoonDao rows and the
 * server's HistoryApi, and hands results to an AcgHistoryView. A sync run from
 * syncHistoryObservable first sends rows marked with syncStatus 2 for deletion on the server and
 * then pushes the other unsynced rows. Only after both succeed does it either restart community
 * paging or pull the server list and merge it into the local rows. loadMoreHistoryData pages
 * through community history, sharing currentPage and hasMore with the pull and with
 * resetLoadState. triggerObserve keeps a DAO Flowable open that re-sends the local list when it
 * changes, and onRelease cancels it and any running load.
 */
package com.iqiyi.acg.historycomponent;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.dao.CartoonDao;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.TypeCodeUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;

import io.reactivex.FlowableSubscriber;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.reactivestreams.Subscription;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Every server call here blocks through Call.execute, so each one runs inside an Observable.create
 * body or, for deletion, on Schedulers.io(), never directly in the calling method.
 */
class AcgHistoryPresenter extends AbsAcgHistoryPresenter {
    /**
     * Handle of the page load in flight. While it is set and not disposed, loadMoreHistoryData
     * ignores new requests, so only one page is fetched at a time.
     */
    private Disposable loadDisposable;
    /**
     * Subscription to the DAO's local history Flowable. Non-null means triggerObserve has already
     * subscribed, and cancelObserve sets it back to null.
     */
    private Subscription observeSubscription;

    /**
     * Volatile because the pull running inside the Observable body writes it and the observer
     * callbacks read it. It turns false once an accepted page response carries end, and
     * resetLoadState sets it back to true.
     */
    private volatile boolean hasMore = true;
    /**
     * Last community page that returned at least one feed. The value 0 means nothing has been
     * loaded yet, so the next request asks for page 1.
     */
    private volatile int currentPage = 0;

    AcgHistoryPresenter(Context context, boolean isCommunityHis, String businessType, boolean isSecretMode) {
        super(context, isCommunityHis, businessType, isSecretMode);
    }

    @Override
    protected void doDeleteHistories(@NonNull final CartoonDao cartoonDao, @NonNull final List<ComicHistoryOperationDBean> deleteList) {
        // The whole job runs on an io thread: the DAO writes and the blocking server delete happen
        // there, and only the view callback is posted to the main thread.
        Schedulers.io().scheduleDirect(() -> {
            // 1.更新删除状态
            for(ComicHistoryOperationDBean deleteBean : deleteList) {
                // The rows are marked before the server is asked. If the delete below fails, they
                // stay marked and syncHistoryObservable sends them again on its next run.
                deleteBean.syncStatus = 2;
            }

            // Which DAO call writes the marks depends on isCommunityHis: community rows go through
            // insertHistoryOperationList, all others through updateHistoryOperations.
            if(isCommunityHis()){
                cartoonDao.insertHistoryOperationList(deleteList);
            }else{
                cartoonDao.updateHistoryOperations(deleteList);
            }
            // The returned success flag is not used here. The view is told about the deletion
            // whether or not the server accepted it.
            syncDeletedHistories(mApiAcgHistory, cartoonDao, deleteList);

            MainThreadHandler.getInstance().post(() -> {
                // mAcgView is checked inside the posted task, since the view can be released
                // between posting and running.
                if (mAcgView != null) {
                    ((AcgHistoryView) mAcgView).onDeleteHistories(deleteList);
                }
            });
        });
    }

    /**
     * 加载下一页历史数据
     */
    @Override
    void loadMoreHistoryData(@NonNull Context context, @NonNull CartoonDao cartoonDao, @NonNull HistoryApi historyApi) {
        // A load still in flight makes this call do nothing. The guard lifts once onError or
        // onComplete passes the handle to cancelDisposable.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            return;
        }
        // Captured before the async work so the callbacks know whether this was a follow-up page.
        // For example, with currentPage 2 this asks for page 3 and the view gets loadMore true,
        // while a first load after resetLoadState gets false.
        final int pageNo = currentPage + 1;
        Observable.create((ObservableEmitter<List<ComicHistoryOperationDBean>> emitter) -> {
            if (emitter.isDisposed()) {
                return;
            }
            // Offline, onError hands the view an empty list together with the current hasMore.
            if (!NetUtils.isNetworkAvailable(mContext)) {
                emitter.onError(new Exception("network not available"));
                return;
            } else {
                // 2.拉取云端数据
                if(UserInfoModule.isLogin()){
                    List<AcgCommHistoryPullBean> commHistories = pullCommunityHistories(historyApi);
                    List<ComicHistoryOperationDBean> commHistoryDBeans = null;
                    // pullCommunityHistories returns null on failure and may return an empty list.
                    // Both cases end up as an empty list, so on this path the view is never given
                    // null.
                    if (!CollectionUtils.isEmpty(commHistories)){
                        commHistoryDBeans = CollectionUtils.transform(commHistories, AbsAcgHistoryPresenter::toCommHistoryDBean);
                    }
                    if (commHistoryDBeans == null){
                        commHistoryDBeans = new ArrayList<>();
                    }
                    emitter.onNext(commHistoryDBeans);
                }
                emitter.onComplete();
            }
        }).compose(RxUtils.asyncTransformer())
                .subscribe(new Observer<List<ComicHistoryOperationDBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadDisposable = d;
                    }

                    @Override
                    public void onNext(List<ComicHistoryOperationDBean> list) {
                        // Uses the four-argument overload with subType 4. hasMore is read here,
                        // after the pull has already updated it from the response.
                        if (mAcgView != null) {
                            ((AcgHistoryView) mAcgView).onGetHistories(list, pageNo > 1, hasMore, 4);
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        // The error path uses the three-argument overload with an empty list and
                        // keeps pageNo and hasMore as they were.
                        if (mAcgView != null) {
                            ((AcgHistoryView) mAcgView).onGetHistories(new ArrayList<>(), pageNo > 1, hasMore);
                        }
                        // 取消订阅
                        cancelDisposable(loadDisposable);
                    }

                    @Override
                    public void onComplete() {
                        // 取消订阅
                        cancelDisposable(loadDisposable);
                    }
                });
    }

    /**
     * 历史数据同步结束后，对View进行回调
     */
    @Override
    void onHistorySyncFinished(boolean success) {
        if (mAcgView != null) {
            ((AcgHistoryView) mAcgView).onSyncHistoryFinish(success);
        }
    }

    @Override
    public void onRelease() {
        // Both the local observation and any running page load are cancelled before the base class
        // releases, so neither stream keeps delivering afterwards.
        cancelObserve();
        cancelLoadDisposable();
        super.onRelease();
    }

    @Override
    void resetLoadState() {
        // Used before reloading community history from the start, so that the next
        // loadMoreHistoryData call asks for page 1.
        currentPage = 0;
        hasMore = true;
    }

    @Override
    Observable<Boolean> syncHistoryObservable(@NonNull final CartoonDao cartoonDao, @NonNull final HistoryApi historyApi) {
        // Emits at most one Boolean. It emits false when the server delete fails or the merge
        // fails, and true when the merge succeeds or the community reload has been started. If not
        // logged in or offline, it completes without a value, and it does the same when the push
        // fails.
        return Observable.create((ObservableEmitter<Boolean> emitter) -> {
            if (!UserInfoModule.isLogin() || !NetUtils.isNetworkAvailable(mContext)) {
                emitter.onComplete();
                return;
            }
            final String userId = UserInfoModule.getUserId();
            boolean syncSuccess = false;

            // isDisposed is checked between the blocking steps, so a disposed subscriber stops the
            // chain before the next server call or DAO write.
            if (emitter.isDisposed()) {
                return;
            }
            // 1.分离已删除的历史数据和本地新增的历史数据
            List<ComicHistoryOperationDBean> allDBeanList = cartoonDao.queryHistoryOperationsForUser(userId);
            List<ComicHistoryOperationDBean> hisDBeanList = new ArrayList<>();
            List<ComicHistoryOperationDBean> delDBeanList = new ArrayList<>();
            int size = allDBeanList.size();
            for (int i = 0; i < size; i++) {
                ComicHistoryOperationDBean historyBean = allDBeanList.get(i);
                // Rows with status 2 go to deletion, rows with status 0 are left out, and every
                // other status is pushed. For example, statuses [2, 0, 1] give one delete and one
                // push.
                if (historyBean.syncStatus == 2) {
                    delDBeanList.add(historyBean);
                } else if (historyBean.syncStatus != 0) {
                    hisDBeanList.add(historyBean);
                }
            }
            // 2.删除云端数据
            if (emitter.isDisposed()) {
                return;
            }
            // An empty delDBeanList counts as success, so the push still runs when nothing is
            // marked for deletion.
            boolean deleteSuccess = syncDeletedHistories(historyApi, cartoonDao, delDBeanList);
            if (emitter.isDisposed()) {
                return;
            }
            if (deleteSuccess) {
                // 3.同步本地历史数据到云端
                boolean pushSuccess = pushCommunityHistories(historyApi, cartoonDao, hisDBeanList);
                if (emitter.isDisposed()) {
                    return;
                }
                if (pushSuccess) {
                    // Community history is not merged locally. Paging restarts and the inherited
                    // loadMoreHistories is called, and syncSuccess is set true without waiting for
                    // that load to finish.
                    if(isCommunityHis()){
                        this.resetLoadState();
                        this.loadMoreHistories();
                        syncSuccess = true;
                    }else{ // 5.同步云端数据到本地
                        // 查询所有同步后的本地数据
                        List<ComicHistoryOperationDBean> selectList = cartoonDao.queryHistoryOperationsExcludingTypes(userId, TypeCodeUtils.SUPPORTED_TYPES);
                        syncSuccess = mergeServerHistories(historyApi, cartoonDao, selectList);
                    }
                    if (emitter.isDisposed()) {
                        return;
                    }
                    emitter.onNext(syncSuccess);
                }
            } else {
                emitter.onNext(false);
            }
            emitter.onComplete();
        });
    }

    @Override
    void triggerObserve(boolean observe, final CartoonDao cartoonDao) {
        if (observe) {
            // Only one local subscription exists at a time, and community history is never
            // observed this way.
            if (observeSubscription != null || this.isCommunityHis()) {
                return;
            }
            cartoonDao.queryHistoryOperations(UserInfoModule.getUserId(), 2, 150)
                    .distinctUntilChanged((List<ComicHistoryOperationDBean> previous, List<ComicHistoryOperationDBean> current) -> {
                        if (previous.size() != current.size()) {
                            return false;
                        } else {
                            for (int i = 0; i < previous.size(); i++) {
                                if (!previous.get(i).equals(current.get(i))) {
                                    return false;
                                }
                            }
                            return true;
                        }
                    })
                    .compose(RxUtils.asyncTransformer())
                    .subscribe(new FlowableSubscriber<List<ComicHistoryOperationDBean>>() {
                        @Override
                        public void onSubscribe(Subscription s) {
                            // Backpressure is handled by requesting one list at a time. onNext
                            // asks for the next one only after a view has received the current
                            // list.
                            observeSubscription = s;
                            if (observeSubscription != null) {
                                s.request(1L);
                            }
                        }

                        @Override
                        public void onNext(List<ComicHistoryOperationDBean> t) {
                            if (mAcgView != null) {
                                ((AcgHistoryView) mAcgView).onGetHistories(t, false, false);
                                if (observeSubscription != null) {
                                    observeSubscription.request(1L);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Error or completion clears observeSubscription, so a later
                            // triggerObserve(true) can subscribe again.
                            cancelObserve();
                        }

                        @Override
                        public void onComplete() {
                            cancelObserve();
                        }
                    });
        } else {
            cancelObserve();
        }
    }

    private boolean pushCommunityHistories(HistoryApi apiHistory, CartoonDao cartoonDao, List<ComicHistoryOperationDBean> hisDBeanList) {
        // An empty list counts as success and makes no request.
        if (CollectionUtils.isEmpty(hisDBeanList)) {
            return true;
        }

        boolean syncSuccess =  pushHistories(apiHistory, hisDBeanList);

        // Both DAO updates run only when the server accepted the push. On failure the rows keep
        // their status and are picked up for pushing on the next sync.
        if (syncSuccess) {
            cartoonDao.updateHistoryOperationsByBusiness(1, "5");
            cartoonDao.updateHistoryOperationsStatus(0);
        }
        return syncSuccess;
    }

    private boolean mergeServerHistories(HistoryApi apiHistory, CartoonDao cartoonDao, List<ComicHistoryOperationDBean> localData) {
        List<AcgHistoryPullBean> serverHistories = pullHistories(apiHistory);
        // An empty server list counts as success and writes nothing.
        if (serverHistories == null) {
            return false;
        }
        if (serverHistories.size() == 0) {
            return true;
        }
        List<ComicHistoryOperationDBean> beanList = CollectionUtils.transform(serverHistories, AbsAcgHistoryPresenter::toHistoryDBean);
        // 4.1 将本地不存在的云端数据直接插入到数据库中
        Set<String> localIdSet = new HashSet<>();
        for (int i = 0; i < localData.size(); i++) {
            localIdSet.add(localData.get(i).comicId);
        }
        Map<String, ComicHistoryOperationDBean> serverIdMap = new HashMap<>();
        List<ComicHistoryOperationDBean> newHistoryData = new ArrayList<>();
        for (int i = 0; i < beanList.size(); i++) {
            ComicHistoryOperationDBean dBean = beanList.get(i);
            serverIdMap.put(dBean.comicId, dBean);

            if (!localIdSet.contains(dBean.comicId)) {
                newHistoryData.add(dBean);
            }
        }
        cartoonDao.insertHistoryOperationsIgnoring(newHistoryData);

        // 4.2 使用服务器历史数据更新本地数据
        List<ComicHistoryOperationDBean> updateData = new ArrayList<>();
        for (int i = 0; i < localData.size(); i++) {
            ComicHistoryOperationDBean localData1 = localData.get(i);
            ComicHistoryOperationDBean serverData = serverIdMap.get(localData1.comicId);
            // Only local rows with a server match that differs by equals are rewritten. Title,
            // cover, chapter counts, status and ext always take the server's values. Reading
            // progress follows the server only when its recordTime is later: with local 100 and
            // server 200 the server's chapter and image index are taken, while with local 300 the
            // local ones stay.
            if (serverData != null && !serverData.equals(localData1)) {
                // 服务器数据与本地数据不同才更新
                localData1.serverId = serverData.serverId;
                localData1.title = serverData.title;
                localData1.coverUrl = serverData.coverUrl;
                localData1.finishState = serverData.finishState;
                localData1.episodesTotalCount = serverData.episodesTotalCount;
                localData1.latestChapterId = serverData.latestChapterId;
                localData1.latestChapterTitle = serverData.latestChapterTitle;
                localData1.availableStatus = serverData.availableStatus;
                localData1.ext = serverData.ext;

                if (localData1.recordTime < serverData.recordTime) {
                    // 云端记录相对本地记录较晚
                    localData1.recordTime = serverData.recordTime;
                    localData1.readImageIndex = serverData.readImageIndex;
                    localData1.currentChapterId = serverData.currentChapterId;
                    localData1.currentChapterTitle = serverData.currentChapterTitle;

                    if(localData1.syncStatus != 2){
                        // 已删除数据保持删除状态
                        localData1.syncStatus = 0;
                    }
                }

                updateData.add(localData1);
            }
        }
        // Rewritten rows are saved with insertHistoryOperationList. A list with no differing rows
        // is still passed to it, empty.
        cartoonDao.insertHistoryOperationList(updateData);
        return true;
    }

    @Override
    public void onInit(AcgHistoryView view) {
        super.onInit(view);
        triggerObserveStatus(true);
    }

    /**
     * Fetches one page of 20 community feeds for page currentPage + 1. On an accepted reply,
     * hasMore follows the end flag, and currentPage advances only when the page holds at least one
     * feed, so an empty page is asked for again next time. An exception or a rejected reply
     * returns null and leaves both fields unchanged.
     */
    private List<AcgCommHistoryPullBean> pullCommunityHistories(HistoryApi apiHistory) {
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        final int pageSize = 20;
        final int pageNo = this.currentPage + 1;
        params.put("size", "" + pageSize);
        params.put("business", "5");
        params.put("page", String.valueOf(pageNo));
        List<AcgCommHistoryPullBean> commHistoryData = null;

        try {
            Response<AcgHistoryServerBean<AcgCommHistoryPullData>> response = apiHistory.fetchHistoryPullData(params).execute();
            if (response != null && response.isSuccessful() && response.body() != null && "A00000".equals(response.body().code) && response.body().data != null) {
                commHistoryData = response.body().data.feeds;
                hasMore = !(response.body().data.end);

                if(commHistoryData != null && commHistoryData.size()>0){
                    this.currentPage = pageNo;
                }
            }
        } catch (Exception e) {
            AcgLog2.logThrowable(e);
        }

        AcgLog2.warn("AcgHistoryPresenter", "pullCommNewHistories:page = " + pageNo +(commHistoryData==null?" data = null":commHistoryData.size()));
        return commHistoryData;
    }

    /**
     * Pulls pages of up to 50 records and returns everything gathered, in page order, and never
     * null. A failed request ends the loop and returns the pages already fetched.
     */
    private List<AcgHistoryPullBean> pullHistories(HistoryApi apiHistory) {
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("size", "50");
        params.put("business", "1,2,3");
        List<AcgHistoryPullBean> historyData = new ArrayList<>();
        int pageNo = 1;
        boolean doCycle;
        do {
            doCycle = false;
            params.put("page","" + pageNo);

            Call<AcgHistoryServerBean<List<AcgHistoryPullBean>>> call = apiHistory.fetchHistoryList(params);
            Response<AcgHistoryServerBean<List<AcgHistoryPullBean>>> response = null;
            try {
                response = call.execute();
            } catch (Exception e) {
                AcgLog2.logThrowable(e);
            }
            List<AcgHistoryPullBean> data = null;
            if (response != null && response.isSuccessful() && response.body() != null && "A00000".equals(response.body().code)) {
                data = response.body().data;
                // The loop goes on while a page brings at least 20 items and pageNo is at most 3.
                // For example, pages 1, 2 and 3 with 20 or more items each lead to a fourth
                // request, after which it stops, since 4 <= 3 is false.
                doCycle = data != null && data.size() >= 20 && pageNo <= 3;
                if (data != null) {
                    historyData.addAll(data);
                }
                if(doCycle){
                    ++pageNo;
                }
            }
            AcgLog2.warn("AcgHistoryPresenter", "pullNewHistories:page = " + (pageNo-1) +(data==null?" data = null":data.size()));
        } while (doCycle);
        return historyData;
    }

    private boolean deleteServerHistories(HistoryApi apiHistory, List<ComicHistoryOperationDBean> hisDBeanList) {
        if (CollectionUtils.isEmpty(hisDBeanList)) {
            return true;
        }
        // Joins the serverIds into one comma-separated string for a single removeHistory call.
        // Null rows and rows without a serverId are skipped: ids a, empty, c give "a,c". If every
        // row lacks an id, an empty string is still sent.
        StringBuilder historyIds = new StringBuilder();
        int size = hisDBeanList.size();
        for (int i = 0; i < size; i++) {
            ComicHistoryOperationDBean historyIdBean = hisDBeanList.get(i);
            if (historyIdBean == null || TextUtils.isEmpty(historyIdBean.serverId)) {
                continue;
            }
            if (historyIds.length() > 0) {
                historyIds.append(",");
                historyIds.append(hisDBeanList.get(i).serverId);
            } else {
                historyIds.append(historyIdBean.serverId);
            }
        }

        Response<AcgHistoryServerBean> response = null;
        try {
            response = apiHistory.removeHistory(AcgHttpUtil.getCommonParams(), historyIds.toString()).execute();
        } catch (Exception e) {
            AcgLog2.logThrowable(e);
        }
        // Success needs a response, a body, an HTTP success and the code A00000; a thrown
        // exception leaves response null and returns false.
        return response != null && response.body() != null && response.isSuccessful() && TextUtils.equals("A00000", response.body().code);
    }

    private boolean pushHistories(HistoryApi apiHistory, List<ComicHistoryOperationDBean> hisDBeanList) {
        if (CollectionUtils.isEmpty(hisDBeanList)) {
            return true;
        }

        // Each row is converted with toPushHistoryBean, and the whole list is serialized into one
        // JSON request body, so all rows go in a single pushHistory call.
        List<?> pushItemBeanList = CollectionUtils.transform(hisDBeanList, AbsAcgHistoryPresenter::toPushHistoryBean);
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JsonUtils.toJson(pushItemBeanList));
        Response<AcgHistoryServerBean> response = null;
        try {
            response = apiHistory.pushHistory(AcgHttpUtil.getCommonParams(), body).execute();
        } catch (Exception e) {
            AcgLog2.logThrowable(e);
        }
        return response != null && response.body() != null && response.isSuccessful() && "A00000".equals(response.body().code);
    }

    private void cancelObserve() {
        cancelSubscription(observeSubscription);
        // Clearing the field after cancelling is what lets triggerObserve(true) subscribe again.
        if (observeSubscription != null) {
            observeSubscription.cancel();
            observeSubscription = null;
        }
    }

    /**
     * Local rows are removed only after the server confirms. Every status-2 row of the user is
     * sent along with the ones passed in, since every status-2 row is removed on success; on
     * failure they stay for the next sync.
     */
    private boolean syncDeletedHistories(HistoryApi apiHistory, CartoonDao cartoonDao, List<ComicHistoryOperationDBean> delDBeanList) {
        // Nothing is sent when delDBeanList is empty, even if other status-2 rows exist in the
        // DAO.
        if (CollectionUtils.isEmpty(delDBeanList)) {
            return true;
        }
        List<ComicHistoryOperationDBean> pendingList = new ArrayList<>(delDBeanList);
        for (ComicHistoryOperationDBean bean : cartoonDao.queryHistoryOperationsForUser(UserInfoModule.getUserId())) {
            // contains uses the bean's equals, so a row equal to one passed in is not added a
            // second time.
            if (bean.syncStatus == 2 && !pendingList.contains(bean)) {
                pendingList.add(bean);
            }
        }
        boolean syncSuccess = deleteServerHistories(apiHistory, pendingList);
        if (syncSuccess) {
            cartoonDao.deleteHistoryOperationsByStatus(2);
        }
        return syncSuccess;
    }

    private void cancelLoadDisposable() {
        cancelDisposable(loadDisposable);
    }
}
