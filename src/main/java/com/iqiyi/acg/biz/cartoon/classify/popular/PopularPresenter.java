package com.iqiyi.acg.biz.cartoon.classify.popular;

import com.iqiyi.acg.R;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.model.PopularComicListBean;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.utils.ComicUtil;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/**
 * Loads a page of a comic popularity rank for a {@link PopularView}. A new request cancels the
 * one before; nothing reaches the view after {@link #release()}. A failed first page shows the
 * page's error state; with no network the no-network toast is asked too.
 */
public class PopularPresenter {

    private PopularView mView;
    private final PopularComicApi mApi;
    private Disposable mDisposable;

    public PopularPresenter(PopularView view) {
        mView = view;
        mApi = AcgApiFactory.createService(PopularComicApi.class, ServerConfig.getBaseUrl());
    }

    public void loadPopularList(int type, final int page, int pageSize) {
        RxUtils.dispose(mDisposable);
        final Map<String, String> params = ComicUtil.getCommonRequestParam();
        params.put("type", String.valueOf(type));
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        Observable.fromCallable(() -> mApi.getPopularityList(params).execute())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<PopularComicListBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Response<PopularComicListBean> response) {
                        if (mView == null) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            mView.onDataLoaded(response.body(), page);
                        } else {
                            onFailed(page);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            onFailed(page);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void onFailed(int page) {
        if (page == 1) {
            mView.showLoading();
        }
        if (!NetUtils.isNetworkAvailable()) {
            mView.showErrorToast(R.string.network_error);
        }
    }

    public void cancel() {
        RxUtils.dispose(mDisposable);
    }

    public void release() {
        cancel();
        mView = null;
    }
}
