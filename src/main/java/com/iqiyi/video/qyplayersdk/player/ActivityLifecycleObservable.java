package com.iqiyi.video.qyplayersdk.player;

/**
 * Where the player's modules (ads, statistics) sign up for the page's lifecycle.
 */
public interface ActivityLifecycleObservable {
    void addObserver(IActivityLifecycleObserver observer);

    void removeObserver(IActivityLifecycleObserver observer);
}
