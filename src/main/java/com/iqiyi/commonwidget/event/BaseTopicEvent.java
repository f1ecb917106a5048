/*
 * Stores a topic id for subclasses; no getter exposes it.
 */
package com.iqiyi.commonwidget.event;

public class BaseTopicEvent {
    private long topicId;
    public BaseTopicEvent(long topicId) {
        this.topicId = topicId;
    }
}
