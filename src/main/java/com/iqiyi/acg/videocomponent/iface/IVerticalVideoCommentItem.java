/*
 * Click callbacks from a vertical-feed comment item: the comment itself, its author and its like
 * button. A more action is identified by hot flag, target, comment id and isSAdd.
 */
package com.iqiyi.acg.videocomponent.iface;

import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

public interface IVerticalVideoCommentItem {
    void commentItemClick(FlatCommentBean comment);
    void commentMoreClick(boolean isHot, String targetId, int commentId, int isSAdd);
    void touserDetail(FlatCommentBean comment);
    void commentLikeClick(FlatCommentBean data);
}
