/*
 * Callbacks a flat comment list raises to its host for taps on users, likes, blank areas, reply
 * blocks and the load-more control of the hot section. Most of them also pass the comment bean,
 * and most pass a hotOrNew flag.
 */
package com.iqiyi.commonwidget.comment;

import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

public interface OnFlatCommentItemListener {
    void onCommentUserClick(String userId, boolean hotOrNew);

    /**
     * isFav is the like state to report; this interface does not fix whether it is the state
     * before or after the tap.
     */
    void onCommentLikeClick(CommentDetailModel.ContentListBean content, boolean isFav);

    void onCommentEmptyClick(CommentDetailModel.ContentListBean content, String albumId, boolean hotOrNew);

    void onCommentEmptyLongClick(CommentDetailModel.ContentListBean content, String albumId, boolean hotOrNew);

    void onCommentReplyContainerClick(CommentDetailModel.ContentListBean content, boolean hotOrNew);

    void onHotCommentLoadMoreClick();
}
