package com.iqiyi.danmaku.startopic.core.contract;

import com.iqiyi.danmaku.startopic.model.bean.StarTopicData.StarTopicItem;

/**
 * The star topic danmaku: who hears a tap on a star's topic.
 */
public interface StarTopicContract {

    interface StarTopicCallbacks {
        void onStarTopicClick(StarTopicItem starTopic);
    }
}
