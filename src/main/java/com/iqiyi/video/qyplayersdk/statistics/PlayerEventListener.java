package com.iqiyi.video.qyplayersdk.statistics;

import com.iqiyi.video.qyplayersdk.statistics.event.StatisticsEvent;

/**
 * One of the statistics the controller feeds (vv, qos, traffic ...): it hears every statistics
 * event on the player's work thread, in the order they were dispatched.
 */
public interface PlayerEventListener {
    void onStatisticsEvent(StatisticsEvent event);
}
