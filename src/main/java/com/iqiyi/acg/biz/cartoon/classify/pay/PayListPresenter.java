package com.iqiyi.acg.biz.cartoon.classify.pay;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.classify.popular.PopularComicApi;
import com.iqiyi.acg.biz.cartoon.model.ComicSalesListBean;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.utils.ComicUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/**
 * Loads the comic sales rank (one list, no pages) for a {@link PayListView}. An answer without
 * entries counts as a failure. A new request cancels the one before; nothing reaches the view
 * after {@link #release()}.
 */
public class PayListPresenter {

    private PayListView mView;
    private final PopularComicApi mApi;
    private Disposable mDisposable;

    public PayListPresenter(PayListView view) {
        mView = view;
        mApi = AcgApiFactory.createService(PopularComicApi.class, ServerConfig.getBaseUrl());
    }

    public void loadData() {
        RxUtils.dispose(mDisposable);
        Observable.fromCallable(() -> mApi.getSalesList(ComicUtil.getCommonRequestParam()).execute())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ComicSalesListBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Response<ComicSalesListBean> response) {
                        if (mView == null) {
                            return;
                        }
                        ComicSalesListBean bean = response.body();
                        if (response.isSuccessful() && bean != null && bean.getData() != null
                                && bean.getData().getSalesRankList() != null
                                && !bean.getData().getSalesRankList().isEmpty()) {
                            mView.showSalesList(bean);
                        } else {
                            mView.showLoadState();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.showLoadState();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void release() {
        RxUtils.dispose(mDisposable);
        mView = null;
    }
}
