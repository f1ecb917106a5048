/*
 * Presents the collection page: it connects the view to CollectionManager's callback for local
 * collections, loads server recommendations one request at a time, and sends pingbacks. The view
 * receives onGetCollections only after getCollections has been called. onRelease cancels the
 * recommendation request and releases CollectionManager.
 */
package com.iqiyi.acg.collectioncomponent;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.database.bean.collection.ComicCollectOperationDBean;
import com.iqiyi.acg.runtime.pingback.PingbackParams;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.PingbackModule;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.dataloader.apis.CollectionApi;
import com.iqiyi.dataloader.beans.HisColOperationBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;

class AcgCollectionPresenterDelegate extends AcgBaseMvpModulePresenter<AcgCollectionView> {
    private CollectionApi mApiAcgCollection;
    /**
     * Holds the recommendation subscription while it is in flight; while it runs, getRecommendData
     * does nothing.
     */
    private Disposable mRecommendDisposable;

    AcgCollectionPresenterDelegate(Context context, String rPage) {
        super(context, rPage, "");
        mApiAcgCollection = AcgApiFactory.create(CollectionApi.class, ServerConfig.getBaseUrl());
    }

    private void cancelInitDisposable() {
        cancelDisposable(mRecommendDisposable);
        mRecommendDisposable = null;
    }

    /**
     * Replaces any earlier callback on the singleton. The add, delete and init actions in
     * AcgCollectionComponent set it back to null, and from then on the view gets no collection
     * callbacks until this is called again.
     */
    void getCollections(){
        CollectionManager.getInstance().setCallback(new CollectionManager.CollectionCallback() {
            @Override
            public void onGetCollection(List<ComicCollectOperationDBean> items) {
                if (mAcgView != null) {
                    mAcgView.onGetCollections(items);
                }
            }
        });
    }

    void getRecommendData(){
        // Stops a duplicate request while the previous one is still subscribed.
        if (RxUtils.isRunning(mRecommendDisposable)) {
            return;
        }

        Observable<List<HisColOperationBean>> observable =
                AcgHttpUtil.parseResponse(mApiAcgCollection.getRecommends(AcgHttpUtil.getCommonParams()));

        // The disposable is cancelled after the first list, on error or on completion, so at most
        // one list reaches the view per request.
        observable.compose(RxTransformers.applySchedulers())
                .subscribe(new Observer<List<HisColOperationBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mRecommendDisposable = d;
                    }

                    @Override
                    public void onNext(List<HisColOperationBean> hisColOperationBeans) {
                        if (mAcgView != null) {
                            mAcgView.onGetRecommends(hisColOperationBeans);
                        }
                        cancelDisposable(mRecommendDisposable);
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelDisposable(mRecommendDisposable);
                    }

                    @Override
                    public void onComplete() {
                        cancelDisposable(mRecommendDisposable);
                    }
                });
    }

    @Override
    public void onRelease() {
        // The request is cancelled first, then CollectionManager is released, then the base class
        // cleans up.
        cancelInitDisposable();
        CollectionManager.getInstance().release();
        super.onRelease();
    }

    void sendBehaviorPingback(String rPage, String c2, String c5, String s2, String s4){
        mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(mContext), rPage, c2, c5, s2, s4);
    }

    /**
     * Returns quietly when there is no pingback module. rpage is always set, and s2 is added only
     * when it is non-empty.
     */
    void sendBabelPagePingback(String rPage, String s2) {
        if (mPingbackModule == null) {
            return;
        }

        Map<String, String> maps = getCommonBabelPingbackParam(mContext);
        maps.put("rpage", rPage);

        if (!TextUtils.isEmpty(s2)) {
            maps.put("s2", s2);
        }
        mPingbackModule.sendPagePingback(maps);
    }

	/**
	 * Creates the pingback module on demand. The common parameters are gathered first and the
	 * caller's map is merged over them, so the caller's values win on shared keys.
	 */
	public void sendBabelPingBack(Map<String, String> maps) {
		if(mPingbackModule == null){
			mPingbackModule = new PingbackModule(getRPageSource());
		}
		Map<String, String> params = mPingbackModule.getPingbackParams(PingbackParams.COMMON);
		params.putAll(maps);
		mPingbackModule.sendBabelPingback(params);
	}
}
