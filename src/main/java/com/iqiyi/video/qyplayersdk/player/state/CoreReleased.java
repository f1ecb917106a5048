/*
 * State after the native core has been freed. Start, pause, stop and another core release are
 * refused with a warning. Release moves straight to the end state, and a new playback rebuilds the
 * core and restarts the lifecycle from Idle. Duration and position are still read from the proxy
 * when one is given.
 */
package com.iqiyi.video.qyplayersdk.player.state;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;

import org.teldetix.video.mode.PlayData;

public class CoreReleased extends BaseState {
    private IStateMachine mStateMachine;

    public CoreReleased(IStateMachine stateMachine) {
        mStateMachine = stateMachine;
    }

    @Override
    protected boolean start(QYMediaPlayerProxy mediaPlayerProxy) {
        PlayerLog.logWarning("PLAY_SDK", "ignore current request to start, because current state is " + this + ".");
        // ignore
        return false;
    }

    @Override
    protected boolean stopPlayback(QYMediaPlayerProxy mMediaPlayerProxy) {
        PlayerLog.logWarning("PLAY_SDK", "shouldn't call stopPlayback method in " + this + " state.");
        return false;
    }

    @Override
    public int getStateType() {
        return CORE_RELEASED;
    }

    @Override
    protected boolean pause(QYMediaPlayerProxy mediaPlayerProxy) {
        PlayerLog.logWarning("PLAY_SDK", "shouldn't call pause method in " + this + " state.");
        return false;
    }

    @Override
    protected boolean release(QYMediaPlayerProxy proxy) {
        // No core is left to stop, so release needs only the terminal transition. The proxy
        // argument is unused, which lets CoreReleasing call this with null.
        mStateMachine.transformStateToEnd();
        return true;
    }

    @Override
    protected boolean playback(QYMediaPlayerProxy qyMediaPlayerProxy, PlayData playData) {
        // The core must be constructed again before Idle's playback runs, because Idle.playback
        // calls proxy.initCore and then hands off to Initing.
        mStateMachine.notifyConstructPlayerCore();// 再次构造
        return mStateMachine.transformStateToIdle().playback(qyMediaPlayerProxy, playData);
    }

    @Override
    protected boolean onError() {
        return false;
    }

    @Override
    protected boolean onReleaseFinish() {
        return false;
    }

    @Override
    protected long getDuration(QYMediaPlayerProxy qyMediaPlayerProxy) {
        // A null proxy yields 0 instead of throwing.
        return qyMediaPlayerProxy != null ? qyMediaPlayerProxy.getDuration3() : 0;
    }

    @Override
    protected long getCurrentPosition(QYMediaPlayerProxy qyMediaPlayerProxy) {
        return qyMediaPlayerProxy != null ? qyMediaPlayerProxy.getCurrentPosition() : 0;
    }

    @Override
    protected boolean releasePlayerCore(QYMediaPlayerProxy qyMediaPlayerProxy) {
        PlayerLog.logWarning("PLAY_SDK", "shouldn't call releasePlayerCore method in " + this + " state.");
        return false;
    }

    @Override
    public String toString() {
        return "CoreReleased{}";
    }
}
