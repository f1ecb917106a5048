/*
 * Display data for one recommended topic: the title, images, counts, brief and the user's follow
 * status, keyed by topicId.
 */
package com.iqiyi.acg.componentmodel.community;

public class RecommendTopicBean {
    public String title;
    public String smallPic;
    public String largePic;
    public long onlineFeedCount;
    public long followCount;
    public long feedCount;
    public int recent;
    public String brief;
    public int userFollowStatus;

    public long topicId;

    /**
     * Only the id and title are set here; the other fields stay null or 0 until assigned.
     */
    public RecommendTopicBean(long topicId, String title) {
        this.topicId = topicId;
        this.title = title;
    }
}
