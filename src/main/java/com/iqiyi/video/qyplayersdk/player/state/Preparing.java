/*
 * Represents the player after playback was requested and before the core reports it is prepared.
 * It waits for onPrepared to move to Prepared, goes to Error on an error callback, and rejects
 * start, pause and another playback with false. A late init-finish callback is logged and ignored,
 * so the player is not moved back to Inited. Stop and release stop the core and enter Stopped.
 */
package com.iqiyi.video.qyplayersdk.player.state;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;
import com.iqiyi.video.qyplayersdk.util.Preconditions;

import org.teldetix.video.mode.PlayData;

public final class Preparing extends BaseState
{
    @NonNull
    private IStateMachine mStateMachine;

    public Preparing(@NonNull IStateMachine mStateMachine)
    {
        this.mStateMachine = mStateMachine;
    }

    @Override
    protected boolean onError()
    {
        mStateMachine.transformStateToError();
        return true;
    }

    @Override
    protected boolean onInitFinish()
    {
        PlayerLog.logInfo("PLAY_SDK", "current state is preparing, ignore transform to Inited.");
        return false;
    }

    @Override
    protected boolean onPrepared()
    {
        mStateMachine.transformStateToPrepared();
        return true;
    }

    @Override
    protected boolean pause(QYMediaPlayerProxy proxy)
    {
        return false;
    }

    @Override
    protected boolean playback(QYMediaPlayerProxy proxy, PlayData data)
    {
        return false;
    }

    @Override
    protected boolean release(QYMediaPlayerProxy proxy)
    {
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in release.");
        proxy.stopPlayback();
        // Release is completed by the Stopped state just entered, and its result is passed back.
        return mStateMachine.transformStateToStopped().release(proxy);
    }

    @Override
    protected boolean start(QYMediaPlayerProxy proxy)
    {
        return false;
    }

    @Override
    protected boolean stopPlayback(QYMediaPlayerProxy proxy)
    {
        Preconditions.requireNonNull(proxy, "proxy is null, QYMediaPlayer has been rleased in stopPlayback.");
        proxy.stopPlayback();
        // Stop leaves the Stopped state in place without releasing it.
        mStateMachine.transformStateToStopped();
        return true;
    }

    @Override
    public int getStateType()
    {
        return 4;
    }

    @Override
    public String toString()
    {
        return "Preparing{}";
    }
}
