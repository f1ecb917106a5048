/*
 * Requests pages of online works for one resource id and passes each result's contents and isEnd
 * flag to the attached BaseSubscribeView. The base presenter decides whether a result goes to the
 * refresh handler or the load-more handler. Both handlers do nothing if no view is attached.
 */
package com.iqiyi.acg.album.subscribe.work.online;

import android.content.Context;

import com.iqiyi.acg.album.subscribe.base.BaseSubscribePresenter;
import com.iqiyi.acg.album.subscribe.base.BaseSubscribeView;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.dataloader.beans.album.OnlineWorkBean;

import io.reactivex.Observable;

public class WorkOnlinePresenter extends BaseSubscribePresenter<OnlineWorkBean, OnlineWorkBean.ContentsBean> {
    private String mResourceId;

    /**
     * The id is stored as given, and null or empty values are passed into the request unchanged.
     */
    public WorkOnlinePresenter(Context context, String resouceId) {
        super(context);
        mResourceId = resouceId;
    }

    @Override
    public Observable<OnlineWorkBean> executeData() {
        // Each call builds a request with the current mPageNum, so the page requested follows that
        // counter. The last argument is always 0.
        return AcgHttpUtil.callForData(mApiCartoonServer.getOnlineWorks(getCommonRequestParam(mContext), mResourceId, mPageNum , 0));
    }

    @Override
    public void handleLoadMoreResult(OnlineWorkBean dataBean) {
        // If the view has detached before the result arrives, the result is dropped.
        if (mAcgView != null) {
            ((BaseSubscribeView) mAcgView).onLoadMoreUpdateData(dataBean.contents, dataBean.isEnd);
        }
    }

    @Override
    public void handleRefreshResult(OnlineWorkBean dataBean) {
        if (mAcgView != null) {
            ((BaseSubscribeView) mAcgView).onRefreshUpdateData(dataBean.contents, dataBean.isEnd);
        }
    }

    @Override
    protected String getPageName() {
        // This returns "view_more", the same page name WorkMoreActivity uses for its pingback.
        return "view_more";
    }

    @Override
    protected String getRseat() {
        return null;
    }
}
