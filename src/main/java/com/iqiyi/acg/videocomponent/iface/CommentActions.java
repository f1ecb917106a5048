package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

/**
 * Actions on the viewer page's comments: the rows' reply, user, like and deal taps, the input box
 * and the @-mentions.
 */
public interface CommentActions {
    void onCommentMoreClick();

    void openCommentInput();

    void onCommentReply(CommentDetailModel.ContentListBean comment, boolean insideFloor);

    /**
     * The feed owner's uid, so rows can mark the author.
     */
    String getLzUserId();

    void onCueUser(String uid);

    void onCommentUserClick(CommentDetailModel.ContentListBean comment, boolean insideFloor);

    void onCommentLikeClick(CommentDetailModel.ContentListBean comment);

    void onCommentDealClick(CommentDetailModel.ContentListBean comment, String replyMessageId, boolean self);
}
