package com.velreren.zt.live.player.player;

import com.velreren.zt.live.player.masklayer.bean.MaskBean;
import com.velreren.zt.live.player.model.AudioTrack2;
import com.velreren.zt.live.player.model.CommonUserInfo;
import com.velreren.zt.live.player.model.LiveStatus;
import com.velreren.zt.live.player.model.PlayerErrorInfo;
import com.velreren.zt.live.player.model.TrialInfo;
import com.velreren.zt.live.player.model.multivision.MultiViewItem;
import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;
import com.velreren.zt.live.player.model.multivision.VisionChangeStatus;

import org.json.JSONObject;
import org.teldetix.video.mode.PlayerRate;

/** What the live player tells the room: its state, its errors, masks, trials and rate changes. */
public interface LiveCallback {
    /** false holds the playback back (the controller shows why, e.g. the mobile network mask). */
    boolean checkNetworkAvailable();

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

    void onRateChanged(boolean isChanged, PlayerRate from, PlayerRate to);

    void onDolbyModeChanged(boolean isChangedFinish, AudioTrack2 from, AudioTrack2 to);

    /** A Dolby switch is still under way when playback starts again; the controller keeps its tip. */
    default void onDolbyChangeStart() {
    }

    void showDolbyTrialTip(long endTime);

    void onTrialTipsChanged(TrialInfo trialInfo);

    void onTrialWatchingEnd();

    void onLiveStatusChanged(LiveStatus liveStatus);

    void onModelChanged(CommonUserInfo info);

    void showMaskLayer(MaskBean maskBean);

    void onPlayerError(PlayerErrorInfo errorInfo);

    void onPlayerEvent(String event, JSONObject data);

    void onAdStateChange(int state);

    /** An ad's UI event (8: full screen, 1: back); true when handled. */
    boolean handleKeyCode(int event);

    void onMultiVisionChanged(MultiVisionInfo multiVisionInfo);

    void onVisionStatusChanged(VisionChangeStatus status, MultiViewItem newVision, MultiViewItem prevVision);
}
