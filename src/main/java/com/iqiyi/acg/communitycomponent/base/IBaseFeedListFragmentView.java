/*
 * View side of the feed list presenter. It takes results for first-page and load-more requests,
 * like and unlike, follow and feed deletion, each as a success or failure. It also listens for
 * refresh, feed item events and view clicks.
 */
package com.iqiyi.acg.communitycomponent.base;

import android.view.View;

import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;
import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;

import java.util.List;

public interface IBaseFeedListFragmentView extends IAcgView<BaseFeedListPresenter>, SwipeRefreshOverScrollLayout.OnRefreshListener, FeedItemListener, View.OnClickListener {
    void onGetDataFailed(Throwable e);

    void onGetDataSuccess(List<BaseFeedDataBean> cardDataList, boolean hasErrorBlock);

    void onLoadMoreDataSuccess(List<BaseFeedDataBean> cardDataList, boolean hasErrorBlock);

    void onLoadMoreFailed(Throwable e);

    /**
     * total is the like count from the server response.
     */
    void onLikeSuccess(String feedId, long total);

    void onDisLikeSuccess(String feedId, long total);

    /**
     * Also called when the follow request fails with ApiNoDataException.
     */
    void onFollowSuccess(String uid);
    void onFollowFailed(String uid, Throwable e);

    /**
     * feedId is the id passed to deleteMineFeed, not a value from the response.
     */
    void onDeleteMineFeedSuccess(String feedId);
    void onLikeFailed(String feedId, Throwable e);
    void onDisLikeFailed(String feedId, Throwable e);
    void onDeleteMineFeedFailed(String feedId, Throwable e);
}
