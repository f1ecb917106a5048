package com.iqiyi.danmaku.comment.viewmodel;

/**
 * 主评论
 **/
public class ThreadCommentViewModel extends TopCommentViewModel {
    /** The topic comments' row under this comment that expands its replies (null without replies). */
    private LikeStateViewModel expandItem;

    public void setExpandItem(LikeStateViewModel expandItem) {
        this.expandItem = expandItem;
    }
}
