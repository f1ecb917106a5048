/*
 * The package-private callback contract through which ProductFeedsPresenter reports results to its
 * view. Each operation (feeds, circle feeds, tag, like, dislike, delete, follow) has a success
 * method and a failure method. BaseProductFeedsView implements every one of them, most with empty
 * bodies.
 */
package com.iqiyi.acg.communitycomponent.product;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;

import java.util.List;

interface IProductFeeds extends IAcgView<ProductFeedsPresenter> {
    void onGetProductFeedsSuccess(FeedTagBean feedTagBean, List<BaseFeedDataBean> dataBeanList);

    void onGetProductFeedsFailed(Throwable throwable);

    void onGetProductCircleFeedsSuccess(CircleVo circleVo, List<BaseFeedDataBean> dataBeanList);

    void onGetProductCircleFeedsFailed(Throwable throwable);

    void onGetProductTagSuccess(FeedTagBean tagBean);

    void onGetProductTagFailed(Throwable throwable);

    /**
     * Like and dislike successes carry the feed id together with a long like state.
     */
    void onLikeSuccess(String feedId, long likeState);

    void onLikeFailed(String feedId, Throwable throwable);

    void onDisLikeSuccess(String feedId, long likeState);

    void onDisLikeFailed(String feedId, Throwable throwable);

    void onDeleteMineFeedSuccess(String feedId);

    void onDeleteMineFeedFailed(String feedId, Throwable throwable);

    void onFollowSuccess(String userId);

    void onFollowFailed(String userId, Throwable throwable);
}
