package com.iqiyi.video.qyplayersdk.player.listener;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;

/**
 * A play error: in the error code form of version 2 (PlayerErrorInfo), or of version 1.
 */
public interface IOnErrorListener {
    void onErrorV2(PlayerErrorInfo errorInfo);

    @Deprecated
    void onError(PlayerError error);
}
