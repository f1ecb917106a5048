package com.iqiyi.commonwidget.event;

import com.iqiyi.dataloader.beans.publish.PrePublishBean;

/**
 * A feed was published (eventType 0), updated (1) or deleted (3). The pages read the feed as
 * feed, publishBean or prePublishBean: the three name the same bean.
 */
public class FeedEvent {
    public int eventType;
    public PrePublishBean feed;
    public PrePublishBean publishBean;
    public PrePublishBean prePublishBean;

    public FeedEvent(int eventType, PrePublishBean bean) {
        this.eventType = eventType;
        this.feed = bean;
        this.publishBean = bean;
        this.prePublishBean = bean;
    }
}
