package com.iqiyi.acg.basewidget.feed.text;

import android.view.View;

import com.iqiyi.acg.componentmodel.feed.TopicBean;

/**
 * Told which topic of a feed text was tapped.
 */
public interface TopicClickCallback {
    void onTopicClick(View view, TopicBean topic);
}
