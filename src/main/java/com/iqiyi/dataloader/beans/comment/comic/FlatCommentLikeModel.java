/*
 * Like total for one comment, with getId and setId mapped to commentId; feedId has no accessor.
 */
package com.iqiyi.dataloader.beans.comment.comic;

public class FlatCommentLikeModel {

    private String feedId;
    private String commentId;
    private long total;

    public String getId() {
        return commentId;
    }

    public long getTotal() {
        return total;
    }

    public void setId(String commentId) {
        this.commentId = commentId;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
