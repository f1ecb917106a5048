/*
 * Subclasses read the protected comment directly; it stays null until setComment is called.
 */
package com.iqiyi.danmaku.comment.viewmodel;

/**
 * 持有一条评论的ViewModel基类
 */
public class CommentViewModel2 {

    protected Comment comment;

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }
}
