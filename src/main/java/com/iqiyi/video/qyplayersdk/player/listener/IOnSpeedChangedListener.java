package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The play speed changed (the core's speed code, 100 = normal).
 */
public interface IOnSpeedChangedListener {
    void onSpeedChanged(int speed);
}
