/*
 * Static helpers that forward comment click events to a CommentActionListener; dispatchUserClick
 * passes the comment, text and two of its flags to onCommentUserClick, so the listener must be
 * non-null.
 */
package com.iqiyi.commonwidget.comment;

import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

public final class CommentClickHelper {

    public static void dispatchAtClick(CommentActionListener listener, String uid) {
    }

    public static void dispatchUserClick(CommentActionListener listener, CommentDetailModel.ContentListBean comment,
                                         String text, boolean isHotOrReply, boolean isReply, boolean hintHeader) {
        listener.onCommentUserClick(comment, text, isHotOrReply, isReply);
    }
}
