package com.iqiyi.commonwidget.event;

/**
 * The photo browser's like event: a FeedLikeEvent, so that the feed lists read it as one.
 */
public class LikeEvent extends FeedLikeEvent {
    public LikeEvent(String feedId, long likeCount) {
        super(feedId, likeCount);
    }
}
