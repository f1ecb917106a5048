/*
 * Starting state before the core exists. initPlayerCore or playback call proxy.initCore and move
 * to Initing, and playback is then forwarded to the Initing state. Release goes straight to the
 * end state because there is nothing to stop.
 */
package com.iqiyi.video.qyplayersdk.player.state;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;
import com.iqiyi.video.qyplayersdk.util.Preconditions;

import org.teldetix.video.mode.PlayData;

public final class Idle extends BaseState {
    private IStateMachine mStateMachine;

    /**
     * Leaves mStateMachine null. initPlayerCore, playback and release then return false after any
     * proxy work, or throw NullPointerException when PlayerLog is in debug mode.
     */
    public Idle() {
    }

    public Idle(IStateMachine stateMachine) {
        mStateMachine = stateMachine;
    }

    @Override
    protected boolean initPlayerCore(QYMediaPlayerProxy proxy) {
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in initPlayerCore.");
        proxy.initCore();
        if (mStateMachine != null) {
            mStateMachine.transformStateToIniting();
            return true;
        }

        // Debug builds surface a missing state machine loudly; release builds fall through to
        // false.
        if (PlayerLog.isDebug()) {
            throw new NullPointerException("mStateMachine == null.");
        }
        return false;
    }

    @Override
    public int getStateType() {
        return IDLE;
    }

    @Override
    protected boolean playback(QYMediaPlayerProxy proxy, PlayData playData) {
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in playback.");
        proxy.initCore();

        if (mStateMachine != null) {
            // initCore has already been called, so the Initing state receives the same playback
            // request and continues it.
            return mStateMachine.transformStateToIniting().playback(proxy, playData);
        }
        if (PlayerLog.isDebug()) {
            throw new NullPointerException("mStateMachine == null.");
        }
        return false;
    }

    @Override
    protected boolean release(QYMediaPlayerProxy proxy) {
        if (mStateMachine != null) {
            mStateMachine.transformStateToEnd();
            return true;
        }
        if (PlayerLog.isDebug()) {
            throw new NullPointerException("mStateMachine == null.");
        }
        return false;
    }

    @Override
    public String toString() {
        return "Idle{}";
    }
}
