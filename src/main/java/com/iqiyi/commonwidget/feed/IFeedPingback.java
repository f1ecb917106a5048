package com.iqiyi.commonwidget.feed;

import com.iqiyi.acg.monitor.report.stat.PingbackManager2.PingbackBuilder;

/**
 * Sends a feed list item's pingbacks: when it shows, when its block shows and when it is clicked.
 */
public interface IFeedPingback<T> {
    void onShow(T data, PingbackBuilder builder);

    void onBlock(T data, PingbackBuilder builder);

    void onClick(T data, PingbackBuilder builder);
}
