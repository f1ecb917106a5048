/*
 * Callback through which a comment bubble reports a like toggle.
 */
package com.iqiyi.commonwidget.danmucomment;

import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

public interface CommentLikeListener {
    void onCommentLike(CommentDetailModel.ContentListBean comment);
}
