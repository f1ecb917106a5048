package com.iqiyi.acg.biz.cartoon.more;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.bingewatch.comic.ChaseComicApi;
import com.iqiyi.acg.biz.cartoon.model.MoreComicBean;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.utils.ComicUtil;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the comics of a resource slot a page at a time (the request of the chase comic lists): init
 * asks for the first page again, loadMore for the page after the last one loaded. A new request
 * cancels the one before, and nothing reaches the view after {@link #onDestroy()}.
 */
public class MoreComicPresenter {

    private static final int PAGE_SIZE = 20;

    private MoreComicView mView;
    private final String mResourceId;
    private final ChaseComicApi mApi;
    private Disposable mDisposable;
    private int mPageNo = 1;

    public MoreComicPresenter(MoreComicView view, String resourceId) {
        mView = view;
        mResourceId = resourceId;
        mApi = AcgApiFactory.createApi(ChaseComicApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    public void init() {
        request(1);
    }

    public void loadMore() {
        request(mPageNo + 1);
    }

    private void request(final int pageNo) {
        RxUtils.dispose(mDisposable);
        Map<String, String> params = ComicUtil.getCommonRequestParam();
        params.put("resourceId", mResourceId);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        AcgHttpUtil.callForData(mApi.getChaseComics(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MoreComicBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(MoreComicBean moreComicBean) {
                        if (mView == null) {
                            return;
                        }
                        if (pageNo == 1) {
                            if (moreComicBean == null || CollectionUtils.isNullOrEmpty(moreComicBean.comics)) {
                                mView.onInitFailed(false);
                                return;
                            }
                            mPageNo = 1;
                            mView.onInitSuccess(moreComicBean);
                        } else {
                            mPageNo = pageNo;
                            mView.onLoadMoreSuccess(moreComicBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) {
                            return;
                        }
                        if (pageNo == 1) {
                            mView.onInitFailed(true);
                        } else {
                            mView.onLoadMoreFailed(true);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void onDestroy() {
        RxUtils.dispose(mDisposable);
        mView = null;
    }
}
