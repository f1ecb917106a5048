/*
 * Fetches the video explanation list from CircleService and passes either the list or a failure to
 * the attached EditVideoExplainView.
 */
package com.iqiyi.acg.comic.virtualvideo.ui.presenter;

import android.content.Context;

import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.apis.CircleService;
import com.iqiyi.dataloader.beans.task.VideoExplainBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;

public class EditVideoExplainPresenter extends AcgBaseMvpModulePresenter<EditVideoExplainView> {

    private CircleService circleServer;

    public EditVideoExplainPresenter(Context mContext) {
        super(mContext);
        // The service client is built once per presenter against the configured base URL.
        circleServer = AcgApiFactory.create(CircleService.class, ServerConfig.getBaseUrl());
    }


    /**
     * Sends the common request parameters; a returned list goes to onNetSuccess and any error goes
     * to onNetFailed, each only while mAcgView is set. The Disposable is not kept, so the request
     * cannot be cancelled from here.
     */
    public void requestNetData() {
        HashMap<String, String> params = getCommonRequestParam(mContext);
        AcgHttpUtil.toObservable(circleServer.getVideoExplainList(params))
                .compose(RxUtils.applySchedulers())
                .subscribe(new Observer<List<VideoExplainBean>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull List<VideoExplainBean> s) {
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
}
