/*
 * Callback contract between RecommendFeedFragmentPresenter and the recommend feed screen. Besides
 * pingback, it takes in the listeners for feed items, interested users, topics, banners,
 * recommended albums and pull-to-refresh, so one view object receives both user actions and
 * presenter results. Results come in success and failure pairs for liking, disliking, following
 * albums, unfollowing, deleting one's own feed, the first network load and loading more. The first
 * load also has a separate completion callback.
 */
package com.iqiyi.acg.communitycomponent.community.recommend;

import androidx.annotation.NonNull;

import com.iqiyi.acg.communitycomponent.community.basepingback.IBaseFeedPingback;
import com.iqiyi.acg.communitycomponent.widget.InterestedItemView;
import com.iqiyi.acg.communitycomponent.widget.RecommendAlbumItemView;
import com.iqiyi.acg.communitycomponent.widget.TopicItemView;
import com.iqiyi.commonwidget.community.BannerClickListener;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.RecommendPageData;

import java.util.List;

import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

public interface IRecommendFeedFragmentView extends IBaseFeedPingback<RecommendFeedFragmentPresenter>, FeedItemListener, InterestedItemView.InterestedUserListener, TopicItemView.OnTopicItemClickListener, BannerClickListener, PtrAbstractLayout.OnRefreshListener, RecommendAlbumItemView.RecommendAlbumItemListener {
    //feed点赞取消事件
    void onLikeProductSuccess(@NonNull FeedModel feedModel, long likeCount);

    /**
     * Like and dislike successes deliver the new like count, and failures deliver the same
     * FeedModel with the error.
     */
    void onLikeProductFailed(@NonNull FeedModel feedModel, Throwable throwable);

    void onDisLikeProductSuccess(@NonNull FeedModel feedModel, long likeCount);

    void onDisLikeProductFailed(@NonNull FeedModel feedModel, Throwable throwable);

    //追番
    void onFollowProductSuccess(@NonNull FeedModel feedModel);

    void onFollowAlbumSuccess(String albumId);

    /**
     * Album follow results are keyed by the album id String, and a follow failure carries a code
     * and message rather than a Throwable.
     */
    void onFollowAlbumFailed(String albumId, String code, String msg);

    //取消追番
    void onUnFollowAlbumSuccess(String albumId);

    void onUnFollowAlbumFailed(String albumId, Throwable throwable);

    //作品删除
    void onDeleteMineFeedSuccess(String feedId);

    void onDeleteMineFeedFailed(String code, String msg, String feedId);

    //首次加载
    void onInitFirstDataNetLoadSuccess(RecommendPageData feedPageInfo);

    void onInitFirstDataNetLoadFailed(Throwable error);

    void onInitFirstDataNetLoadComplete();

    //加载更多
    void onLoadMoreDataSuccess(List<FeedModel> feedModels, boolean isError);

    void onLoadMoreDataFailed(String code, String msg);
}
