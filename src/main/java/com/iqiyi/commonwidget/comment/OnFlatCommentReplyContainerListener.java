/*
 * Callbacks from a comment's reply block: tapping a replier's user id, or tapping the block
 * itself, which passes the comment bean.
 */
package com.iqiyi.commonwidget.comment;

import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

public interface OnFlatCommentReplyContainerListener {
    void onReplyContainerUserClick(String userId);

    void onReplyContainerClick(CommentDetailModel.ContentListBean content);
}
