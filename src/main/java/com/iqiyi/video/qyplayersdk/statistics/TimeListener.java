package com.iqiyi.video.qyplayersdk.statistics;

/**
 * Where AdController's play-time reports go (StatisticsController's AdTimeListener): a time report
 * sends the count-down vv alone, a full report runs the whole play-end path. Both take the movie
 * time played so far, in milliseconds.
 */
public interface TimeListener {
    void onTimeReport(int timeout);

    void onFullReport(int trigger);
}
