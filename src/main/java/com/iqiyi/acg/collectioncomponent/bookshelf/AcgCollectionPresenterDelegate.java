/*
 * Acts as the presenter for AcgCollectionView. It creates an AcgCollectionApi client when built
 * and sends pingbacks through the inherited mPingbackModule, filling in common parameters from the
 * base class. Releasing it cancels the held disposable before the base release runs.
 */
package com.iqiyi.acg.collectioncomponent.bookshelf;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.dataloader.apis.AcgCollectionApi;

import io.reactivex.disposables.Disposable;

import java.util.Map;

class AcgCollectionPresenterDelegate extends AcgBaseMvpModulePresenter<AcgCollectionView> {

    private AcgCollectionApi mApiAcgCollection;

    private Disposable mRecommendDisposable;

    AcgCollectionPresenterDelegate(Context context, String uid) {
        super(context, uid, "");
        mApiAcgCollection = AcgApiFactory.createApi(AcgCollectionApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    /**
     * The field is cleared after cancelling so that a later call does not cancel the same
     * disposable again.
     */
    private void cancelInitDisposable() {

        cancelDisposable(mRecommendDisposable);
        mRecommendDisposable  = null;
    }

    @Override
    public void onRelease() {
        cancelInitDisposable();
        super.onRelease();
    }

    /**
     * Does nothing when mPingbackModule is null. rpage is always set, and block is added as s2
     * only when it is non-empty.
     */
    void sendBabelPagePingback(String rpage, String block) {
        if(mPingbackModule != null) {
            Map<String, String> paramsMap = getCommonBabelPingbackParam(mContext);
            paramsMap.put("rpage", rpage);
            if(!TextUtils.isEmpty(block)) {
                paramsMap.put("s2", block);
            }
            mPingbackModule.sendPayPingback(paramsMap);
        }
    }

    /**
     * Creates mPingbackModule on demand, then lets entries in data override common params that
     * have the same key.
     */
    public void sendBabelPingBack(Map<String, String> data) {
        if(mPingbackModule == null) {
            mPingbackModule = new PingbackSender(getRPageSource());
        }
        Map<String, String> params = mPingbackModule.buildCommonParams(AppGlobals.appContext);
        params.putAll(data);
        mPingbackModule.sendEventPingback(params);
    }

    /**
     * Expects mPingbackModule to be non-null, since it is used directly.
     */
    void sendBehaviorPingback(String aid, String eid, String gid, String block, String blockname) {
        mPingbackModule.recordRpageInfo(getCommonPingbackParam(mContext), aid, eid, gid, block, blockname);
    }
}
