/*
 * Receives the tapped view and topic from a ClickTopicSpan.
 */
package com.iqiyi.commonwidget.feed.text;

import android.view.View;

import com.iqiyi.dataloader.beans.community.TopicBean;

public interface SpanTopicCallBack {
    void onClick(View view, TopicBean topicModel);
}
