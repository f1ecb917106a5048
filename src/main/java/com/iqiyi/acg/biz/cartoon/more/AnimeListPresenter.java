package com.iqiyi.acg.biz.cartoon.more;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.model.AnimeListBean;
import com.iqiyi.acg.config.ServerConfig;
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
 * Loads a page of a resource slot's animes for an {@link AnimeListView}: a first page shows the
 * loading state first; an answer that is no success code ("A00000") counts as a failure. A new
 * request cancels the one before; nothing reaches the view after {@link #release()}.
 */
public class AnimeListPresenter {

    private static final int PAGE_SIZE = 20;

    private AnimeListView mView;
    private final AnimeListApi mApi;
    private Disposable mDisposable;

    public AnimeListPresenter(AnimeListView view) {
        mView = view;
        mApi = AcgApiFactory.createService(AnimeListApi.class, ServerConfig.getBaseUrl());
    }

    public void loadPage(String resId, final int page) {
        RxUtils.dispose(mDisposable);
        if (page == 1 && mView != null) {
            mView.showLoading();
        }
        final Map<String, String> params = ComicUtil.getCommonRequestParam();
        params.put("resourceId", resId == null ? "" : resId);
        params.put("pageNo", String.valueOf(page));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        Observable.fromCallable(() -> mApi.getAnimeList(params).execute())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<AnimeListBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Response<AnimeListBean> response) {
                        if (mView == null) {
                            return;
                        }
                        AnimeListBean bean = response.body();
                        if (response.isSuccessful() && bean != null && "A00000".equals(bean.code)) {
                            mView.showAnimeList(bean, page);
                        } else {
                            mView.showLoadError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.showLoadError();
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
