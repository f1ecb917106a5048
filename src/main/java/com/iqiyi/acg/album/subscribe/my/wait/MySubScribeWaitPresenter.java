/*
 * Loads the other reservation tab page by page. executeData calls getSubscribeList with 0 as its
 * first fixed argument, where the online presenter uses 1. Both handlers pass the detail list and
 * isEnd to the attached view, replacing rows on refresh and appending them on load-more.
 */
package com.iqiyi.acg.album.subscribe.my.wait;

import android.content.Context;

import com.iqiyi.acg.album.subscribe.base.BaseSubscribePresenter;
import com.iqiyi.acg.album.subscribe.base.BaseSubscribeView;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.dataloader.beans.album.SubscribeBean;

import io.reactivex.Observable;

public class MySubScribeWaitPresenter extends BaseSubscribePresenter<SubscribeBean, SubscribeBean.SubscribeDetailListBean> {
    public MySubScribeWaitPresenter(Context context) {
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
        return AcgHttpUtil.callForData(mApiCartoonServer.getSubscribeList(getCommonRequestParam(mContext), 0, 1, mPageNum));
    }

    @Override
    public void handleLoadMoreResult(SubscribeBean subscribeBean) {
        // When no view is attached the result is dropped instead of dereferencing null.
        if (mAcgView != null)
            ((BaseSubscribeView) mAcgView).onLoadMoreUpdateData(subscribeBean.subscribeDetailList, subscribeBean.isEnd);
    }

    @Override
    public void handleRefreshResult(SubscribeBean subscribeBean) {
        if (mAcgView != null)
            ((BaseSubscribeView) mAcgView).onRefreshUpdateData(subscribeBean.subscribeDetailList, subscribeBean.isEnd);
    }
}
