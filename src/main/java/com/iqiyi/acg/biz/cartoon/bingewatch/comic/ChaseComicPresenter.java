package com.iqiyi.acg.biz.cartoon.bingewatch.comic;

import android.content.Context;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.model.MoreComicBean;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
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
 * Loads one day's chase comics (the slot's resource id) a page at a time: a refresh asks for the
 * first page again, a load more for the page after the last one loaded. A new request cancels
 * the one before, and nothing reaches the view after {@link #onRelease()}.
 */
public class ChaseComicPresenter extends AcgBaseMvpPresenter<ChaseComicView> {

    private static final int PAGE_SIZE = 20;

    private final Context mContext;
    private final String mResourceId;
    private final ChaseComicApi mApi;
    private Disposable mDisposable;
    private int mPageNo = 1;

    public ChaseComicPresenter(Context context, String resourceId) {
        mContext = context;
        mResourceId = resourceId;
        mApi = AcgApiFactory.createApi(ChaseComicApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    public void refresh() {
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
                        if (mAcgView == null) {
                            return;
                        }
                        if (pageNo == 1) {
                            if (moreComicBean == null || CollectionUtils.isNullOrEmpty(moreComicBean.comics)) {
                                mAcgView.showLoadState(false);
                                return;
                            }
                            mPageNo = 1;
                            mAcgView.showComics(moreComicBean);
                        } else {
                            mPageNo = pageNo;
                            mAcgView.appendComics(moreComicBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mAcgView == null) {
                            return;
                        }
                        if (pageNo == 1) {
                            mAcgView.showLoadState(true);
                        } else {
                            mAcgView.showLoadMoreError(!NetUtils.isNetworkAvailable(mContext));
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
