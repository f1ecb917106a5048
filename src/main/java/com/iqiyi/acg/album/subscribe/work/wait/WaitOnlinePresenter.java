/*
 * Fetches pages of awaiting-release works for one resource id and hands each page's contents and
 * end flag to the attached view. Refresh and load-more results go through separate handlers.
 * executeData builds the request from the common parameters, mResourceId and the mPageNum kept by
 * the base presenter, while the base class decides which handler receives the response.
 */
package com.iqiyi.acg.album.subscribe.work.wait;

import android.content.Context;

import com.iqiyi.acg.album.subscribe.base.BaseSubscribePresenter;
import com.iqiyi.acg.album.subscribe.base.BaseSubscribeView;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.dataloader.beans.album.OnlineWorkBean;

import io.reactivex.Observable;

public class WaitOnlinePresenter extends BaseSubscribePresenter<OnlineWorkBean, OnlineWorkBean.ContentsBean> {

    private String mResourceId;

    public WaitOnlinePresenter(Context mContext, String resourceId) {
        super(mContext);
        this.mResourceId = resourceId;
    }

    @Override
    public Observable<OnlineWorkBean> executeData() {
        return AcgHttpUtil.callForData(mApiCartoonServer.getOnlineWorks(getCommonRequestParam(mContext), mResourceId, mPageNum, 1));
    }

    @Override
    public void handleLoadMoreResult(OnlineWorkBean response) {
        // When mAcgView is null the response is dropped without updating anything.
        if (mAcgView != null) {
            ((BaseSubscribeView<OnlineWorkBean.ContentsBean>) mAcgView).onLoadMoreUpdateData(response.contents, response.isEnd);
        }
    }

    @Override
    public void handleRefreshResult(OnlineWorkBean response) {
        if (mAcgView != null) {
            ((BaseSubscribeView<OnlineWorkBean.ContentsBean>) mAcgView).onRefreshUpdateData(response.contents, response.isEnd);
        }
    }

    @Override
    protected String getPageName() {
        // A fixed page name for this list; getRseat below supplies no value.
        return "view_more";
    }

    @Override
    protected String getRseat() {
        return null;
    }
}
