/*
 * Callbacks from a viewer comment item. Item, user and long clicks pass the ContentListBean and
 * whether it is the first entry. Likes pass only the bean, and the second-level more click passes
 * nothing.
 */
package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

public interface IViewerVideoCommentItem {
    void commentItemClick(CommentDetailModel.ContentListBean data, boolean isFirst);
    void touserDetail(CommentDetailModel.ContentListBean data, boolean isFirst);
    void commentLongClick(CommentDetailModel.ContentListBean bean, String commentId, boolean isFirst);
    void commentLikeClick(CommentDetailModel.ContentListBean data);
    void secondCommentMoreClick();
}
