package com.iqiyi.acg.biz.cartoon.chage;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.model.ChaseCartoonBean;
import com.iqiyi.acg.config.PlayerConfigHelper;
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
 * Loads one day's chase list for {@link ChaseCartoonListFragment}: a new request cancels the one
 * before it, and nothing reaches the view after {@link #release()}.
 */
public class ChaseCartoonPresenter {

    private ChaseCartoonView mView;
    private final ChaseCartoonApi mApi;
    private Disposable mDisposable;

    public ChaseCartoonPresenter(ChaseCartoonView view) {
        mView = view;
        mApi = AcgApiFactory.createApi(ChaseCartoonApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    public void requestData(String dateTime) {
        RxUtils.dispose(mDisposable);
        Map<String, String> params = ComicUtil.getCommonRequestParam();
        params.put("ts", dateTime);
        AcgHttpUtil.callForData(mApi.getChaseCartoonList(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<ChaseCartoonBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(List<ChaseCartoonBean> list) {
                        if (mView != null) {
                            mView.onDataLoaded(list);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.showLoadFailed();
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
