package com.iqiyi.video.qyplayersdk.statistics;

/**
 * The page's say over the player's statistics (QYVideoView.setStatisticsBizInjector, handed to
 * StatisticsController through the controller and the proxy): whether the progress pingback goes
 * out at the end of a play.
 */
public interface ControlListener {
    boolean isProgressEnabled();
}
