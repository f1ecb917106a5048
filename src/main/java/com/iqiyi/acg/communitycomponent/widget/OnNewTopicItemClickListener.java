/*
 * A callback for a topic item tap, giving the topic and its position.
 */
package com.iqiyi.acg.communitycomponent.widget;

import com.iqiyi.dataloader.beans.community.TopicBean;

public interface OnNewTopicItemClickListener {
    void onTopicClick(TopicBean topicBean, int pos);
}
