package com.iqiyi.commonwidget.feed.text;

/**
 * TopicSpanListener under the name the feed detail view uses.
 */
public interface TopicSpanCallback extends TopicSpanListener {
}
