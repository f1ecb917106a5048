package com.iqiyi.video.qyplayersdk.player.listener;

import org.teldetix.video.data.PlayerErrorInfo;

/**
 * A play error, in the error code form of version 2 (PlayerErrorInfo).
 */
public interface IOnErrorListener {
    void onErrorV2(PlayerErrorInfo errorInfo);
}
