package com.iqiyi.video.qyplayersdk.player.listener;

import org.teldetix.video.data.PlayerErrorInfo;

/**
 * Sees a play error before the player handles it; true when the page handled it itself.
 */
public interface IOnErrorInterceptor {
    boolean intecept(PlayerErrorInfo errorInfo);
}
