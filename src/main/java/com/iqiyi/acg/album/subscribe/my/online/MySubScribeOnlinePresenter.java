/*
 * Supplies the paged list for one tab of the user's reservations. executeData asks the cartoon API
 * for page mPageNum with the fixed arguments 1 and 1. The two handlers pass the returned detail
 * list and its isEnd flag to the attached view, replacing rows on refresh and appending them on
 * load-more.
 */
package com.iqiyi.acg.album.subscribe.my.online;

import android.content.Context;

import com.iqiyi.acg.album.subscribe.base.BaseSubscribePresenter;
import com.iqiyi.acg.album.subscribe.base.BaseSubscribeView;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.dataloader.beans.album.SubscribeBean;

import io.reactivex.Observable;

public class MySubScribeOnlinePresenter extends BaseSubscribePresenter<SubscribeBean, SubscribeBean.SubscribeDetailListBean> {
    public MySubScribeOnlinePresenter(Context context) {
        super(context);
    }

    @Override
    protected String getRseat() {
        return null;
    }

    @Override
    protected String getPageName() {
        return "my_reserve";
    }

    @Override
    public Observable<SubscribeBean> executeData() {
        // Only the first fixed argument differs from the wait presenter, which sends 0. mPageNum
        // is read at call time, so the inherited paging state decides which page is requested.
        return AcgHttpUtil.callForData(mApiCartoonServer.getSubscribeList(getCommonRequestParam(mContext), 1, 1, mPageNum));
    }

    @Override
    public void handleLoadMoreResult(SubscribeBean subscribeBean) {
        // A result that arrives with no view attached is dropped instead of dereferencing null.
        if (mAcgView != null)
            ((BaseSubscribeView) mAcgView).onLoadMoreUpdateData(subscribeBean.subscribeDetailList, subscribeBean.isEnd);
    }

    @Override
    public void handleRefreshResult(SubscribeBean subscribeBean) {
        if (mAcgView != null)
            ((BaseSubscribeView) mAcgView).onRefreshUpdateData(subscribeBean.subscribeDetailList, subscribeBean.isEnd);
    }
}
