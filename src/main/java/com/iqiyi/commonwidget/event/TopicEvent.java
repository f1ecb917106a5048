/*
 * Carries a whole TopicBean. The constructor reads bean.topicId, so a null bean throws
 * NullPointerException.
 */
package com.iqiyi.commonwidget.event;

import com.iqiyi.dataloader.beans.community.TopicBean;

public class TopicEvent extends BaseTopicEvent{

    public TopicBean mTopicBean;

    public TopicEvent(TopicBean bean) {
        super(bean.topicId);
        mTopicBean = bean;
    }
}
