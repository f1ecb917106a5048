/*
 * Display callbacks for a feed section. They cover feed lists (showFeeds and showMoreFeeds, with
 * hasMoreFeeds queried by the caller), error and empty states, hot and newest comments delivered
 * together, album feeds per position, a single feed, and follow and like outcomes. Like and
 * dislike failures carry the comment object along with the throwable.
 */
package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.List;

public interface FeedView {

    boolean hasMoreFeeds();

    void showFeeds(List<FeedModel> feedList);

    void showMoreFeeds(List<FeedModel> feedList);

    void showGetFeedError();

    void showGetFeedEmpty();

    void showComments(CommentDetailModel hot, CommentDetailModel newest);

    void onFollowFailed(String s, Throwable throwable);

    void onLikeCommentFailed(CommentDetailModel.ContentListBean oldComment, Throwable throwable);

    void onDisLikeCommentFailed(CommentDetailModel.ContentListBean oldComment, Throwable throwable);

    void getCommentError(int totalScore, boolean likes);

    /**
     * The position ties the error, or the showAlbumFeeds result, to the item it was requested for.
     */
    void getAlbumFeedsError(int position, Throwable throwable);

    void showAlbumFeeds(int position, AlbumFeedModel albumFeedModel);

    void onDoLikeFeedFailed(boolean isLike, ApiException exception);

    void showFeed(FeedModel feedModel);

    void onFollowSuccess(String otherId);
}
