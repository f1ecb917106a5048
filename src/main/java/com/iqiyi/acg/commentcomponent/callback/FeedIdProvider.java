package com.iqiyi.acg.commentcomponent.callback;

/**
 * The screen showing a feed, asked by the feed's album items which feed is the open one (null
 * until it has loaded).
 */
public interface FeedIdProvider {
    String getFeedId();
}
