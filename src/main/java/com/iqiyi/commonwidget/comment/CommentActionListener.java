package com.iqiyi.commonwidget.comment;

import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

/**
 * 处理与评论本身相关的点击事件
 */
public interface CommentActionListener {
    /**
     * 点击评论内容区
     */
    void onCommentEmptyClick(CommentDetailModel.ContentListBean comment, String uid, boolean isOwnerPage);
    /**
     *  longClick
     */
    void onCommentEmptyLongClick(CommentDetailModel.ContentListBean comment, String uid, boolean isOwnerPage);
    /**
     * 点击评论用户区
     */
    void onCommentUserClick(CommentDetailModel.ContentListBean item, String name, boolean isHotOrReply, boolean isRefer);
    /**
     * 点击评论用户区
     */
    void onCommentUserClickWithHint(CommentDetailModel.ContentListBean item, String name, boolean isHotOrReply, boolean isRefer, boolean hintHeader);
    /**
     * 点击评论的的@user
     */
    void onCommentAtClick(String uid);
    /**
     * 点赞
     */
    void onCommentLikeClick(CommentDetailModel.ContentListBean comment, boolean b);
    /**
     * 点击 评论 或者 回复
     *
     * @param comment 评论实体类
     */
    void onCommentReplyContainerClick(CommentDetailModel.ContentListBean comment, boolean isReply);

    /**
     * 获取楼主id
     */
    String getLzUserId();

    /**
     * 点击隐藏回复
     */
    void onHideCommentReply(String uid);

    /*
     * 点击热门评论的加载更多
     * */
    void onHotCommentLoadMoreClick();

}
