package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * The video played to its end.
 */
public interface IOnCompletionListener {
    void onCompletion();
}
