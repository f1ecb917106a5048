/*
 * Base presenter for a paged list of subscribed works that also handles subscribing, unsubscribing
 * and pingbacks. Subclasses supply the request for the current page through executeData and
 * consume results in the two handle methods. The base class owns the paging state: mPageNum, the
 * load-more guard flag and the two in-flight disposables. onRefreshData and onLoadMoreData run the
 * request on the io scheduler and deliver results on the main thread. Failures go to the attached
 * view when one is present.
 */
package com.iqiyi.acg.album.subscribe.base;

import android.content.Context;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.dataloader.apis.SubscribeApi;
import com.iqiyi.dataloader.beans.album.SubscribePostBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSubscribePresenter<T, K> extends AcgBaseMvpModulePresenter<BaseSubscribeView<K>> {
    /**
     * Set by the refresh observer's onSubscribe and cancelled in onRelease.
     */
    private Disposable mRefreshDisposable;
    /**
     * Set by the load-more observer's onSubscribe, so both a refresh and onRelease can cancel a
     * pending page.
     */
    private Disposable mLoadMoreDisposable;
    private boolean mIsLoadingMore = false;
    /**
     * Page about to be requested, starting at 1. It is already updated when executeData runs, so
     * subclasses can read it while building the request. For example, at page 2 a load-more sets
     * it to 3, and a failure restores it to 2 so the next attempt asks for page 3 again.
     */
    public int mPageNum = 1;

    public SubscribeApi mApiCartoonServer;

    public BaseSubscribePresenter(Context context) {
        super(context);
        // Every subscribe and unsubscribe call in this class goes through this API instance, built
        // for the player core id.
        mApiCartoonServer = AcgApiFactory.createApi(SubscribeApi.class, PlayerConfigHelper.getPlayerCoreId());
    }

    public abstract Observable<T> executeData();

    public abstract void handleRefreshResult(T result);

    public abstract void handleLoadMoreResult(T result);

    protected abstract String getPageName();

    protected abstract String getRseat();

    /**
     * A new observer is built for each request, but they all write to the shared
     * mLoadMoreDisposable and mIsLoadingMore fields.
     */
    public Observer<T> getLoadMoreObserver() {
        return new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                mLoadMoreDisposable = d;
            }

            @Override
            public void onNext(T result) {
                handleLoadMoreResult(result);
                // The flag is cleared only after the handler returns, so any onLoadMoreData call
                // made while the handler runs is still ignored.
                mIsLoadingMore = false;
            }

            @Override
            public void onError(Throwable e) {
                if (mAcgView != null) {
                    mAcgView.onLoadMoreFail();
                }
                // Undoes the increment done in onLoadMoreData, because the failed page was never
                // added.
                mPageNum--;
                mIsLoadingMore = false;
            }

            @Override
            public void onComplete() {

            }
        };
    }

    /**
     * Refresh results never change mPageNum; it stays at the 1 set by onRefreshData.
     */
    public Observer<T> getRefreshObserver() {
        return new Observer<T>() {
            @Override
            public void onSubscribe(Disposable d) {
                mRefreshDisposable = d;
            }

            @Override
            public void onNext(T result) {
                handleRefreshResult(result);
            }

            @Override
            public void onError(Throwable e) {
                if (mAcgView != null) {
                    mAcgView.onRefreshFail();
                }
            }

            @Override
            public void onComplete() {

            }
        };
    }

    public void onLoadMoreData() {
        // Ignores repeat calls while a load-more is in flight. The flag is cleared only in onNext,
        // onError or a refresh.
        if (mIsLoadingMore) return;
        mIsLoadingMore = true;
        mPageNum++;
        executeData().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getLoadMoreObserver());
    }

    public void onRefreshData() {
        // Refresh always restarts at page 1. It cancels any load-more in flight, so a stale page
        // cannot be appended to the refreshed list.
        cancelDisposable(mLoadMoreDisposable);
        mIsLoadingMore = false;
        mPageNum = 1;
        executeData().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getRefreshObserver());
    }

    @Override
    public void onRelease() {
        super.onRelease();
        cancelDisposable(mRefreshDisposable);
        cancelDisposable(mLoadMoreDisposable);
    }

    public void sendClickPingback(int position) {
        // The rseat is one-based. Position 2 sends getRseat() followed by "3".
        mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(mContext), PingbackConstants.CLICK, getPageName(),
                null, getRseat() + (position + 1), null);
    }

    public void sendPagePingback() {
        mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(mContext), PingbackConstants.PAGE_SHOW,
                getPageName(), null, null, null);
    }

    public void triggerSubscribe(final long id) {
        SubscribePostBean bean = new SubscribePostBean();
        // Together with the work id, this fixed business value is the whole request body.
        bean.business = 1;
        bean.workId = id;

        // Only this observer holds the subscription, and it disposes of it itself on error or
        // completion. The view learns the id only on success, so a failure has no visible effect.
        AcgHttpUtil.callForData(mApiCartoonServer.addSubscribe(getCommonRequestParam(mContext), bean))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    Disposable mDisposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        if (mAcgView != null) {
                            mAcgView.subscribeWorkSuccess(id);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mDisposable.dispose();
                    }

                    @Override
                    public void onComplete() {
                        mDisposable.dispose();
                    }
                });
    }

    public void triggerUnsubscribe(final long id) {
        // The remove endpoint takes a list of ids, so the single id is wrapped in a one-element
        // list.
        List<Long> list = new ArrayList<>();
        list.add(id);
        AcgHttpUtil.callForData(mApiCartoonServer.removeSubscribe(getCommonRequestParam(mContext), list))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    Disposable mDisposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        if (mAcgView != null) {
                            mAcgView.unsubscribeWorkSuccess(id);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mDisposable.dispose();
                    }

                    @Override
                    public void onComplete() {
                        mDisposable.dispose();
                    }
                });
    }
}
