/*
 * State while the native core is being freed: it refuses start, stop, pause and a second core
 * release, and waits for onReleaseFinish to move to CoreReleased. A release request that arrives
 * meanwhile is remembered in mNeedReleaseSDK and replayed once the core is gone, so the player
 * still reaches the end state.
 */
package com.iqiyi.video.qyplayersdk.player.state;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;

import org.teldetix.video.mode.PlayData;

public class CoreReleasing extends BaseState {
    private IStateMachine mStateMachine;

    /**
     * Set by release while the core is still releasing; read only in onReleaseFinish.
     */
    private boolean mNeedReleaseSDK;

    public CoreReleasing(IStateMachine stateMachine) {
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
        PlayerLog.logError("PLAY_SDK", "shouldn't call stopPlayback method in " + this + " state.");
        return false;
    }

    @Override
    public int getStateType() {
        return CORE_RELEASING;
    }

    @Override
    protected boolean pause(QYMediaPlayerProxy mediaPlayerProxy) {
        PlayerLog.logWarning("PLAY_SDK", "shouldn't call pause method in " + this + " state.");
        return false;
    }

    @Override
    protected boolean release(QYMediaPlayerProxy proxy) {
        mNeedReleaseSDK = true;
        // Returns false because the end transition has not happened yet; it is deferred to
        // onReleaseFinish.
        return false;
    }

    @Override
    protected boolean playback(QYMediaPlayerProxy qyMediaPlayerProxy, PlayData playData) {
        mStateMachine.notifyConstructPlayerCore();// 再次构造
        // Same restart path as CoreReleased: rebuild the core, then let Idle run initCore and
        // carry the playback on.
        return mStateMachine.transformStateToIdle().playback(qyMediaPlayerProxy, playData);
    }

    @Override
    protected boolean onError() {
        return false;
    }

    @Override
    protected boolean onReleaseFinish() {
        // 此处回调被触发 需要跳转到Released状态 若得知需要release SDK 则直接调用Realeased 的release方法
        BaseState released = mStateMachine.transformStateToReleased();
        // CoreReleased.release ignores its proxy and only moves to the end state, so null is
        // passed. Its result, true, becomes this callback's result.
        if (mNeedReleaseSDK) {
            return released.release(null);
        }
        return true;
    }

    @Override
    protected boolean releasePlayerCore(QYMediaPlayerProxy qyMediaPlayerProxy) {
        // Returns false without a warning, since a core release is already in progress.
        return false;
    }

    @Override
    protected long getDuration(QYMediaPlayerProxy qyMediaPlayerProxy) {
        return qyMediaPlayerProxy != null ? qyMediaPlayerProxy.getDuration3() : 0;
    }

    @Override
    protected long getCurrentPosition(QYMediaPlayerProxy qyMediaPlayerProxy) {
        return qyMediaPlayerProxy != null ? qyMediaPlayerProxy.getCurrentPosition() : 0;
    }

    @Override
    public String toString() {
        return "CoreReleasing{}";
    }
}
