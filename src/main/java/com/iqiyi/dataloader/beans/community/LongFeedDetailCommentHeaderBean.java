package com.iqiyi.dataloader.beans.community;

/**
 * The title row above a feed's comments: hot comments or all of them, and how many there are.
 */
public class LongFeedDetailCommentHeaderBean {
    public boolean isHot;
    public int total;

    public LongFeedDetailCommentHeaderBean(boolean isHot, int total) {
        this.isHot = isHot;
        this.total = total;
    }
}
