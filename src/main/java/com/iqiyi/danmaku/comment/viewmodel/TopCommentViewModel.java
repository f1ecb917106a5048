/*
 * Compares root and parent by reference; a comment must be set first.
 */
package com.iqiyi.danmaku.comment.viewmodel;

/**
 * ViewModel（顶级评论）
 **/
public class TopCommentViewModel extends CommentViewModel2 {
    public boolean isTopLevel() {
        return comment.getRootComment() == comment.getParentComment();
    }
}
