/*
 * Declares the play-state callbacks, each stopping point typed with its own state object, plus a
 * generic handleState that takes any BaseState.
 */
package com.iqiyi.video.qyplayersdk.player;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;

/**
 * 观察播放状态的变化，而不关心如何处理状态，由应用层自行决定自己如何处理。
 */
public interface PlayStateListener {

    /**
     * 预加载成功
     */
    void onPreloadSuccess();

    /**
     * 准备开始播放
     */
    void onPrepared();

    /**
     * 播放中
     */
    void onPlaying(Playing state);

    /**
     * 暂停
     */
    void onPaused(Pause state);

    /**
     * 缓冲中
     */
    void onBuffering(Buffer state);

    /**
     * 停止
     */
    void onStopped(Stopped state);

    /**
     * BasePlayStateObserver leaves this unimplemented, so every concrete subclass of it must
     * supply the boolean answer.
     */
    boolean handleState(BaseState state);

}
