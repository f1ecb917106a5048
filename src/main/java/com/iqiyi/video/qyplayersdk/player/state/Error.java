/*
 * State after a playback error. Start and pause are ignored, while stop or release stop the proxy
 * and go through Stopped. A new playback resumes from Inited, so the core that is already
 * initialised is reused without another initCore.
 */
package com.iqiyi.video.qyplayersdk.player.state;

import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;
import com.iqiyi.video.qyplayersdk.util.Preconditions;

import org.teldetix.video.mode.PlayData;

public final class Error extends BaseState {
    private IStateMachine mStateMachine;

    public Error(IStateMachine playerStateMachineManager) {
        mStateMachine = playerStateMachineManager;
    }

    @Override
    protected boolean start(QYMediaPlayerProxy mediaPlayerProxy) {
        // ignore
        return false;
    }

    @Override
    protected boolean stopPlayback(QYMediaPlayerProxy mediaPlayerProxy) {
        Preconditions.requireNonNull(mediaPlayerProxy, "proxy is null, QYMediaPlayer has been rleased in stopPlayback.");
        mediaPlayerProxy.stopPlayback();
        mStateMachine.transformStateToStopped();
        return true;
    }

    @Override
    public int getStateType() {
        return ERROR;
    }

    @Override
    protected boolean pause(QYMediaPlayerProxy mediaPlayerProxy) {
        return false;
    }

    @Override
    protected boolean release(QYMediaPlayerProxy proxy) {
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in release.");

        proxy.stopPlayback();
        // The Stopped state's release carries out the rest of the teardown, and its result is
        // returned unchanged.
        return mStateMachine.transformStateToStopped().release(proxy);
    }

    @Override
    protected boolean playback(QYMediaPlayerProxy qyMediaPlayerProxy, PlayData playData) {
        // Inited.playback hands the data to the proxy and moves to Preparing if the state is still
        // Inited afterward.
        return mStateMachine.transformStateToInited().playback(qyMediaPlayerProxy, playData);
    }

    @Override
    protected boolean onError() {
        // A further error while already in Error changes nothing.
        return false;
    }

    @Override
    public String toString() {
        return "Error{}";
    }
}
