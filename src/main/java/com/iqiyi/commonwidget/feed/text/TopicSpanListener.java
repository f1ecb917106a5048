package com.iqiyi.commonwidget.feed.text;

import android.view.View;

import com.iqiyi.dataloader.beans.community.TopicBean;

/**
 * Told which topic of a feed text was tapped; it is the spans' SpanTopicCallBack too.
 */
public interface TopicSpanListener extends SpanTopicCallBack {
    void onTopicClick(View view, TopicBean topicBean);

    @Override
    default void onClick(View view, TopicBean topicModel) {
        onTopicClick(view, topicModel);
    }
}
