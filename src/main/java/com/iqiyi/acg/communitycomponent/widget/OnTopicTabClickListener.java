/*
 * Callbacks for a topic tab: one each for recommended topic, followed topic, hot tag and banner
 * taps, each with its position, plus a login tap that passes no item.
 */
package com.iqiyi.acg.communitycomponent.widget;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.TopicBean;

public interface OnTopicTabClickListener {
    void onRecommendTopicClick(TopicBean topicBean, int pos);

    void onFollowTopicClick(TopicBean topicBean, int pos);

    void onHotTagClick(FeedTagBean tagBean, int pos);

    void onTopicBannerClick(ClickEventBean bean, int pos);

    void onLoginClick();
}
