/*
 * Represents the player while its core is initializing. The init-finish callback moves it to
 * Inited. Playback forwards the data to the proxy and then moves to Preparing. Stop and release
 * end the state, and every transition goes through the IStateMachine given at construction.
 */
package com.iqiyi.video.qyplayersdk.player.state;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;
import com.iqiyi.video.qyplayersdk.util.Preconditions;

import org.teldetix.video.mode.PlayData;

public class Initing extends BaseState
{
    @NonNull
    private IStateMachine mStateMachine;

    public Initing(@NonNull IStateMachine mStateMachine)
    {
        this.mStateMachine = mStateMachine;
    }

    @Override
    protected boolean onInitFinish()
    {
        mStateMachine.transformStateToInited();
        return true;
    }

    @Override
    protected boolean playback(QYMediaPlayerProxy proxy, PlayData data)
    {
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in playback.");
        proxy.playback(data);
        // The state is read back after proxy.playback, and Preparing is entered only when it is
        // still Initing or Inited, so a transition made during that call is not overwritten;
        // otherwise false is returned.
        BaseState currentState = mStateMachine.getCurrentState();
        if (currentState.isOnIniting() || currentState.isOnInited())
        {
            mStateMachine.transformStateToPreparing();
            return true;
        }
        return false;
    }

    @Override
    protected boolean release(QYMediaPlayerProxy proxy)
    {
        // Release moves straight to End without calling the proxy, unlike Pause, Playing, Prepared
        // and Preparing, which stop playback first.
        mStateMachine.transformStateToEnd();
        return true;
    }

    @Override
    protected boolean stopPlayback(QYMediaPlayerProxy proxy)
    {
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in stopPlayback.");
        proxy.stopPlayback();
        mStateMachine.transformStateToStopped();
        return true;
    }

    @Override
    public int getStateType()
    {
        return 2;
    }

    @Override
    protected boolean initPlayerCore(QYMediaPlayerProxy proxy)
    {
        return true;
    }

    @Override
    protected boolean onError()
    {
        return false;
    }

    @Override
    public String toString()
    {
        return "Initing{}";
    }
}
