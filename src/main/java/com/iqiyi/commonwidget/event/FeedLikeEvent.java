package com.iqiyi.commonwidget.event;

/**
 * A feed was liked or unliked (the event code tells which), with its like count now.
 */
public class FeedLikeEvent extends LikeFeedEvent {
    public FeedLikeEvent(String feedId, long likeCount) {
        super(feedId, likeCount);
    }
}
