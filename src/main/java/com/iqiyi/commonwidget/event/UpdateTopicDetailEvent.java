/*
 * Carries a topic id as a public, mutable long field.
 */
package com.iqiyi.commonwidget.event;

public class UpdateTopicDetailEvent {
    public long topicId;

    public UpdateTopicDetailEvent(long topicId) {
        this.topicId = topicId;
    }
}
