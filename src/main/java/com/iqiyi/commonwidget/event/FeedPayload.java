package com.iqiyi.commonwidget.event;

/**
 * Names the feed that an event is about.
 */
public class FeedPayload extends BaseFeedEvent {
    public FeedPayload(String feedId) {
        super(feedId);
    }
}
