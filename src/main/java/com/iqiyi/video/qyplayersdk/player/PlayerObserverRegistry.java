/*
 * Adds and removes IPlayerBusinessEventObserver instances, such as BasePlayerBusinessEventObserver
 * subclasses.
 */
package com.iqiyi.video.qyplayersdk.player;

public interface PlayerObserverRegistry {

    void addObserver(IPlayerBusinessEventObserver observer);

    void removeObserver(IPlayerBusinessEventObserver observer);
}
