/*
 * Wraps a TopicBean, handing its topicId to the IdBase constructor.
 */
package com.iqiyi.commonwidget.event;

import com.iqiyi.dataloader.beans.community.TopicBean;

public class TopicItem extends IdBase{
    public TopicBean topic;
    public TopicItem(TopicBean item) {
        super(item.topicId);
        topic = item;
    }
}
