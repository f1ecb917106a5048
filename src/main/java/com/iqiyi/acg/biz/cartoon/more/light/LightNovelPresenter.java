package com.iqiyi.acg.biz.cartoon.more.light;

import android.content.Context;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.utils.ComicUtil;
import com.iqiyi.lightning.model.LightNovelBean;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the light novels of a resource slot for a {@link LightNovelView}. A request that got no
 * answer reports a network error; an answer with an error code or without data another error. A new request cancels the one before; nothing reaches the view after release.
 */
public class LightNovelPresenter extends AcgBaseMvpPresenter<LightNovelView> {

    private final LightNovelApi mApi;
    private Disposable mDisposable;

    public LightNovelPresenter(Context context) {
        mApi = AcgApiFactory.createService(LightNovelApi.class, ServerConfig.getBaseUrl());
    }

    public void loadNovelList(String resId) {
        RxUtils.dispose(mDisposable);
        if (mAcgView != null) {
            mAcgView.showLoading();
        }
        Map<String, String> params = ComicUtil.getCommonRequestParam();
        params.put("resourceId", resId == null ? "" : resId);
        AcgHttpUtil.callForData(mApi.getNovelList(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<LightNovelBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(List<LightNovelBean> list) {
                        if (mAcgView != null) {
                            mAcgView.showList(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView != null) {
                            mAcgView.onLoadError(e instanceof IOException);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onRelease() {
        RxUtils.dispose(mDisposable);
        super.onRelease();
    }
}
