package com.iqiyi.acg.commentcomponent.listener;

import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;

/**
 * The long feed's screen, told by the feed's items that a topic, circle, tag or outside link was
 * tapped.
 */
public interface LongFeedActionListener {
    void topicClick(TopicBean topicBean);

    void circleClick(CircleVo circle);

    void tagClick(FeedTagBean tagBean);

    void outLinkClick();
}
