/*
 * Callback that receives a tapped topic together with its list position.
 */
package com.iqiyi.acg.communitycomponent.widget;

import com.iqiyi.dataloader.beans.community.TopicBean;

public interface TopicClickListener {
    void onTopicClick(TopicBean topic, int position);
}
