package com.iqiyi.commonwidget.event;

/**
 * A feed's like state changed: its id, whether it is liked now and its like count.
 */
public class LikeStateEvent extends BaseFeedEvent {
    private final boolean isLike;
    private final long likeCount;

    public LikeStateEvent(String feedId, boolean isLike, long likeCount) {
        super(feedId);
        this.isLike = isLike;
        this.likeCount = likeCount;
    }

    public boolean getIsLike() {
        return isLike;
    }

    public long getLikeCount() {
        return likeCount;
    }
}
