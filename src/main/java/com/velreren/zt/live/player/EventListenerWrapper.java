package com.velreren.zt.live.player;

import com.velreren.zt.live.player.masklayer.bean.MaskBean;
import com.velreren.zt.live.player.model.AudioTrack2;
import com.velreren.zt.live.player.model.CommonUserInfo;
import com.velreren.zt.live.player.model.LiveStatus;
import com.velreren.zt.live.player.model.PlayerErrorInfo;
import com.velreren.zt.live.player.model.TrialInfo;
import com.velreren.zt.live.player.model.multivision.MultiViewItem;
import com.velreren.zt.live.player.model.multivision.MultiVisionInfo;
import com.velreren.zt.live.player.model.multivision.VisionChangeStatus;
import com.velreren.zt.live.player.player.LiveCallback;

import org.json.JSONObject;
import org.teldetix.video.mode.PlayerRate;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one listener the live video view gives its player: it passes every event to the view's
 * controller and the play and business events to the listeners the room adds. Playback waits
 * until the view is inflated and the controller lets it start.
 */
public class EventListenerWrapper implements LiveCallback {
    private LiveCallback liveCallback;
    private boolean viewInflated;
    private final List<LivePlayerListener> liveListeners = new CopyOnWriteArrayList<>();
    private final List<BusinessEventListener> businessListeners = new CopyOnWriteArrayList<>();

    public void setLiveCallback(LiveCallback liveCallback) {
        this.liveCallback = liveCallback;
    }

    public void onViewInflated() {
        viewInflated = true;
    }

    public void addLiveEventListener(LivePlayerListener listener) {
        if (listener != null && !liveListeners.contains(listener)) {
            liveListeners.add(listener);
        }
    }

    public void removeLiveEventListener(LivePlayerListener listener) {
        liveListeners.remove(listener);
    }

    public void addBusinessEventListener(BusinessEventListener listener) {
        if (listener != null && !businessListeners.contains(listener)) {
            businessListeners.add(listener);
        }
    }

    public void removeBusinessEventListener(BusinessEventListener listener) {
        businessListeners.remove(listener);
    }

    @Override
    public boolean checkNetworkAvailable() {
        return viewInflated && (liveCallback == null || liveCallback.checkNetworkAvailable());
    }

    @Override
    public boolean handleKeyCode(int event) {
        return liveCallback != null && liveCallback.handleKeyCode(event);
    }

    @Override
    public void onDolbyChangeStart() {
        if (liveCallback != null) {
            liveCallback.onDolbyChangeStart();
        }
    }

    @Override
    public void onPrepared() {
        if (liveCallback != null) {
            liveCallback.onPrepared();
        }
        for (LivePlayerListener listener : liveListeners) {
            listener.onPrepared();
        }
    }

    @Override
    public void onMovieStart() {
        if (liveCallback != null) {
            liveCallback.onMovieStart();
        }
        for (BusinessEventListener listener : businessListeners) {
            listener.onMovieStart();
        }
    }

    @Override
    public void onPlaying() {
        if (liveCallback != null) {
            liveCallback.onPlaying();
        }
        for (LivePlayerListener listener : liveListeners) {
            listener.onPlaying();
        }
    }

    @Override
    public void onPaused() {
        if (liveCallback != null) {
            liveCallback.onPaused();
        }
        for (LivePlayerListener listener : liveListeners) {
            listener.onPaused();
        }
    }

    @Override
    public void onStopped() {
        if (liveCallback != null) {
            liveCallback.onStopped();
        }
    }

    @Override
    public void onCompletion() {
        if (liveCallback != null) {
            liveCallback.onCompletion();
        }
    }

    @Override
    public void onBufferingUpdate(boolean isBuffering) {
        if (liveCallback != null) {
            liveCallback.onBufferingUpdate(isBuffering);
        }
        for (LivePlayerListener listener : liveListeners) {
            listener.onBufferingUpdate(isBuffering);
        }
    }

    @Override
    public void onProgressChanged(long progress) {
        if (liveCallback != null) {
            liveCallback.onProgressChanged(progress);
        }
        for (LivePlayerListener listener : liveListeners) {
            listener.onProgressChanged(progress);
        }
    }

    @Override
    public void onSeekBegin() {
        if (liveCallback != null) {
            liveCallback.onSeekBegin();
        }
        for (LivePlayerListener listener : liveListeners) {
            listener.onSeekBegin();
        }
    }

    @Override
    public void onSeekComplete() {
        if (liveCallback != null) {
            liveCallback.onSeekComplete();
        }
        for (LivePlayerListener listener : liveListeners) {
            listener.onSeekComplete();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        if (liveCallback != null) {
            liveCallback.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void onRateChanged(boolean isChanged, PlayerRate from, PlayerRate to) {
        if (liveCallback != null) {
            liveCallback.onRateChanged(isChanged, from, to);
        }
        for (LivePlayerListener listener : liveListeners) {
            listener.onRateChanged(isChanged, from, to);
        }
    }

    @Override
    public void onDolbyModeChanged(boolean isChangedFinish, AudioTrack2 from, AudioTrack2 to) {
        if (liveCallback != null) {
            liveCallback.onDolbyModeChanged(isChangedFinish, from, to);
        }
    }

    @Override
    public void showDolbyTrialTip(long endTime) {
        if (liveCallback != null) {
            liveCallback.showDolbyTrialTip(endTime);
        }
    }

    @Override
    public void onTrialTipsChanged(TrialInfo trialInfo) {
        if (liveCallback != null) {
            liveCallback.onTrialTipsChanged(trialInfo);
        }
    }

    @Override
    public void onTrialWatchingEnd() {
        if (liveCallback != null) {
            liveCallback.onTrialWatchingEnd();
        }
    }

    @Override
    public void onLiveStatusChanged(LiveStatus liveStatus) {
        if (liveCallback != null) {
            liveCallback.onLiveStatusChanged(liveStatus);
        }
    }

    @Override
    public void onModelChanged(CommonUserInfo info) {
        if (liveCallback != null) {
            liveCallback.onModelChanged(info);
        }
    }

    @Override
    public void showMaskLayer(MaskBean maskBean) {
        if (liveCallback != null) {
            liveCallback.showMaskLayer(maskBean);
        }
    }

    @Override
    public void onPlayerError(PlayerErrorInfo errorInfo) {
        if (liveCallback != null) {
            liveCallback.onPlayerError(errorInfo);
        }
    }

    @Override
    public void onPlayerEvent(String event, JSONObject data) {
        if (liveCallback != null) {
            liveCallback.onPlayerEvent(event, data);
        }
    }

    @Override
    public void onAdStateChange(int state) {
        if (liveCallback != null) {
            liveCallback.onAdStateChange(state);
        }
        for (BusinessEventListener listener : businessListeners) {
            listener.onAdStateChange(state);
        }
    }

    @Override
    public void onMultiVisionChanged(MultiVisionInfo multiVisionInfo) {
        if (liveCallback != null) {
            liveCallback.onMultiVisionChanged(multiVisionInfo);
        }
        for (BusinessEventListener listener : businessListeners) {
            listener.onMultiVisionInfo(multiVisionInfo);
        }
    }

    @Override
    public void onVisionStatusChanged(VisionChangeStatus status, MultiViewItem newVision, MultiViewItem prevVision) {
        if (liveCallback != null) {
            liveCallback.onVisionStatusChanged(status, newVision, prevVision);
        }
        for (BusinessEventListener listener : businessListeners) {
            listener.onVisionChanged(status, prevVision, newVision);
        }
    }
}
