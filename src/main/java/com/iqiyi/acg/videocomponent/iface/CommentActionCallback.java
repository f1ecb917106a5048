/*
 * Actions a comment list reports to its host: a retry, opening a comment or a user, sending a
 * reply under a parent comment, liking or disliking a comment, and a getLzUserId query.
 */
package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

public interface CommentActionCallback {
    void onRetry();

    void onCommentClick(CommentDetailModel.ContentListBean commentDetailModel);

    void sendReply(CommentDetailModel.ContentListBean fatherComment, String ugc, boolean reply);

    void setCommentLiked(CommentDetailModel.ContentListBean commentDetailModel, boolean isLiked);

    void onUserClick(String ofuid);

    void setCommentDisliked(CommentDetailModel.ContentListBean commentDetailModel, boolean likeOrDislike);

    String getLzUserId();
}
