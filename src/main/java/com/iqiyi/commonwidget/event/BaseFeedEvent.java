/*
 * Base for feed events, holding the feed id string given at construction.
 */
package com.iqiyi.commonwidget.event;

public class BaseFeedEvent {
    private String feedId;

    public BaseFeedEvent(String feedId) {
        this.feedId = feedId;
    }

    public String getFeedId() {
        return feedId;
    }
}
