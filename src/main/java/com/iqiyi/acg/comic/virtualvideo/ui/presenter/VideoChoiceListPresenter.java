/*
 * Holds the upload bean shared with VideoChoiceListActivity and fetches the choosable template
 * videos from CircleService, reporting either the list or a failure to the attached
 * VideoChoiceListView.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.presenter;

import android.content.Context;

import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.CircleService;
import com.iqiyi.dataloader.beans.feed.UploadFeedBean;
import com.iqiyi.dataloader.beans.task.VideoChoiceBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

public class VideoChoiceListPresenter extends AcgBaseMvpModulePresenter<VideoChoiceListView> {
    /**
     * Set by the activity from VirtualDataManager; the activity reads and changes this same
     * instance, for example clearing its video id or checking its style id.
     */
    private UploadFeedBean uploadFeedBean;
    private CircleService circleServer;

    public VideoChoiceListPresenter(Context mContext) {
        super(mContext);
        circleServer = AcgApiFactory.create(CircleService.class, ServerConfig.getBaseUrl());
    }

    @Override
    public void onInit(VideoChoiceListView videoChoiceListView) {
        super.onInit(videoChoiceListView);
    }

    public UploadFeedBean getUploadFeedBean() {
        return uploadFeedBean;
    }

    /**
     * Sends the common request parameters; a returned list goes to onNetSuccess and any error goes
     * to onNetFailed, each only while mAcgView is set. The upload bean is not part of the request.
     */
    public void requestNetData() {
        HashMap<String, String> params = getCommonRequestParam(mContext);
        AcgHttpUtil.toObservable(circleServer.getVideoChoiceList(params))
                .compose(RxUtils.applySchedulers())
                .subscribe(new Observer<List<VideoChoiceBean>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull List<VideoChoiceBean> s) {
                        if (mAcgView != null) {
                            mAcgView.onNetSuccess(s);
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        if (mAcgView != null) {
                            mAcgView.onNetFailed();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void setUploadFeedBean(UploadFeedBean uploadFeedBean) {
        this.uploadFeedBean = uploadFeedBean;
    }
}
