/*
 * View contract that receives the results of a comment-detail screen: hot and regular comment
 * lists, comment cloud config, album feed pages, a single feed, like failures and follow outcomes.
 * Comment, album feed, feed and follow loads each have a paired failure callback. The feed load
 * also reports an empty result separately from an error.
 */
package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.dataloader.beans.comment.CommentCloudConfigBean;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;
import com.iqiyi.dataloader.beans.community.FeedModel;

public interface IBaseCommVideoCommentDetailActivity {
    void showComments(CommentDetailModel commentHotDetailModel, CommentDetailModel commentDetailModel);

    void getCloudConfig(CommentCloudConfigBean config);

    void getCommentError(int commentType, boolean toHot);

    void showAlbumFeeds(int page, AlbumFeedModel model);

    void getAlbumFeedsError(int code, Throwable throwable);

    void showFeed(FeedModel feedModel);

    void showGetFeedError();

    void showGetFeedEmpty();

    void onDoLikeFeedFailed(boolean isLike, ApiException exception);

    void onFollowSuccess(String targetId);

    void onFollowFailed(String targetId, Throwable throwable);
}
