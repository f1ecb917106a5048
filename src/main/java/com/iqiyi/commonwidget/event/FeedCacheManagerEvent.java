/*
 * A mutable event carrying an integer event type and a pre-publish bean. feedCacheCount starts at
 * 0 and is not set by the constructor.
 */
package com.iqiyi.commonwidget.event;

import com.iqiyi.dataloader.beans.publish.PrePublishBean;

public class FeedCacheManagerEvent {

    public int eventType = 0;

    public int feedCacheCount = 0;

    public PrePublishBean data;

    public FeedCacheManagerEvent(int eventType, PrePublishBean data) {
        this.eventType = eventType;
        this.data = data;
    }
}
