/*
 * Runs the subclass executeData on the io scheduler and delivers the result to the attached view
 * on the main thread, split into a refresh path and a load-more path. Refresh resets the page
 * number and reports through onRefreshUpdateData or onRefreshFail. Load-more uses a busy flag, so
 * only one request is open at a time, and the flag clears when that request ends either way. Both
 * subscriptions are kept so onRelease can cancel them. The class also sends page and click
 * pingbacks named by the subclass.
 */
package com.iqiyi.acg.searchcomponent.suggest.recommend;

import android.content.Context;

import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public abstract class BaseTypeSearchPresenter<T> extends AcgBaseMvpModulePresenter<BaseTypeSearchView> {

    /**
     * Set to 1 by refresh and raised before each load-more request. A failed load-more lowers it
     * again.
     */
    public int mPageNum = 1;
    private Disposable mRefreshDisposable;
    private Disposable mLoadMoreDisposable;
    /**
     * Set when a load-more starts and cleared on both outcomes. If executeData never signals, it
     * stays set and later load-more calls are ignored.
     */
    private boolean mIsLoadingMore = false;


    public BaseTypeSearchPresenter(Context context) {
        super(context);
    }

    /**
     * Builds a new observer for each request; the view is null-checked because it may be detached
     * before the result arrives.
     */
    public SingleObserver<List<T>> getLoadMoreObserver() {
        return new SingleObserver<List<T>>() {
            @Override
            public void onError(Throwable e) {
                if (mAcgView != null) {
                    mAcgView.onLoadMoreFail();
                }
                // Undoes the increment from onLoadMoreData, so the next try asks for the same
                // page.
                mPageNum--;
                mIsLoadingMore = false;
            }

            @Override
            public void onSubscribe(Disposable d) {
                mLoadMoreDisposable = d;
            }

            @Override
            public void onSuccess(List<T> result) {
                if (mAcgView != null) {
                    mAcgView.onLoadMoreUpdateData(result);
                }
                mIsLoadingMore = false;
            }
        };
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
            public void onSuccess(List<T> result) {
                if (mAcgView != null) {
                    mAcgView.onRefreshUpdateData(result);
                }
            }
        };
    }

    public void onLoadMoreData() {
        if(mIsLoadingMore){
            return;
        }

        mIsLoadingMore = true;
        mPageNum++;

        // Single.create turns an exception thrown by executeData into onError, which runs the
        // failure branch above.
        Single.create((SingleOnSubscribe<List<T>>) this::executeData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getLoadMoreObserver());
    }

    public void onRefreshData() {
        mPageNum = 1;
        Single.create((SingleOnSubscribe<List<T>>) e -> {
            try {
                executeData(e);
            } catch (Exception ex) {
                ex.printStackTrace();
                // tryOnError drops the error instead of raising a global one when the subscription
                // was already disposed, such as after onRelease.
                e.tryOnError(ex);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getRefreshObserver());
    }

    //后续子类实现的逻辑
    public abstract void executeData(SingleEmitter<List<T>> e) throws Exception;

    @Override
    public void onRelease() {
        super.onRelease();
        cancelDisposable(mRefreshDisposable);
        cancelDisposable(mLoadMoreDisposable);

    }

    protected abstract String getRseat();

    protected abstract String getPageName();

    public void sendClickPingback(int pos) {
        // pos is 0-based, so the seat sent is the rseat followed by pos + 1.
        mPingbackModule.sendPingback(getCommonPingbackParam(mContext),
                RPageRegistry.clickType,
                getPageName(),
                null,
                getRseat() + (pos + 1),
                null
        );
    }

    public void sendPagePingback() {
        mPingbackModule.sendPingback(getCommonPingbackParam(mContext),
                RPageRegistry.rpageValue,
                getPageName(),
                null,
                null,
                null
        );
    }
}
