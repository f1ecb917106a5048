package com.iqiyi.dataloader.beans.community;

import java.util.List;

/**
 * An entry of the topic page's head: the topic itself (type 22) or its notices (type 11).
 */
public class TopicDetailData {
    public static final int TYPE_NOTICE = 11;
    public static final int TYPE_TOPIC = 22;

    private int type;
    private TopicBean topicBean;
    private List<TopicNoticeBean> topicNoticeBeanList;

    public TopicDetailData(TopicBean topicBean) {
        this.type = TYPE_TOPIC;
        this.topicBean = topicBean;
    }

    public TopicDetailData(List<TopicNoticeBean> topicNoticeBeanList) {
        this.type = TYPE_NOTICE;
        this.topicNoticeBeanList = topicNoticeBeanList;
    }

    public int getType() {
        return type;
    }

    public TopicBean getTopicBean() {
        return topicBean;
    }

    public List<TopicNoticeBean> getTopicNoticeBeanList() {
        return topicNoticeBeanList;
    }
}
