package com.iqiyi.danmaku.comment.topiccomment.model.data;

/**
 * One topic as the topic page shows it at the top of its comments: logo, title, introduction and
 * its two counts.
 */
public class TopicData {
    private String iconUrl;
    private String title;
    private String introduction;
    private long primaryCount;
    private long secondaryCount;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public long getPrimaryCount() {
        return primaryCount;
    }

    public long getSecondaryCount() {
        return secondaryCount;
    }
}
