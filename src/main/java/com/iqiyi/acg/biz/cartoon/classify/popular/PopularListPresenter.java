package com.iqiyi.acg.biz.cartoon.classify.popular;

import android.content.Context;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.mvp.AcgPresenter;
import com.iqiyi.acg.network.URLConstants;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.utils.ComicUtil;
import com.iqiyi.lightning.model.LRankListBean;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

/**
 * Loads a light novel rank of one period for {@link PopularListView}. An answer without books
 * counts as a failure. A new request cancels the one before, and nothing reaches the view after
 * release.
 */
public class PopularListPresenter extends AcgPresenter {

    private final Context mContext;
    private final LRankApi mApi;
    private Disposable mDisposable;

    public PopularListPresenter(Context context) {
        mContext = context;
        mApi = AcgApiFactory.getServerApi(LRankApi.class, URLConstants.URL_LIGHTNING());
    }

    public void loadRankList(String type) {
        RxUtils.dispose(mDisposable);
        final Map<String, String> params = ComicUtil.getCommonRequestParam();
        params.put("type", type);
        Observable.fromCallable(() -> mApi.getRankList(params).execute())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<LRankListBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Response<LRankListBean> response) {
                        if (!(view instanceof PopularListView)) {
                            return;
                        }
                        LRankListBean bean = response.body();
                        if (response.isSuccessful() && bean != null && !CollectionUtils.isNullOrEmpty(bean.data)) {
                            ((PopularListView) view).showRankList(bean);
                        } else {
                            ((PopularListView) view).showLoadState();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view instanceof PopularListView) {
                            ((PopularListView) view).showLoadState();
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
