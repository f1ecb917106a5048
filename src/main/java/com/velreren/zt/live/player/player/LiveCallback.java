package com.velreren.zt.live.player.player;

import com.velreren.zt.live.player.masklayer.bean.MaskBean;
import com.velreren.zt.live.player.model.AudioTrack2;
import com.velreren.zt.live.player.model.CommonUserInfo;
import com.velreren.zt.live.player.model.LiveStatus;
import com.velreren.zt.live.player.model.PlayerErrorInfo;
import com.velreren.zt.live.player.model.TrialInfo;

import org.json.JSONObject;
import org.teldetix.video.mode.PlayerRate;

/** What the live player tells the room: its state, its errors, masks, trials and rate changes. */
public interface LiveCallback {
    /** false holds the playback back (the room is not ready for it). */
    boolean canPlay();

    void onPrepared();

    void onMovieStart();

    void onPlaying();

    void onPaused();

    void onStopped();

    void onCompletion();

    void onBufferingUpdate(boolean isBuffering);

    void onProgressChanged(long progress);

    void onSeekBegin();

    void onSeekComplete();

    void onVideoSizeChanged(int width, int height);

    void onRateChange(boolean isChanged, PlayerRate from, PlayerRate to);

    void onAudioTrackChange(boolean isChangedFinish, AudioTrack2 from, AudioTrack2 to);

    void onDolbyChangeStart();

    void onDolbyTrialWatchingEnd(long endTime);

    void onTrialWatchingStart(TrialInfo trialInfo);

    void onTrialWatchingEnd();

    void onLiveStatus(LiveStatus liveStatus);

    void onCommonUserInfo(CommonUserInfo info);

    void onMaskLayer(MaskBean maskBean);

    void onPlayerError(PlayerErrorInfo errorInfo);

    void onPlayerEvent(String event, JSONObject data);

    void onAdStateChange(int state);

    boolean onAdUIEvent(int event);
}
