/*
 * Callback contract through which an AbsPCFragmentPresenter hands results back to a
 * personal-center list screen. There is one result callback for each content kind: videos, feeds,
 * comments and likes. Each carries isRefresh, which separates a reload from a page append. One
 * failure callback serves all loads, and the rest report the outcome of follow, like, dislike,
 * delete and pin-to-top actions.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.PersonalCommentBean;
import com.iqiyi.dataloader.beans.PersonalFeedBean;
import com.iqiyi.dataloader.beans.PersonalLikeBean;
import com.iqiyi.dataloader.beans.PersonalVideoBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

public interface IPersonalCenterSnsView extends IAcgView<AbsPCFragmentPresenter> {
    void onGetPersonalVideo(boolean isRefresh, PersonalVideoBean bean);

    void onGetPersonalFeeds(boolean isRefresh, PersonalFeedBean bean);

    void onGetPersonalComments(boolean isRefresh, PersonalCommentBean bean);

    void onGetPersonalLiked(boolean isRefresh, PersonalLikeBean bean);

    void onGetContentFailed(boolean isRefresh, Throwable t);

    void onFollowSuccess(String userId);

    void onFollowFailed(String userId, Throwable t);

    void onLikeSuccess(String id, long type);

    void onDisLikeSuccess(String feedId, long id);

    void onDeleteFeedSucceed(String id);

    void onDeleteFeedFailed(String feedId, String msg);

    void onTrendStatusChanged(FeedModel feedModel, boolean isTop, boolean isSuccess);
}
