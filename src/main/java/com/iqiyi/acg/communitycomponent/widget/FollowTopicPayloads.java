/*
 * Carries one topic follow update: a type code, the followed flag and the topic.
 */
package com.iqiyi.acg.communitycomponent.widget;

import com.iqiyi.dataloader.beans.community.TopicBean;

public class FollowTopicPayloads {
    public int type;
    public boolean followState; // true是已关注 false是未关注
    public TopicBean mTopicBean;
}
