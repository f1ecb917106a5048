/*
 * State once the core is initialised. Playback hands the data to the proxy and moves to Preparing,
 * while stop and release stop the proxy and pass through Stopped. An error moves to Error, and
 * pause is refused.
 */
package com.iqiyi.video.qyplayersdk.player.state;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;
import com.iqiyi.video.qyplayersdk.util.Preconditions;

import org.teldetix.video.mode.PlayData;

public final class Inited extends BaseState {
    @NonNull
    private IStateMachine mStateMachine;

    public Inited(@NonNull IStateMachine stateMachine) {
        mStateMachine = stateMachine;
    }

    @Override
    protected boolean stopPlayback(QYMediaPlayerProxy mMediaPlayerProxy) {
        Preconditions.requireNonNull(mMediaPlayerProxy, "proxy is null, QYMediaPlayer has been rleased in stopPlayback.");
        mMediaPlayerProxy.stopPlayback();
        mStateMachine.transformStateToStopped();
        return true;
    }

    @Override
    public int getStateType() {
        return INITED;
    }

    @Override
    protected boolean pause(QYMediaPlayerProxy mMediaPlayerProxy) {
        return false;
    }

    @Override
    protected boolean release(QYMediaPlayerProxy proxy) {
        proxy.stopPlayback();
        return mStateMachine.transformStateToStopped().release(proxy);
    }

    @Override
    protected boolean playback(QYMediaPlayerProxy proxy, PlayData playData) {
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in playback.");
        proxy.playback(playData);

        // The state is read again after proxy.playback. Preparing is entered only if it is still
        // INITED; otherwise false is returned and whatever state the machine now holds is kept.
        if (mStateMachine.getCurrentState().isOnInited()){
            mStateMachine.transformStateToPreparing();
            return true;
        }

        return false;
    }

    @Override
    protected boolean onError() {
        mStateMachine.transformStateToError();
        return true;
    }

    @Override
    protected boolean onInitFinish() {
        // Init has already finished in this state, so a repeated init-finished callback is
        // refused.
        return false;
    }

    @Override
    public String toString() {
        return "Inited{}";
    }



}
