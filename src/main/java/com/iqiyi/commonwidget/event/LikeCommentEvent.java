/*
 * Reuses the feed-id base to carry a like state and a like count. The constructor takes them in
 * the order id, state, count.
 */
package com.iqiyi.commonwidget.event;

public class LikeCommentEvent extends BaseFeedEvent {
    private long mLikeCount;
    private boolean mIsLike;

    public LikeCommentEvent(String feedId, boolean isLike, long likeCount) {
        super(feedId);
        this.mIsLike = isLike;
        this.mLikeCount = likeCount;
    }

    public long getLikeCount() {
        return mLikeCount;
    }

    public boolean getIsLike() {
        return mIsLike;
    }
}
