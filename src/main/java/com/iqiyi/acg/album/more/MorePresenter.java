/*
 * Fetches pages of card contents for one resource id and reports them to the attached IMoreView.
 * refreshData restarts at page 1 and replaces the list, while LoadMoreData fetches the next page
 * and appends it. Both run the blocking request from getNetResult on an io thread and deliver on
 * the main thread. Each adds its subscription to a shared CompositeDisposable, which onRelease
 * hands off. mRefreshCount lets a load-more detect that a refresh started after it.
 */
package com.iqiyi.acg.album.more;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.apis.SubscribeApi;
import com.iqiyi.acg.biz.cartoon.model.CartoonServerBean;
import com.iqiyi.dataloader.beans.album.CardContentBean;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class MorePresenter extends AcgBaseMvpModulePresenter<IMoreView> {
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * The page the next request asks for. A successful refresh of page 1 leaves it at 2, and each
     * accepted load-more advances it by one.
     */
    protected int mPageNum = 1;
    protected boolean isLoadingMore = false;
    /**
     * Each flag drops repeated calls while its own request runs. Both are cleared when a result
     * arrives while a view is attached, and starting a refresh also clears the load-more flag.
     */
    protected boolean isRefreshing = false;
    /**
     * Generation counter. Each refresh adds one, and a load-more keeps the value it started with
     * to compare when its result arrives.
     */
    protected int mRefreshCount = 0;
    protected long mResourceId;
    protected SubscribeApi mMoreServer;

    public MorePresenter(Context context, long resourceId) {
        super(context);
        mResourceId = resourceId;
        // The API client is built once per presenter and reused for every page.
        mMoreServer = AcgApiFactory.createApi(SubscribeApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    public void refreshData() {
        if(isRefreshing) {
            return;
        }
        isRefreshing = true;
        mRefreshCount++;
        // Clearing the load-more flag lets a new load-more start at once. An older one will see a
        // changed mRefreshCount and drop its page.
        isLoadingMore = false;
        mPageNum = 1;
        getNetResult().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<CardContentBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(CardContentBean bean) {
                if(mAcgView != null) {
                    isRefreshing = false;
                    // Page 1 has arrived, so the next load-more asks for page 2.
                    mPageNum++;
                    mAcgView.refreshSuccess(bean);
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if(mAcgView != null) {
                    isRefreshing = false;
                    mAcgView.refreshError();
                }
            }
        });
    }

    public void LoadMoreData() {
        if(isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        // Example: a load-more starts with count 3. If a refresh runs before its page returns,
        // mRefreshCount becomes 4 and the page is not appended.
        final int refreshCount = mRefreshCount;
        // Guarded separately from refresh; a load-more result that arrives after a refresh has
        // started is ignored. Each reads mPageNum when its request executes.
        getNetResult().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<CardContentBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                mCompositeDisposable.add(d);
            }

            @Override
            public void onSuccess(CardContentBean bean) {
                if(mAcgView != null && refreshCount == mRefreshCount) {
                    mPageNum++;
                    isLoadingMore = false;
                    mAcgView.loadMoreSuccess(bean);
                } else if(mAcgView != null) {
                    // Stale page: not appended, but the load-more footer still has to stop.
                    mAcgView.loadMoreError();
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if(mAcgView != null) {
                    // A stale failure leaves the flag alone, since the refresh already reset it
                    // and a newer load-more may own it.
                    if(refreshCount == mRefreshCount) {
                        isLoadingMore = false;
                    }
                    mAcgView.loadMoreError();
                }
            }
        });
    }

    protected Single<CardContentBean> getNetResult() {
        return Single.create(new SingleOnSubscribe<CardContentBean>() {
            @Override
            public void subscribe(SingleEmitter<CardContentBean> emitter) throws Exception {
                // execute() blocks, so this must run on the io scheduler the callers subscribe on.
                // An exception it throws is passed to onError.
                Response<CartoonServerBean<CardContentBean>> response = mMoreServer.getHomeContent(getCommonRequestParam(mContext), mResourceId, mPageNum).execute();
                // Success needs HTTP 200, body code A00000, non-null data and a non-empty contents
                // list. Anything else, including a valid but empty page, is reported as an error.
                if (response != null && response.code() == 200 && response.body() != null &&
                        TextUtils.equals(response.body().code, "A00000") && response.body().data != null && !CollectionUtils.isNullOrEmpty(response.body().data.contents)) {
                    emitter.onSuccess(response.body().data);
                } else {
                    emitter.onError(new Exception("获取数据有问题" + (response != null ? response.message() : "response=null")));
                }
            }
        });
    }

    public long getResourceId() {
        return mResourceId;
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Hands the shared subscriptions of both request types to cancelDisposable after the base
        // release.
        cancelDisposable(mCompositeDisposable);
    }
}
