package com.iqiyi.acg.biz.cartoon.classify.cartoon;

import com.iqiyi.acg.R;
import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.model.CartoonPopularBean;
import com.iqiyi.acg.config.ServerConfig;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.utils.ComicUtil;

import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads a cartoon rank page for {@link CartoonPopularListFragment}: a new request cancels the one
 * before it, and nothing reaches the view after {@link #release()}. A failure with no network
 * also asks for the no-network toast.
 */
public class CartoonPopularPresenter {

    private CartoonPopularListView mView;
    private final CartoonPopularApi mApi;
    private Disposable mDisposable;

    public CartoonPopularPresenter(CartoonPopularListView view) {
        mView = view;
        mApi = AcgApiFactory.createService(CartoonPopularApi.class, ServerConfig.getBaseUrl());
    }

    public void requestList(String rankType, int cartoonType, final int pageIndex, int pageSize) {
        RxUtils.dispose(mDisposable);
        Map<String, String> params = ComicUtil.getCommonRequestParam();
        params.put("dim", rankType);
        params.put("tagid", String.valueOf(cartoonType));
        params.put("tagtpid", "1");
        params.put("len", String.valueOf(pageSize));
        AcgHttpUtil.callForData(mApi.getCartoonRankList(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CartoonPopularBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(List<CartoonPopularBean> list) {
                        if (mView != null) {
                            mView.showData(list, pageIndex);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) {
                            return;
                        }
                        mView.showLoadFailed();
                        if (!NetUtils.isNetworkAvailable()) {
                            mView.showEmptyToast(R.string.network_error);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void cancel() {
        RxUtils.dispose(mDisposable);
    }

    public void release() {
        cancel();
        mView = null;
    }
}
