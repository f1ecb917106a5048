/*
 * Loads the topic list that LabelActivity shows. getData adds orderType "heat" to the common
 * request parameters, calls the community API's search topic list, runs it through the async
 * transformer and passes the topics or a failure to the view. getDataDisposable tracks the request
 * in flight and is disposed on error, on completion and in onRelease.
 */
package com.iqiyi.acg.communitycomponent.label;

import android.content.Context;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.CommunityApi;
import com.iqiyi.dataloader.beans.community.TopicListData;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class LabelPresenter extends AcgBaseMvpModulePresenter<ILabelView>{

    private Context mContext;
    private CommunityApi communityTopicServer;
    private Disposable getDataDisposable;

    public LabelPresenter(Context context) {
        super(context);
        this.mContext = context;
        // The API instance is built once per presenter, keyed by the player core id.
        communityTopicServer = AcgApiFactory.createApi(CommunityApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    public void getData() {
        // While an earlier request is still live, the call is ignored, so repeated retries never
        // start parallel loads.
        if(RxUtils.isNotDisposed(getDataDisposable))
            return;

        HashMap<String, String> param = getCommonRequestParam(mContext);
        param.put("orderType", "heat");
        AcgHttpUtil.callForData(communityTopicServer.getSearchTopicList(param))
                .compose(RxTransformers.asyncTransformer())
                .subscribe(new Observer<TopicListData>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Saving the disposable at subscription time makes the guard in getData
                        // see the request as live at once.
                        getDataDisposable = d;
                    }

                    @Override
                    public void onNext(TopicListData topicListData) {
                        // A null payload is reported as a failure with a null throwable, which the
                        // activity turns into its error state.
                        if(topicListData != null)
                            mAcgView.onGetDataSuccess(topicListData.topics);
                        else
                            mAcgView.onGetDataFailed(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mAcgView.onGetDataFailed(e);
                        // Disposing after the terminal event marks the request as finished, so a
                        // later getData call is allowed to run.
                        RxUtils.dispose(getDataDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(getDataDisposable);
                    }
                });
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Cancels any request still running, so its result is not delivered after release.
        RxUtils.dispose(getDataDisposable);
    }
}
