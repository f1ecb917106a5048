/*
 * Represents the player once the core reports it is prepared. Start resumes the core and enters
 * Playing, pause pauses it and enters Pause, stop and release stop the core and enter Stopped, and
 * an error enters Error. The query methods read from the proxy and fall back to null or 0 without
 * a proxy. Because a no-argument constructor exists, start, pause and stopPlayback check for a
 * missing state machine: they throw when PlayerLog.isDebug() is true and otherwise return false,
 * after the core call has already been made.
 */
package com.iqiyi.video.qyplayersdk.player.state;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.util.Preconditions;

import java.util.List;

import org.teldetix.video.mode.PlayerRate;

public final class Prepared extends BaseState {
    /**
     * Left null by the no-argument constructor; release and onError use it without a check, so
     * they require the machine to be set.
     */
    private IStateMachine mStateMachine;

    /**
     * Creates a state with no machine; only start, pause and stopPlayback check for that case.
     */
    public Prepared() {
    }

    public Prepared(IStateMachine stateMachine) {
        this.mStateMachine = stateMachine;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    public int getStateType() {
        return 5;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    protected boolean start(QYMediaPlayerProxy qYMediaPlayerProxy) {
        Preconditions.requireNonNull(qYMediaPlayerProxy, "proxy is null, QYMediaPlayer has been rleased in start.");
        qYMediaPlayerProxy.resumeCorePlayback();
        // resumeCorePlayback has already run when this check happens. Without a state machine the method
        // returns false after that, with no transition recorded.
        if (this.mStateMachine != null) {
            this.mStateMachine.transformStateToPlaying();
        } else if (PlayerLog.isDebug()) {
            // Throwing happens only when PlayerLog.isDebug() is true; otherwise the caller sees
            // false.
            throw new NullPointerException("mStateMachine == null.");
        } else {
            return false;
        }
        return true;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    protected boolean pause(QYMediaPlayerProxy qYMediaPlayerProxy) {
        // As in start, the core is paused before the machine check, so a missing machine leaves
        // the core paused while no Pause state is recorded and false is returned.
        Preconditions.requireNonNull(qYMediaPlayerProxy, "proxy is null, QYMediaPlayer has been rleased in pause.");
        qYMediaPlayerProxy.pauseCorePlayback();
        if (this.mStateMachine != null) {
            this.mStateMachine.transformStateToPause();
        } else if (PlayerLog.isDebug()) {
            throw new NullPointerException("mStateMachine == null.");
        } else {
            return false;
        }
        return true;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    protected boolean stopPlayback(QYMediaPlayerProxy qYMediaPlayerProxy) {
        Preconditions.requireNonNull(qYMediaPlayerProxy, "proxy is null, QYMediaPlayer has been rleased in stopPlayback.");
        // The core is stopped before the machine check, so the stop takes effect even when false
        // is returned.
        qYMediaPlayerProxy.stopPlayback();
        if (this.mStateMachine != null) {
            this.mStateMachine.transformStateToStopped();
        } else if (PlayerLog.isDebug()) {
            throw new NullPointerException("mStateMachine == null.");
        } else {
            return false;
        }
        return true;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    protected boolean release(QYMediaPlayerProxy qYMediaPlayerProxy) {
        Preconditions.requireNonNull(qYMediaPlayerProxy, "proxy is null, QYMediaPlayer has been rleased in release.");
        // Release stops the core, enters Stopped, and returns whatever the new state's release
        // returns.
        qYMediaPlayerProxy.stopPlayback();
        return this.mStateMachine.transformStateToStopped().release(qYMediaPlayerProxy);
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    protected boolean onPrepared() {
        return false;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.BaseState
    protected boolean onError() {
        this.mStateMachine.transformStateToError();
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
        // Duration comes from the proxy's getDuration3, and is 0 when no proxy is given.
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

    @Override
    public String toString() {
        return "Prepared{}";
    }
}
