package com.iqiyi.video.qyplayersdk.player.listener;

import org.teldetix.video.mode.TrialWatchingData;

/**
 * A trial (free preview) watch starts, with its data, and ends.
 */
public interface ITrialWatchingListener {
    void onTrialWatchingStart(TrialWatchingData trialWatchingData);

    void onTrialWatchingEnd();
}
