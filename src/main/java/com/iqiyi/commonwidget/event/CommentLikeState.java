package com.iqiyi.commonwidget.event;

/**
 * A comment's like state, as a ValueHolder payload.
 */
public class CommentLikeState extends CommentLikeEvent {
    public CommentLikeState(String commentId, boolean liked, long likeCount) {
        super(commentId, liked, likeCount);
    }
}
