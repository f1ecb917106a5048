/*
 * Pages through results for the subclass's executeData. Refresh resets mPageNum to 1. Load more
 * advances mPageNum before the request and undoes that on failure, and mIsLoadingMore keeps one
 * load in flight at a time. The latest disposable of each kind is kept so that onRelease can
 * cancel pending work. Two helpers send page-show and click pingbacks under the subclass's page
 * name.
 */
package com.iqiyi.acg.rank.base;

import android.content.Context;

import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.analytics.AnalyticsKeys;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Loads rank pages through executeData on Schedulers.io() and delivers the results to the view on
 * the main thread. mPageNum is the page executeData should read.
 */
public abstract class BaseTypeRankPresenter<T> extends AcgBaseMvpModulePresenter<BaseTypeView> {
    private boolean mIsLoadingMore = false; // 是否正在加载更多中
    public int mPageNum = 1;

    private Disposable mRefreshDisposable;
    private Disposable mLoadMoreDisposable;

    public BaseTypeRankPresenter(Context context) {
        super(context);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        cancelDisposable(mRefreshDisposable);
        cancelDisposable(mLoadMoreDisposable);
    }

    public abstract void executeData(SingleEmitter<List<T>> emitter) throws Exception;

    public void onLoadMoreData() {
        if (mIsLoadingMore) { // 上次加载更多还未结束
            return;
        }
        mIsLoadingMore = true;
        // Incremented before the request so executeData reads the next page; after a refresh the
        // first load more asks for page 2, and a failure sets it back to 1.
        mPageNum++;

        // Unlike onRefreshData there is no try/catch here; Single.create itself routes an
        // exception thrown by executeData to onError.
        Single.create((SingleOnSubscribe<List<T>>) emitter -> executeData(emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getLoadMoreObserver());
    }

    public SingleObserver<List<T>> getLoadMoreObserver() {
        return new SingleObserver<List<T>>() {
            @Override
            public void onError(Throwable e) {
                if (mAcgView != null) {
                    // The view may already be detached; the page number and flag are still reset
                    // so a later load can run.
                    mAcgView.onLoadMoreFial();
                }
                mPageNum--;
                mIsLoadingMore = false;
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Kept only so onRelease can dispose it; each new request overwrites the previous
                // one.
                mLoadMoreDisposable = d;
            }

            @Override
            public void onSuccess(List<T> pageBean) {
                if (mAcgView != null) {
                    mAcgView.onLoadMoreUpdateData(pageBean);
                }
                mIsLoadingMore = false;
            }
        };
    }

    public void onRefreshData() {
        mPageNum = 1;
        Single.create((SingleOnSubscribe<List<T>>) emitter -> {
            try {
                executeData(emitter);
            } catch (Exception e) {
                e.printStackTrace();
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getRefreshObserver());
    }

    public SingleObserver<List<T>> getRefreshObserver() {
        return new SingleObserver<List<T>>() {
            @Override
            public void onError(Throwable e) {
                if (mAcgView != null) {
                    mAcgView.onRefreshFail();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                mRefreshDisposable = d;
            }

            @Override
            public void onSuccess(List<T> pageBean) {
                if (mAcgView != null) {
                    mAcgView.onRefreshUpdateData(pageBean);
                }
            }
        };
    }

    public void sendPagePingback() {
        mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(mContext),
                AnalyticsKeys.PAGE_SHOW, getPageName(), null, null, null);
    }

    public void sendClickPingback(int pos) {
        // The parentheses make pos + 1 an integer sum before concatenation: pos 0 gives getRseat()
        // followed by 1, not by 01.
        mPingbackModule.sendBehaviorPingback(getCommonPingbackParam(mContext),
                AnalyticsKeys.CLICK, getPageName(), null, getRseat() + (pos + 1), null);
    }

    protected abstract String getPageName();

    protected abstract String getRseat();
}
