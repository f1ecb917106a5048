/*
 * Models a player in the stopped state. Start and pause are refused. A new playback moves the
 * state machine to Preparing and hands the data to the proxy. Releasing frees the player core
 * before moving to Releasing, and prepared and error events move to those states. Position and
 * duration still come from the proxy, with 0 when it is absent, and subclasses supply only the
 * video type.
 */
package com.iqiyi.video.qyplayersdk.player.state;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;
import com.iqiyi.video.qyplayersdk.util.Preconditions;

import org.teldetix.video.mode.PlayData;

public abstract class Stopped extends BaseState {
    /**
     * Machine whose transitions this state triggers; playback also reads its current state to
     * confirm it is still stopped.
     */
    private IStateMachine mStateMachine;

    public Stopped(IStateMachine stateMachine) {
        mStateMachine = stateMachine;
    }

    @Override
    protected boolean start(QYMediaPlayerProxy mediaPlayerProxy) {
        PlayerLog.logWarning("PLAY_SDK", "shouldn't call start method in Stopped{} state.");
        return false;
    }

    @Override
    protected boolean pause(QYMediaPlayerProxy mediaPlayerProxy) {
        PlayerLog.logWarning("PLAY_SDK", "shouldn't call pause method in Stopped{} state.");
        return false;
    }

    @Override
    protected boolean stopPlayback(QYMediaPlayerProxy mediaPlayerProxy) {
        // Playback is already stopped, so nothing is done and false reports that no action was
        // taken.
        return false;
    }

    @Override
    protected boolean release(QYMediaPlayerProxy mediaPlayerProxy) {
        Preconditions.requireNonNull(mediaPlayerProxy, "proxy is null, QYMediaPlayer has " +
                "been rleased in release.");
        mediaPlayerProxy.releaseCore();
        // Unlike releasePlayerCore, the request is forwarded to the Releasing state so that state
        // can carry the release further.
        return mStateMachine.transformStateToReleasing()
                            .release(mediaPlayerProxy);
    }

    @Override
    protected boolean releasePlayerCore(QYMediaPlayerProxy mediaPlayerProxy){
        Preconditions.requireNonNull(mediaPlayerProxy, "proxy is null, QYMediaPlayer has " +
                "been rleased in releasePlayerCore.");
        mediaPlayerProxy.releaseCore();
        mStateMachine.transformStateToReleasing();
        return true;
    }

    @Override
    protected boolean onError() {
        mStateMachine.transformStateToError();
        return true;
    }

    @Override
    protected boolean onPrepared() {
        mStateMachine.transformStateToPrepared();
        return true;
    }

    @Override
    protected boolean playback(QYMediaPlayerProxy mediaPlayerProxy, PlayData playData) {
        // Acts only when the machine's current state reports it is stopped; the machine is moved
        // to Preparing before the proxy starts the new playback.
        if (mStateMachine.getCurrentState().isOnStopped()) {
            mStateMachine.transformStateToPreparing();
            Preconditions.requireNonNull(mediaPlayerProxy, "proxy is null, QYMediaPlayer has " +
                    "been rleased in playback.");
            mediaPlayerProxy.playback(playData);
            return true;
        }
        return false;
    }

    @Override
    protected long getCurrentPosition(QYMediaPlayerProxy mediaPlayerProxy) {
        return mediaPlayerProxy != null ? mediaPlayerProxy.getCurrentPosition() : 0;
    }

    @Override
    protected long getDuration(QYMediaPlayerProxy mediaPlayerProxy) {
        return mediaPlayerProxy != null ? mediaPlayerProxy.getDuration3() : 0;
    }

    @Override
    public int getStateType() {
        return 12;
    }

    @Override
    public String toString() {
        return "Stopped{}";
    }

    /**
     * Each concrete stopped state supplies its own video type.
     */
    public abstract int getVideoType();
}
