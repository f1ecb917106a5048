package com.iqiyi.video.qyplayersdk.player.config;

/**
 * The control config part of the player config can be subscribed to.
 */
public interface IQYPlayerCtrlConfigObservable {
    void registerCtrlConfigObserver(IQYPlayerCtrlConfigObserver observer);

    void unregisterCtrlConfigObserver(IQYPlayerCtrlConfigObserver observer);
}
