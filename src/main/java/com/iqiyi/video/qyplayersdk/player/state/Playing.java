/*
 * Base for the playing states, with one concrete subclass for each video type reported by
 * getVideoType. Pause pauses the core and moves to the matching Pause state, stop and release stop
 * the core and move to Stopped, and error or prepared callbacks jump to Error or Prepared, all
 * through the IStateMachine given at construction. Query methods read from the proxy and return
 * null or 0 when it is null. A video type change re-enters Playing so that the state object
 * matches the new type.
 */
package com.iqiyi.video.qyplayersdk.player.state;

import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.util.Preconditions;

import java.util.List;

import org.teldetix.video.mode.PlayerRate;

public abstract class Playing extends BaseState {
    /**
     * Private, unlike in Pause, so subclasses cannot reach the machine through this field.
     */
    private IStateMachine mStateMachine;

    public abstract int getVideoType();

    public Playing(IStateMachine stateMachine) {
        this.mStateMachine = stateMachine;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    public int getStateType() {
        return 6;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    protected boolean release(QYMediaPlayerProxy qYMediaPlayerProxy) {
        Preconditions.requireNonNull(qYMediaPlayerProxy, "proxy is null, QYMediaPlayer has been rleased in release.");
        qYMediaPlayerProxy.stopPlayback();
        return this.mStateMachine.transformStateToStopped().release(qYMediaPlayerProxy);
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    protected boolean start(QYMediaPlayerProxy qYMediaPlayerProxy) {
        return false;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    protected boolean pause(QYMediaPlayerProxy qYMediaPlayerProxy) {
        Preconditions.requireNonNull(qYMediaPlayerProxy, "proxy is null, QYMediaPlayer has been rleased in pause.");
        qYMediaPlayerProxy.pauseCorePlayback();
        this.mStateMachine.transformStateToPause();
        return true;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    protected boolean onError() {
        this.mStateMachine.transformStateToError();
        return true;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    protected boolean onPrepared() {
        this.mStateMachine.transformStateToPrepared();
        return true;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    protected List<PlayerRate> getRestrictedRates(QYMediaPlayerProxy qYMediaPlayerProxy) {
        if (qYMediaPlayerProxy != null) {
            return qYMediaPlayerProxy.getAllBitRates();
        }
        return null;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    protected BitRateInfo getNullableBitRateInfo(QYMediaPlayerProxy qYMediaPlayerProxy) {
        if (qYMediaPlayerProxy != null) {
            return qYMediaPlayerProxy.getBitRateInfo(false);
        }
        return null;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    protected AudioTrackInfo getNullableAudioTrackInfo(QYMediaPlayerProxy qYMediaPlayerProxy) {
        if (qYMediaPlayerProxy != null) {
            return qYMediaPlayerProxy.getAudioTrackInfo();
        }
        return null;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    protected SubtitleInfo getNullableSubtitleInfo(QYMediaPlayerProxy qYMediaPlayerProxy) {
        if (qYMediaPlayerProxy != null) {
            return qYMediaPlayerProxy.getSubtitleInfo();
        }
        return null;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    protected long getCurrentPosition(QYMediaPlayerProxy qYMediaPlayerProxy) {
        if (qYMediaPlayerProxy != null) {
            return qYMediaPlayerProxy.getCurrentPosition();
        }
        return 0L;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    protected long getDuration(QYMediaPlayerProxy qYMediaPlayerProxy) {
        if (qYMediaPlayerProxy != null) {
            return qYMediaPlayerProxy.getDuration3();
        }
        return 0L;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    public void updateVideoType() {
        this.mStateMachine.transformStateToPlaying();
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    protected QYVideoInfo getVideoInfo(QYMediaPlayerProxy qYMediaPlayerProxy) {
        if (qYMediaPlayerProxy != null) {
            return qYMediaPlayerProxy.getCoreVideoInfo();
        }
        return null;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    protected boolean stopPlayback(QYMediaPlayerProxy qYMediaPlayerProxy) {
        Preconditions.requireNonNull(qYMediaPlayerProxy, "proxy is null, QYMediaPlayer has been rleased in stopPlayback.");
        qYMediaPlayerProxy.stopPlayback();
        this.mStateMachine.transformStateToStopped();
        return true;
    }
}
