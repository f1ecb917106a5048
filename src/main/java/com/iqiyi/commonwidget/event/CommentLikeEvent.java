package com.iqiyi.commonwidget.event;

/**
 * A comment's like state changed: its id, whether it is liked now and its like count.
 */
public class CommentLikeEvent {
    private final String commentId;
    private final boolean liked;
    private final long likeCount;

    public CommentLikeEvent(String commentId, boolean liked, long likeCount) {
        this.commentId = commentId;
        this.liked = liked;
        this.likeCount = likeCount;
    }

    public String getCommentId() {
        return commentId;
    }

    public boolean isLiked() {
        return liked;
    }

    public long getLikeCount() {
        return likeCount;
    }
}
