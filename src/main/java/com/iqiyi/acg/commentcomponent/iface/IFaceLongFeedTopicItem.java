/*
 * Callbacks for topic, tag and out-link clicks coming from a long-feed topic item.
 */
package com.iqiyi.acg.commentcomponent.iface;

import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicBean;

public interface IFaceLongFeedTopicItem {
    void topicClick(TopicBean topicBean);
    void tagClick(FeedTagBean feedTag);
    void outLinkClick();
}
