/*
 * Forwards each history operation to an inner presenter chosen by login state: an anonymous one
 * when no user is logged in (user id "0"), otherwise a regular one. Each forwarding call first
 * checks that a view is attached, then ensurePresenter swaps the inner presenter whenever the
 * current user id differs from the cached one. Without an attached view the calls do nothing, and
 * syncHistoryObservable emits false.
 */
package com.iqiyi.acg.historycomponent;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.acg.biz.cartoon.database.bean.ComicDao;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicHistoryOperationDBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;

import io.reactivex.Observable;

import java.util.List;

class AcgHistoryPresenterDelegate extends AbsAcgHistoryPresenter {

    private String cacheUserId;
    private boolean mFirstObserve = true;
    private AbsAcgHistoryPresenter mHistoryPresenter;

    AcgHistoryPresenterDelegate(Context context, boolean firstObserve, String rPageSource) {
        super(context, firstObserve, rPageSource);
        this.mFirstObserve = firstObserve;
    }

    /**
     * Returns early when the user is unchanged, so the inner presenter and its state persist
     * across calls, e.g. repeated onResume calls by the same user. On a user switch the new
     * presenter is initialised with the view before the old one is released.
     */
    private void ensurePresenter() {
        Context context = this.mContext;
        if (mAcgView == null || context == null) {
            return;
        }

        String userId = UserInfoModule.isLogin() ? UserInfoModule.getUserId() : "0";
        if (TextUtils.equals(cacheUserId, userId)) {
            return;
        }
        cacheUserId = userId;

        AbsAcgHistoryPresenter oldPresenter = mHistoryPresenter;
        if ("0".equals(cacheUserId)) {
            mHistoryPresenter = new AcgAnonymousHistoryPresenter(context, getRPageSource());
        } else {
            mHistoryPresenter = new AcgHistoryPresenter(context, mFirstObserve, getRPageSource());
        }
        mHistoryPresenter.onInit(mAcgView);
        if (oldPresenter != null) {
            oldPresenter.onRelease();
        }
    }

    @Override
    protected void doDeleteHistories(@NonNull ComicDao dao, @NonNull List<ComicHistoryOperationDBean> beans) {
        if (mAcgView == null) {
            return;
        }
        ensurePresenter();
        AbsAcgHistoryPresenter presenter = mHistoryPresenter;
        if (presenter != null) {
            presenter.doDeleteHistories(dao, beans);
        }
    }

    @Override
    Observable<Boolean> syncHistoryObservable(@NonNull Context context, @NonNull ComicDao dao, @NonNull ApiAcgHistory accessApi) {
        if (mAcgView == null) {
            return Observable.just(false);
        }
        ensurePresenter();
        AbsAcgHistoryPresenter presenter = mHistoryPresenter;
        if (presenter != null) {
            return presenter.syncHistoryObservable(context, dao, accessApi);
        }
        return Observable.just(false);
    }

    @Override
    void triggerObserve(boolean forceSync, ComicDao dao) {
        if (mAcgView == null) {
            return;
        }
        ensurePresenter();
        AbsAcgHistoryPresenter presenter = mHistoryPresenter;
        if (presenter != null) {
            presenter.triggerObserve(forceSync, dao);
        }
    }

    @Override
    void onResume() {
        if (mAcgView == null) {
            return;
        }
        ensurePresenter();
        AbsAcgHistoryPresenter presenter = mHistoryPresenter;
        if (presenter != null) {
            presenter.onResume();
        }
    }

    /**
     * Releases the base state first, then the current inner presenter; cacheUserId keeps its
     * value.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        AbsAcgHistoryPresenter oldPresenter = mHistoryPresenter;
        if (mHistoryPresenter != null) {
            oldPresenter.onRelease();
        }
    }
}
