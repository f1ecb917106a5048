/*
 * Contract that the follow-feed presenter uses to report results back to its screen. Each network
 * action has a pair of callbacks, one for success and one for failure. These cover the first feed
 * load, recommended users, loading more of either list, liking, disliking and deleting a feed. The
 * view also acts as the pull-to-refresh listener, feed item, interested-user and login click
 * listener, and pingback source tied to FollowFeedPresenter.
 */
package com.iqiyi.acg.communitycomponent.community.follow;

import androidx.annotation.NonNull;

import com.iqiyi.acg.communitycomponent.community.basepingback.IBaseFeedPingback;
import com.iqiyi.acg.communitycomponent.widget.InterestedItemView;
import com.iqiyi.acg.communitycomponent.widget.LoginClickListener;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.RecommendUserInfo;

import java.util.List;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

public interface IFollowFeedFragmentView extends IBaseFeedPingback<FollowFeedPresenter>, PtrAbstractLayout.OnRefreshListener,
        FeedItemListener, InterestedItemView.InterestedUserListener, LoginClickListener {

    void showLoadingView();

    /**
     * Separate from the success and failure callbacks, so the view can end loading state after
     * either outcome.
     */
    void onGetFollowFeedFirstFromNetComplete();
    /**
     * 网络获取feed流成功，回调
     *
     * @param dataBeans
     */
    void onGetFollowFeedFirstFromNetSuccess(List<BaseFeedDataBean> dataBeans);

    void onGetFollowFeedFirstFromNetFailed(Throwable throwable);

    void onGetRecommendUserFromNetComplete();
    /**
     * 网络获取推荐作者成功，回调
     */
    void onGetRecommendUserFromNetSuccess(List<BaseFeedDataBean> dataBeans);

    void onGetRecommendUserFromNetFailed(Throwable throwable);


    /**
     * isEnd tells the view whether this page was the last one, so it can switch its footer to the
     * no-more state.
     */
    void onLoadMoreFollowFeedSuccess(List<FeedModel> dataBeans, boolean isEnd);
    void onLoadMoreFollowFeedFailed(Throwable throwable);

    void onLoadMoreRecommendUserSuccess(List<RecommendUserInfo> dataBeans, boolean isEnd);
    void onLoadMoreRecommendUserFailed(Throwable throwable);

    /**
     * Each like or dislike callback carries the affected FeedModel, so the view can update that
     * item without looking it up again.
     */
    void onLikeProductSuccess(@NonNull FeedModel feedModel, long feedId);
    void onLikeProductFailed(@NonNull FeedModel feedModel, Throwable throwable);

    void onDisLikeProductSuccess(@NonNull FeedModel feedModel, long feedId);
    void onDisLikeProductFailed(@NonNull FeedModel feedModel, Throwable throwable);

    void onGetFollowFeedStatus(Integer isHavingNewFeed);

    void onDeleteMineFeedSuccess(String feedId);
    void onDeleteMineFeedFailed(Throwable throwable);

    void onFollowProductSuccess(@NonNull FeedModel feedModel);

    void setFooterStatus(boolean noMore);
}
