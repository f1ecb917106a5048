/*
 * Defines the queries that DebugInfoPresenter calls to build its debug report: core type, the
 * timing recorder, audio and video info, rate, buffer length, player info and decoder state.
 */
package com.iqiyi.video.qyplayersdk.debug;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.debug.events.EventRecorder;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;

import org.teldetix.video.mode.PlayerRate;

/**
 * 播放Debug接口
 */
public interface DebugInfoInvoker {

    /**
     * DebugInfoPresenter treats 4 as the system core and gives names to 1 and 5.
     */
    int getCoreType();

    /**
     * 获取内核Debug信息
     */
    @NonNull
    EventRecorder getCoreDebugInfo();

    AudioTrack getAudioTrack();

    QYVideoInfo getVideoInfo();

    boolean isGpuDegraded();

    PlayerRate getPlayerRate();

    int getBufferLength();

    PlayerInfo getPlayerInfo();

    boolean isHardwareDecode();

    String getDecoderName();

    int getDecodeMode();
}
