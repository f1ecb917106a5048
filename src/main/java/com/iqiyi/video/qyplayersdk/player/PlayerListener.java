/*
 * Extends the core listener with the callbacks the player controller raises outward: status and
 * time updates, download progress, audio-track and bitrate switches, raw video frames and audio
 * data, subtitles, ad, episode and live-stream messages, surface lifecycle, movie preparation and
 * playback actions. Four members are queries rather than events: getHandler, getCore, getDebugInfo
 * and getCurrentPlayerInfo, through which the caller reaches back into the implementer.
 */
package com.iqiyi.video.qyplayersdk.player;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.debug.events.EventRecorder;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;

import org.teldetix.video.mode.PlayerRate;

/**
 * 播放控制器通知外部的接口
 */
public interface PlayerListener extends com.iqiyi.video.qyplayersdk.core.PlayerListener {

    PlayerHandler getHandler();

    void onInitFinish();

    void onStatusChanged(int what);

    void onTimeUpdate(int time, long position);

    void onDownloadProgress(int progress, long downloaded, long total, String p2p);

    void onAudioTrackChanged(int oldTrackId, MctoPlayerAudioTrackLanguage oldTrack, MctoPlayerAudioTrackLanguage newTrack);

    void onDataEvent(int what, String data);

    void onBitRateChanged(int fromBitrate, PlayerRate fromRate, PlayerRate toRate);

    void onVideoFrame(int frameMetaType, byte[] frameMeta, int bufLength, int frameType, int bufLen, int timestamp, double width, double height);

    void onPositionChanged(long msec);

    void onSeekResult(long position, String seekStr);

    /**
     * Differs from onAudioTrackChanged in carrying a boolean flag instead of the old track id.
     */
    void onAudioTrackSwitched(boolean before, MctoPlayerAudioTrackLanguage mctoPlayerAudioTrackLanguage, MctoPlayerAudioTrackLanguage mctoPlayerAudioTrackLanguage1);

    void onShowSubtitle(String subtitle, int position);

    void onGotCommonUserData(int userDataType, byte[] userData, int userDataLen, String userDataInfo);

    void onRateChange(boolean isAuto, PlayerRate oldRate, PlayerRate newRate);

    void onAdCallback(int type, String adCallBackData);

    void onEpisodeMessage(int data1, String data2);

    void onLiveStreamCallback(int type, String data);

    void onBufferUpdate(long position);

    void onSurfaceCreate(int width, int height);

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroy();

    /**
     * Returns the core typed only as ReadyCheck, so callers see just that narrower interface.
     */
    com.iqiyi.video.qyplayersdk.core.ReadyCheck getCore();

    void onMovieStart();

    /** The big core took the movie to prepare (its movie id). */
    void onPrepareMovie(long movieId);

    /** The big core took the next movie (its movie id). */
    void onSetNextMovie(long movieId);

    void Zoom(int screenWidth, String mRenderSize);

    void onAudioData(byte[] frameMeta, int bufLen, int bufSize, int timestamp);

    //播放行为相关
    void onStartPlay();

    void onCoreReleased();

    void onResume();

    void onStop();

    /**
     * Marked NonNull: implementations must return a recorder, and callers use it without a null
     * check.
     */
    @NonNull
    EventRecorder getDebugInfo();

    PlayerInfo getCurrentPlayerInfo();
}
