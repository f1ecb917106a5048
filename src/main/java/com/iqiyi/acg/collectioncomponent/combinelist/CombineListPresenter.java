/*
 * Loads one page of a channel's combined book list for a given type and hands it to the attached
 * CombineListView. Each call cancels the previous request through the stored Disposable, then runs
 * the new request asynchronously and reports either the page content with its end flag or an
 * error.
 */
package com.iqiyi.acg.collectioncomponent.combinelist;

import android.content.Context;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.FeedUserService;
import com.iqiyi.dataloader.beans.combine.CombineInfoBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Map;

public class CombineListPresenter extends AcgBaseMvpModulePresenter<CombineListView> {
    /**
     * The service is built once per presenter and is keyed with the player core id from
     * PlayerConfigHelper.
     */
    private FeedUserService apiCommunity = AcgApiFactory.createApi(FeedUserService.class, PlayerConfigHelper.getPlayerCoreId());
    /**
     * Holds the request currently running. It is set in onSubscribe and released on completion or
     * error, so the next call can cancel it.
     */
    private Disposable combineDispose;

    public CombineListPresenter(Context context) {
        super(context);
    }

    public void getCombineInfoByType(String channelId, String kingKongId, int type, int pageNum){
        // Cancel any earlier request first, so a slow response for an older page or type cannot
        // overwrite what a newer call shows.
        RxUtils.dispose(combineDispose);
        Map<String, String> params = AcgHttpUtil.getCommonParams();
        params.put("channelId", channelId);
        params.put("kingKongId", kingKongId);
        params.put("type", String.valueOf(type));
        params.put("pageNum", String.valueOf(pageNum));
        // The page size is fixed at 50, and pageNum is sent unchanged.
        params.put("pageSize", "50");
        AcgHttpUtil.callForData(apiCommunity.getChannelBookInfo(params))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<CombineInfoBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        combineDispose = d;
                    }

                    @Override
                    public void onNext(CombineInfoBean combineInfoBean) {
                        // The view can be detached before the response arrives, so the update is
                        // skipped when it is null. isEnd is forwarded as the view's isEnding flag.
                        if(mAcgView != null)
                        mAcgView.onRefreshUI(combineInfoBean.getContent(), combineInfoBean.isEnd());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Release the handle on failure as well, so a later call does not try to
                        // cancel a finished stream.
                        RxUtils.dispose(combineDispose);
                        if(mAcgView != null)
                        mAcgView.onShowError();
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(combineDispose);
                    }
                });
    }
}
