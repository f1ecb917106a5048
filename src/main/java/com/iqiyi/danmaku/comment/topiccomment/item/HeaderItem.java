package com.iqiyi.danmaku.comment.topiccomment.item;

import com.iqiyi.danmaku.comment.topiccomment.model.data.TopicData;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;

/**
 * The topic comment list's first row: the topic itself.
 */
public class HeaderItem extends CommentViewModel2 {
    private TopicData topicData;

    public TopicData getTopicData() {
        return topicData;
    }

    public void setTopicData(TopicData topicData) {
        this.topicData = topicData;
    }
}
