package com.iqiyi.acg.commentcomponent.activity;

import com.iqiyi.acg.runtime.base.IAcgView;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.exception.ApiException;

/**
 * What the feed and comment detail presenters tell their screen (the long feed's and the comic
 * comment's detail screens): the feed, its comments, its album's feeds, and how likes, follows
 * and hidden replies went. Hiding a reply and the v2 like failure come from the comic comment
 * presenter only.
 */
public interface IBaseCommentDetailActivity<P> extends IAcgView<P> {

    void showFeed(FeedModel feedModel);

    void showGetFeedError();

    void showGetFeedEmpty();

    void showComments(CommentDetailModel allComments, CommentDetailModel hotComments);

    void getCommentError(int requestType, boolean flag);

    void showAlbumFeeds(int status, AlbumFeedModel albumFeedModel);

    void getAlbumFeedsError(int status, Throwable throwable);

    void onDoLikeFeedFailed(boolean isLike, ApiException e);

    void onLikeCommentFailed(CommentDetailModel.ContentListBean bean, Throwable throwable);

    void onDisLikeCommentFailed(CommentDetailModel.ContentListBean bean, Throwable throwable);

    void onFollowSuccess(String uid);

    void onFollowFailed(String uid, Throwable throwable);

    void onFollowAlbumSuccess(String albumId, long cid);

    void onFollowAlbumFailed(String albumId, Throwable throwable);

    default void onLikeCommentFailedV2(CommentDetailModel.ContentListBean bean, String uid, boolean isLike, Throwable throwable) {
    }

    default void onHideReply(String replyId, boolean success) {
    }
}
