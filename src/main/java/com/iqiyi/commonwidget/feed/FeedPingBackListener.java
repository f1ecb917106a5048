package com.iqiyi.commonwidget.feed;

/**
 * Reports feed click pingbacks.
 */
public interface FeedPingBackListener {
    /**
     * This has the same signature as FeedItemListener.onFeedClickPingBack.
     */
    void onFeedClickPingBack(String s, String s1);
}
