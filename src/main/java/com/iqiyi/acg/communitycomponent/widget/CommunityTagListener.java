/*
 * Callback interface for a community tag area. Implementers receive login taps, topic banner taps
 * with their event data, taps on the all-tags and all-hot-tags entries, and taps on followed
 * topics, recommended topics, tags and hot tags, each with its position.
 */
package com.iqiyi.acg.communitycomponent.widget;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicBean;

public interface CommunityTagListener {
    void onLoginClick();

    void onTopicBannerClick(ClickEventBean clickEventBean, int clickPosition);

    void onAllTagClick();
    void onAllHotTagClick();

    void onFollowTopicClick(TopicBean followTopic, int clickPosition);

    void onRecommendTopicClick(TopicBean recommendTopic, int clickPosition);

    void onTagClick(FeedTagBean clickTag, int clickPosition);
    void onHotTagClick(FeedTagBean clickTag, int clickPosition);
}
