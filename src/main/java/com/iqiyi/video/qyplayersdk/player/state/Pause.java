/*
 * Base for the paused states, with one concrete subclass for each video type reported by
 * getVideoType. From here start resumes the core and moves to Playing, stop and release stop the
 * core and move to a Stopped state, and error or prepared callbacks jump to Error or Prepared. The
 * query methods read straight from the proxy and fall back to null or 0 when the proxy is null, so
 * they can be called after the player is gone without a precondition failure.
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

public abstract class Pause extends BaseState {
    /**
     * Protected so subclasses can reach the same machine that performs every transition below.
     */
    protected IStateMachine mStateMachine;

    public abstract int getVideoType();

    public Pause(IStateMachine stateMachine) {
        this.mStateMachine = stateMachine;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    public int getStateType() {
        return 7;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    protected boolean start(QYMediaPlayerProxy qYMediaPlayerProxy) {
        Preconditions.requireNonNull(qYMediaPlayerProxy, "proxy is null, QYMediaPlayer has been rleased in start.");
        // The core is resumed before the state changes, so Playing is entered only after
        // resumeCorePlayback returned without throwing.
        qYMediaPlayerProxy.resumeCorePlayback();
        this.mStateMachine.transformStateToPlaying();
        return true;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    protected boolean release(QYMediaPlayerProxy qYMediaPlayerProxy) {
        Preconditions.requireNonNull(qYMediaPlayerProxy, "proxy is null, QYMediaPlayer has been rleased in release.");
        qYMediaPlayerProxy.stopPlayback();
        return this.mStateMachine.transformStateToStopped().release(qYMediaPlayerProxy);
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    protected boolean stopPlayback(QYMediaPlayerProxy qYMediaPlayerProxy) {
        Preconditions.requireNonNull(qYMediaPlayerProxy, "proxy is null, QYMediaPlayer has been rleased in stopPlayback.");
        qYMediaPlayerProxy.stopPlayback();
        this.mStateMachine.transformStateToStopped();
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
    protected boolean pause(QYMediaPlayerProxy qYMediaPlayerProxy) {
        return false;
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
    protected QYVideoInfo getVideoInfo(QYMediaPlayerProxy qYMediaPlayerProxy) {
        if (qYMediaPlayerProxy != null) {
            return qYMediaPlayerProxy.getCoreVideoInfo();
        }
        return null;
    }
}
