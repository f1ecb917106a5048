/*
 * Callbacks for a tap on a comment's body, and for a tap or long press on one of its tags,
 * identified by tag id.
 */
package com.iqiyi.commonwidget.comment;

import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

public interface CommentContentListener {

    /**
     * 点击评论内容区
     */
    void onCommentContentClick(CommentDetailModel.ContentListBean comment);
    /**
     * 点击评论Tag
     */
    void onCommentTagClick(String tagId);

    /**
     * 长按评论Tag
     */
    void onCommentTagLongClick(String tagId);

}
