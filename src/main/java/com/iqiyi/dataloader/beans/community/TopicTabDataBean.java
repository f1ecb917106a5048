/*
 * Row model for a topic tab, identified by a TYPE_ constant and carrying whichever lists that row
 * needs: feed tags, hot tags, banners or topics. Constructors set the type and optionally a topic
 * or feed-tag list; hot tags and banners can only be added afterwards through the setters.
 */
package com.iqiyi.dataloader.beans.community;

import java.util.List;

public class TopicTabDataBean {
    /**
     * Values run from 19 to 25 with no duplicates; 22, TYPE_HOT_TAG, is also what the list-only
     * constructor assigns.
     */
    public static final int TYPE_EMPTY = 19;
    public static final int TYPE_FEED_TAG_LIST = 25;
    public static final int TYPE_FOLLOW_TOPIC = 21;
    public static final int TYPE_HOT_TAG = 22;
    public static final int TYPE_LOGIN_TIP = 20;
    public static final int TYPE_RECOMMEND_TOPIC = 23;
    public static final int TYPE_TOPIC_BANNER = 24;
    private List<FeedTagBean> mFeedTagBeans;
    private List<FeedTagBean> mHotTagBeans;
    private List<TopicBannerBean> mTopicBannerBeans;
    private List<TopicBean> mTopicBeans;
    private int type;

    public TopicTabDataBean(int type) {
        this.type = type;
    }

    /**
     * The type is stored as given, so any int is accepted, not only the constants; topicBeans is
     * stored without copying.
     */
    public TopicTabDataBean(int type, List<TopicBean> topicBeans) {
        this.type = type;
        this.mTopicBeans = topicBeans;
    }

    /**
     * Sets type to 22, the TYPE_HOT_TAG value, but stores the list in mFeedTagBeans, so
     * getFeedTagBeans returns it while getHotTagBeans stays null.
     */
    public TopicTabDataBean(List<FeedTagBean> feedTagBeans) {
        this.type = 22;
        this.mFeedTagBeans = feedTagBeans;
    }

    public List<FeedTagBean> getFeedTagBeans() {
        return this.mFeedTagBeans;
    }

    public List<FeedTagBean> getHotTagBeans() {
        return this.mHotTagBeans;
    }

    public List<TopicBannerBean> getTopicBannerBeans() {
        return this.mTopicBannerBeans;
    }

    public List<TopicBean> getTopicBeans() {
        return this.mTopicBeans;
    }

    public int getType() {
        return this.type;
    }

    public void setHotTagBeans(List<FeedTagBean> hotTagBeans) {
        this.mHotTagBeans = hotTagBeans;
    }

    public void setTopicBannerBeans(List<TopicBannerBean> topicBannerBeans) {
        this.mTopicBannerBeans = topicBannerBeans;
    }
}
