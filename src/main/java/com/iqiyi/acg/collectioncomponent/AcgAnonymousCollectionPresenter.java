/*
 * Handles comic collections for the anonymous user, with rows kept in the base class's mComicDao
 * under user id "0". addCollection asks the history component, through March, for reading progress
 * and copies it onto the row before inserting. Both getCollection variants observe the "0" rows
 * and drop lists that compare equal element by element. The listener variant delivers a single
 * list and then cancels itself through the shared subscription field. updateLocalHistory copies
 * newer history progress into stored collection rows. onRelease cancels the held subscription and
 * disposables.
 */
package com.iqiyi.acg.collectioncomponent;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.componentmodel.history.AcgHistoryItemData;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiPredicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.reactivestreams.Subscription;

class AcgAnonymousCollectionPresenter extends AbsAcgCollectionPresenter {
    /**
     * Subscription of the one-shot listener query; it is cancelled and nulled on a new
     * getCollection call, after the first result, on error or completion, and in onRelease.
     */
    private Subscription subscription;
    private Disposable disposable;
    private Disposable collectDisposable;

    AcgAnonymousCollectionPresenter(Context context, String userId) {
        super(context, userId);
    }

    @Override
    boolean addCollection(ComicCollectOperationDBean dBean) {
        dBean.userId = UserInfoModule.isLogin() ? UserInfoModule.getUserId() : "0";
        Bundle bundle = new Bundle();
        bundle.putString("extra", dBean.id);
        AcgHistoryItemData data = null;
        try {
            data = (AcgHistoryItemData) March.create("AcgHistoryComponent", mContext, "ACTION_QUERY").setParams(bundle).build().executeAndGet();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data != null && !TextUtils.isEmpty(data.currentChapterId)) {
            dBean.currentEpisodeId = data.currentChapterId;
            dBean.currentEpisodeTitle = data.currentChapterTitle;
            dBean.readImageIndex = data.readImageIndex;
            try {
                dBean.volumeId = Long.parseLong(data.volumeId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // 添加收藏时为1
        dBean.availableStatus = 1;
        mComicDao.insert(dBean);

        return true;
    }

    @Override
    boolean deleteCollection(String id) {
        List<ComicCollectOperationDBean> list = mComicDao.queryById(id);
        mComicDao.delete(list);
        return true;
    }

    @Override
    public void onInit(AcgCollectionView baseView) {
        super.onInit(baseView);
    }

    @Override
    List<ComicCollectOperationDBean> getCollectOperationDBeans() {
        return mComicDao.queryByUserId("0");
    }

    @Override
    Observable<List<ComicCollectOperationDBean>> getCollection() {
        if (subscription != null) {
            cancelSubscriptionField();
        }
        return mComicDao.observeByUserId("0",2)
                .distinctUntilChanged((previous, current) -> {
                    if (previous.size() != current.size()) {
                        return false;
                    }
                    for (int i = 0; i < previous.size(); i++) {
                        if (!previous.get(i).equals(current.get(i))) {
                            return false;
                        }
                    }
                    return true;
                }).toObservable();
    }

    @Override
    void clearUpdate(String id) {
    }

    @Override
    void updateShowNew(String id) {
    }

    @Override
    void getCollection(CollectionManager.OnGetCollectionListener listener) {
        if (subscription != null) {
            cancelSubscriptionField();
        }
        mComicDao.observeByUserId("0",2)
                .distinctUntilChanged(new BiPredicate<List<ComicCollectOperationDBean>, List<ComicCollectOperationDBean>>() {
                    @Override
                    public boolean test(List<ComicCollectOperationDBean> previous, List<ComicCollectOperationDBean> current) throws Exception {
                        if (previous.size() != current.size()) {
                            return false;
                        }
                        for (int i = 0; i < previous.size(); i++) {
                            if (!previous.get(i).equals(current.get(i))) {
                                return false;
                            }
                        }
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlowableSubscriber<List<ComicCollectOperationDBean>>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        subscription = s;
                        subscription.request(1);
                    }

                    @Override
                    public void onNext(List<ComicCollectOperationDBean> dBeanList) {
                        if (listener != null)
                            listener.onGetCollection(dBeanList);
                        // Cancelling right after the first delivery makes this a one-shot read,
                        // not a live observation.
                        cancelSubscriptionField();
                    }

                    @Override
                    public void onError(Throwable t) {
                        cancelSubscriptionField();
                    }

                    @Override
                    public void onComplete() {
                        cancelSubscriptionField();
                    }
                });
    }

    @Override
    void updateLocalHistory() {
        // query all collections
        List<ComicCollectOperationDBean> dBeanList = mComicDao.queryAll();
        if (CollectionUtils.isEmpty(dBeanList)) return;
        Object result = March.create("AcgHistoryComponent", mContext, "ACTION_QUERY_LIST").build().execute();
        Map<String, AcgHistoryItemData> map = (Map<String, AcgHistoryItemData>) result;
        if (CollectionUtils.isEmpty(map)) return;
        Map<String, AcgHistoryItemData> historyByComicId = new HashMap<>();
        for (AcgHistoryItemData data : map.values()) {
            if (TextUtils.isEmpty(data.currentChapterId)) continue;
            historyByComicId.put(data.comicId, data);
        }

        List<ComicCollectOperationDBean> list = new ArrayList<>();
        Map<String, ComicCollectOperationDBean> temp = new HashMap<>();
        for (ComicCollectOperationDBean dBean : dBeanList) {
            AcgHistoryItemData data = historyByComicId.get(dBean.id);
            if (data == null) continue;
            if (TextUtils.equals(dBean.currentEpisodeId, data.currentChapterId) &&
                    TextUtils.equals(dBean.currentEpisodeTitle, data.currentChapterTitle) &&
                    dBean.readImageIndex == data.readImageIndex) continue;
            dBean.currentEpisodeId = data.currentChapterId;
            dBean.currentEpisodeTitle = data.currentChapterTitle;
            dBean.readImageIndex = data.readImageIndex;
            dBean.opTime = System.currentTimeMillis();
            list.add(dBean);
            temp.put(dBean.id, dBean);
        }
        if (!CollectionUtils.isEmpty(list)) {
            mComicDao.update(list);
        }

        updateLocaleLivedata(temp);
    }

    @Override
    boolean queryCollected(String id) {
        if (mComicDao != null && !TextUtils.isEmpty(id)) {
            List<ComicCollectOperationDBean> list = mComicDao.queryByUserId("0");
            for (ComicCollectOperationDBean dBean : list) {
                if (TextUtils.equals(id, dBean.id)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    void updateOptime(String comicId) {
        if (TextUtils.isEmpty(comicId)) return;
        List<ComicCollectOperationDBean> list = mComicDao.queryByUserIdAndId("0", comicId);
        if (CollectionUtils.isEmpty(list)) return;
        long curTime = System.currentTimeMillis();
        for (ComicCollectOperationDBean dBean : list) {
            if (dBean == null) continue;
            if (dBean.opTime >= curTime) continue;
            dBean.opTime = curTime;
        }
        mComicDao.update(list);
    }

    @Override
    public void onRelease() {
        cancelSubscriptionField();
        cancelDisposableField();
        cancelCollectDisposableField();
        super.onRelease();
    }

    /**
     * Nulling the field after cancelling keeps the `subscription != null` checks meaning that a
     * query is still pending.
     */
    private void cancelSubscriptionField() {
        cancelSubscription(subscription);
        subscription = null;
    }

    private void cancelDisposableField() {
        cancelDisposable(disposable);
        disposable = null;
    }

    private void cancelCollectDisposableField() {
        cancelDisposable(collectDisposable);
        collectDisposable = null;
    }

    @Override
    boolean removeByBookIds(List<String> ids) {
        return false;
    }
}
