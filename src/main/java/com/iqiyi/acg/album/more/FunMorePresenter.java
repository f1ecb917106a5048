/*
 * Loads the same paged card contents as its parent and marks each item with whether it is in the
 * user's collection before the page reaches the view. The lookup lives in getNetResult, so refresh
 * and load-more pages both carry it. It runs on the request's io thread, because doOnSuccess sits
 * upstream of observeOn.
 */
package com.iqiyi.acg.album.more;

import android.content.Context;

import com.iqiyi.acg.march.March;
import com.iqiyi.dataloader.beans.album.CardContentBean;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class FunMorePresenter extends MorePresenter {
    public FunMorePresenter(Context context, long resourceId) {
        super(context, resourceId);
    }

    public void setFunMode(boolean isFunMode) {
    }

    @Override
    public void refreshData() {
        // Same guard as the parent: a call made while a refresh is in flight is swallowed.
        if(isRefreshing) {
            return;
        }
        isRefreshing = true;
        // Raising the counter makes any load-more still in flight see a mismatch and discard its
        // page.
        mRefreshCount++;
        isLoadingMore = false;
        // Page 1 is requested, and success moves mPageNum to 2 so the next load-more asks for page
        // 2.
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

    @Override
    protected Single<CardContentBean> getNetResult() {
        // Changes the items in place before the observer receives them. An exception thrown here
        // turns the success into onError.
        return super.getNetResult().doOnSuccess(new Consumer<CardContentBean>() {
            @Override
            public void accept(CardContentBean bean) throws Exception {
                // Leaves the result untouched when there is no bean or no contents list.
                if(bean == null || bean.contents == null) {
                    return;
                }
                // Makes one blocking component request per item, so a page of N items costs N
                // lookups before the view updates.
                for(CardContentBean.MoreBean moreBean: bean.contents) {
                    // The cast expects ACTION_QUERY to return a Boolean. A null result throws on
                    // unboxing, and the refresh or load-more then ends in onError.
                    moreBean.isCollected = (boolean) March.newRequest("AcgCollectionComponent", mContext, "ACTION_QUERY")
                            .extra("extra", String.valueOf(moreBean.id)).build().executeAndGet();
                }
            }
        });
    }
}
