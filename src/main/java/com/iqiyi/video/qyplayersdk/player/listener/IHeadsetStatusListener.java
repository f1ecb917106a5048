package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Told when a headset (wired or Bluetooth) is plugged in.
 */
public interface IHeadsetStatusListener {
    void onHeadsetPlugged();
}
