/*
 * Mutable holder that pairs a topic with its selected flag and position.
 */
package com.iqiyi.acg.communitycomponent.widget;

import com.iqiyi.dataloader.beans.community.TopicBean;

public class TopicItemInfo {
    public TopicBean topic;
    public boolean selected;
    public int position;
}
