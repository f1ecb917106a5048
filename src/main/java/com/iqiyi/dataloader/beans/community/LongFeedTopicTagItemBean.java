package com.iqiyi.dataloader.beans.community;

import java.util.List;

/**
 * The row of topics and tags under a long feed.
 */
public class LongFeedTopicTagItemBean {
    public List<TopicOrTagDataBean> mTopicOrTagDataBeanList;

    public LongFeedTopicTagItemBean(List<TopicOrTagDataBean> topicOrTagDataBeanList) {
        mTopicOrTagDataBeanList = topicOrTagDataBeanList;
    }
}
