/*
 * Presents history through an inner presenter chosen by login state. Before each operation it
 * compares the current user id with the last one it saw. On a change it builds an anonymous or a
 * logged-in presenter, initializes it with this presenter's view, and releases the old one. The
 * overridden operations then forward to that delegate; sync returns a false Observable when no
 * delegate exists.
 */
package com.iqiyi.acg.historycomponent;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.iqiyi.acg.biz.cartoon.database.bean.history.ComicHistoryOperationDBean;
import com.iqiyi.acg.biz.cartoon.database.dao.CartoonDao;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;

import io.reactivex.Observable;

import java.util.List;

class SwitchingHistoryPresenter extends AbsAcgHistoryPresenter {

    private boolean isCommunity;
    private AbsAcgHistoryPresenter delegate;
    private String currentUserId;

    SwitchingHistoryPresenter(Context context, boolean isCommunity, String rpage, boolean isCommunityHistory) {
        super(context, isCommunity, rpage, isCommunityHistory);

        this.isCommunity = isCommunity;

    }

    private void switchPresenterIfNeeded(){
        if(mContext == null){
            return;
        }
        // A logged-out user is keyed as "0", so login, logout and an account change each count as
        // a switch.
        String currentId = UserInfoModule.isLogin() ? UserInfoModule.getUserId() : "0";
        // currentUserId starts null, so the first call with a context always creates a delegate.
        if(TextUtils.equals(currentUserId, currentId)){
            return;
        }

        currentUserId = currentId;
        AbsAcgHistoryPresenter oldDelegate = delegate;
        if(TextUtils.equals("0", currentUserId)){
            delegate = new AcgAnonymousHistoryPresenter(mContext, getRPageSource(), isCommunityHis());
        }else{
            delegate = new AcgHistoryPresenter(mContext, isCommunity, getRPageSource(), isCommunityHis());
        }
        // mAcgView is cast to AcgHistoryView, so the attached view must implement it. The new
        // delegate is initialized before the old one is released.
        delegate.onInit((AcgHistoryView) mAcgView);
        if(oldDelegate != null){
            oldDelegate.onRelease();
        }
    }

    @Override
    void loadMoreHistoryData(@NonNull Context context, @NonNull CartoonDao cartoonDao, @NonNull HistoryApi historyApi) {
        switchPresenterIfNeeded();
        if(delegate != null){
            delegate.loadMoreHistoryData(context, cartoonDao, historyApi);
        }
    }

    @Override
    void triggerObserve(boolean refresh, CartoonDao cartoonDao) {
        switchPresenterIfNeeded();
        if(delegate != null){
            delegate.triggerObserve(refresh, cartoonDao);
        }
    }

    @Override
    Observable<Boolean> syncHistoryObservable(@NonNull CartoonDao cartoonDao, @NonNull HistoryApi historyApi) {
        switchPresenterIfNeeded();
        if(delegate != null){
            return delegate.syncHistoryObservable(cartoonDao, historyApi);
        }
        // Without a delegate, which happens when there is no context, sync reports false instead
        // of failing.
        return Observable.just(false);
    }

    @Override
    void resetLoadState() {
        switchPresenterIfNeeded();
        if(delegate != null){
            delegate.resetLoadState();
        }
    }

    @Override
    void onResume() {
        switchPresenterIfNeeded();
        if(delegate != null){
            delegate.onResume();
        }
    }

    @Override
    protected void doDeleteHistories(@NonNull CartoonDao cartoonDao, @NonNull List<ComicHistoryOperationDBean> books) {
        switchPresenterIfNeeded();
        if(delegate != null){
            delegate.doDeleteHistories(cartoonDao, books);
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        if(delegate != null){
            delegate.onRelease();
        }
    }
}
