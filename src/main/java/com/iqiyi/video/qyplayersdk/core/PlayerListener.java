/*
 * Receives a core's playback events: errors in two forms, readiness, video size, buffering,
 * completion and finished seeks.
 */
package com.iqiyi.video.qyplayersdk.core;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.data.PlayerErrorInfo;

public interface PlayerListener {

    void onError(PlayerError error);

    void onErrorV2(PlayerErrorInfo info);

    void onPrepared();

    void onVideoSizeChanged(int width, int height);

    void onBufferingUpdate(boolean buffering);

    void onCompletion();

    void onSeekSuccess(long timeMs);
}
