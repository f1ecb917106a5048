/*
 * Callbacks a feed view implements for its presenter: the follow, unfollow, like and dislike
 * results that the base feed presenter reports from its requests, plus two hooks for sending
 * impression and block residence pingbacks.
 */
package com.iqiyi.acg.communitycomponent.community.basepingback;

import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.IAcgView;

public interface IBaseFeedPingback<T extends AcgBaseMvpPresenter> extends IAcgView<T> {
    void onFollowFailed(String toUserId, Throwable e);
    void onFollowSuccess(String toUserId);
    void onUnFollowFailed(String toUserId, Throwable e);
    void onUnFollowSuccess(String toUserId);
    void onLikeFailed(String feedId, Throwable e);
    void onLikeSuccess(String feedId, long count);
    void onDisLikeFailed(String feedId, Throwable e);
    void onDisLikeSuccess(String feedId, long count);
    void sendImpressionPingbackFeed();
    void sendBlockResidenceTimePingback();
}
