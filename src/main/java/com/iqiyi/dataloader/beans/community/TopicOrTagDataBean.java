/*
 * Holds one of a topic, a feed tag or a circle. Each constructor stores one bean and sets type to
 * the matching constant, leaving the other two references null, so callers should check getType
 * before choosing a getter.
 */
package com.iqiyi.dataloader.beans.community;

import com.iqiyi.dataloader.beans.feed.CircleVo;

public class TopicOrTagDataBean {
    /**
     * type copies the constant's value at construction, so a later change to a constant does not
     * update existing instances.
     */
    public static int TYPE_CIRCLE = 34;
    public static int TYPE_TAG = 33;
    public static int TYPE_TOPIC = 22;
    private CircleVo mCircleBean;
    private FeedTagBean mFeedTagBean;
    private TopicBean mTopicBean;
    private int type;

    public TopicOrTagDataBean(TopicBean topicBean) {
        this.type = TYPE_TOPIC;
        this.mTopicBean = topicBean;
    }

    public TopicOrTagDataBean(FeedTagBean feedTagBean) {
        this.type = TYPE_TAG;
        this.mFeedTagBean = feedTagBean;
    }

    public TopicOrTagDataBean(CircleVo circleVo) {
        this.type = TYPE_CIRCLE;
        this.mCircleBean = circleVo;
    }

    public CircleVo getCircleBean() {
        return this.mCircleBean;
    }

    public FeedTagBean getFeedTagBean() {
        return this.mFeedTagBean;
    }

    public TopicBean getTopicBean() {
        return this.mTopicBean;
    }

    public int getType() {
        return this.type;
    }
}
