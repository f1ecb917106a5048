package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.core.ReadyCheck;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;

/**
 * What the player's view side asks of the core (the adapter PlayerCoreWrapper) beyond
 * FullPlayerControl: whether it is ready, and the control config.
 */
public interface PlayerEvent2 extends ReadyCheck {
    void notifyConfigChanged(QYPlayerControlConfig config);
}
