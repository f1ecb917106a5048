/*
 * Holds the player's current state object and forwards each player operation to it. The state then
 * calls back one of the transformStateTo methods here, which builds a fresh state bound to this
 * manager and swaps it in. The playing, paused and stopped states come in one variant per video
 * type, chosen from mCurrentVideoType when the transition happens, so the type must be set before
 * entering them. Entering a Stopped state and entering CoreReleasing are also reported to the
 * owning PlayerStateMachine.
 */
package com.iqiyi.video.qyplayersdk.player.state;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.PlayerStateMachine;
import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

import java.util.List;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;

public class StateManager implements IStateMachine {
    private static final String TAG = "{StateManager}";
    /**
     * Starts as Idle; volatile so that a state swapped in on one thread is seen by the next
     * delegated call on another.
     */
    private volatile BaseState mCurrentState = new Idle(this);
    /**
     * Video type code read by the three factory methods below; the default 3 selects the Movie
     * variants.
     */
    private int mCurrentVideoType = 3;
    /**
     * Owning player; it receives enterState for each Stopped state, exitState for CoreReleasing,
     * and reset for construct requests.
     */
    private PlayerStateMachine mInvokerMediaPlayer;

    public StateManager(PlayerStateMachine playerStateMachine) {
        this.mInvokerMediaPlayer = playerStateMachine;
    }

    /**
     * Logs the old and new states through their toString and then replaces the current state; no
     * check is made here, so the calling state decides whether a move is allowed.
     */
    private void transform(BaseState baseState) {
        PlayerLog.logDebugFormatted("PLAY_SDK", TAG, " transform current state from" + this.mCurrentState + " to " + baseState);
        this.mCurrentState = baseState;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.IStateMachine
    public BaseState getCurrentState() {
        return this.mCurrentState;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.IStateMachine
    public BaseState transformStateToEnd() {
        // End is built without a reference to this manager.
        BaseState end = new End();
        transform(end);
        return end;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.IStateMachine
    public BaseState transformStateToError() {
        BaseState error = new Error(this);
        transform(error);
        return error;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.IStateMachine
    public BaseState transformStateToIdle() {
        BaseState idle = new Idle(this);
        transform(idle);
        return idle;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.IStateMachine
    public BaseState transformStateToInited() {
        BaseState baseState = new Inited(this);
        transform(baseState);
        return baseState;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.IStateMachine
    public BaseState transformStateToIniting() {
        BaseState initing = new Initing(this);
        transform(initing);
        return initing;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.IStateMachine
    public BaseState transformStateToPause() {
        // The pause variant follows the stored video type; with type 2, for example, this creates
        // a MiddleAdPause.
        BaseState createPauseState = createPauseState(this.mCurrentVideoType);
        transform(createPauseState);
        return createPauseState;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.IStateMachine
    public BaseState transformStateToPlaying() {
        BaseState createPlayingState = createPlayingState(this.mCurrentVideoType);
        transform(createPlayingState);
        return createPlayingState;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.IStateMachine
    public BaseState transformStateToPrepared() {
        BaseState prepared = new Prepared(this);
        transform(prepared);
        return prepared;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.IStateMachine
    public BaseState transformStateToPreparing() {
        BaseState preparing = new Preparing(this);
        transform(preparing);
        return preparing;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.IStateMachine
    public BaseState transformStateToStopped() {
        // The new Stopped state is made current first and then passed to the owner's enterState;
        // the same object is returned so callers such as release can continue on it.
        BaseState createStoppedState = createStoppedState(this.mCurrentVideoType);
        transform(createStoppedState);
        this.mInvokerMediaPlayer.enterState(createStoppedState);
        return createStoppedState;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.IStateMachine
    public BaseState transformStateToReleasing() {
        BaseState baseState = new CoreReleasing(this);
        transform(baseState);
        // For CoreReleasing the owner is told through exitState, after the swap.
        this.mInvokerMediaPlayer.exitState(baseState);
        return baseState;
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.IStateMachine
    public BaseState transformStateToReleased() {
        BaseState baseState = new CoreReleased(this);
        // CoreReleased is entered without notifying the owner.
        transform(baseState);
        return baseState;
    }

    /**
     * Maps type codes to stopped variants: 1 PreAd, 2 MiddleAd, 3 Movie, 4 PostAd. Any other code
     * throws IllegalArgumentException when PlayerLog.isDebug() is true and otherwise yields an
     * Unknow state; the pause and playing factories follow the same mapping.
     */
    private BaseState createStoppedState(int i) {
        if (i == 1) {
            return new PreAdStopped(this);
        }
        if (i == 3) {
            return new MovieStopped(this);
        }
        if (i == 2) {
            return new MiddleAdStopped(this);
        }
        if (i == 4) {
            return new PostAdStopped(this);
        }
        if (PlayerLog.isDebug()) {
            throw new IllegalArgumentException("videoType is unsupport, videoType = " + i);
        }
        return new Unknow();
    }

    private BaseState createPauseState(int i) {
        if (i == 1) {
            return new PreAdPause(this);
        }
        if (i == 3) {
            return new MoviePause(this);
        }
        if (i == 2) {
            return new MiddleAdPause(this);
        }
        if (i == 4) {
            return new PostAdPause(this);
        }
        if (PlayerLog.isDebug()) {
            throw new IllegalArgumentException("videoType is unsupport, videoType = " + i);
        }
        return new Unknow();
    }

    private BaseState createPlayingState(int i) {
        if (i == 1) {
            return new PreAdPlaying(this);
        }
        if (i == 3) {
            return new MoviePlaying(this);
        }
        if (i == 2) {
            return new MiddleAdPlaying(this);
        }
        if (i == 4) {
            return new PostAdPlaying(this);
        }
        if (PlayerLog.isDebug()) {
            throw new IllegalArgumentException("videoType is unsupport, videoType = " + i);
        }
        return new Unknow();
    }

    /**
     * The type is stored before the current state is notified, so a Playing state that re-enters
     * through transformStateToPlaying picks up the new type; setting 4 while in a Playing state
     * yields a PostAdPlaying.
     */
    public void updateVideoType(int i) {
        this.mCurrentVideoType = i;
        this.mCurrentState.updateVideoType();
    }

    public int getCurrentVideoType() {
        return this.mCurrentVideoType;
    }

    /**
     * The operation methods below hold no logic of their own; each result is whatever the current
     * state returns, which is false where that state rejects the call.
     */
    public boolean start(QYMediaPlayerProxy qYMediaPlayerProxy) {
        return this.mCurrentState.start(qYMediaPlayerProxy);
    }

    public boolean initPlayerCore(QYMediaPlayerProxy qYMediaPlayerProxy) {
        return this.mCurrentState.initPlayerCore(qYMediaPlayerProxy);
    }

    public boolean releasePlayerCore(QYMediaPlayerProxy qYMediaPlayerProxy) {
        return this.mCurrentState.releasePlayerCore(qYMediaPlayerProxy);
    }

    public boolean onReleaseFinish() {
        return this.mCurrentState.onReleaseFinish();
    }

    @Override // com.iqiyi.video.qyplayersdk.player.state.IStateMachine
    public void notifyConstructPlayerCore() {
        // A request to construct the player core is handled by resetting the owning player.
        this.mInvokerMediaPlayer.reset();
    }

    public boolean onInitFinish() {
        return this.mCurrentState.onInitFinish();
    }

    public boolean playback(QYMediaPlayerProxy qYMediaPlayerProxy, PlayData playData) {
        return this.mCurrentState.playback(qYMediaPlayerProxy, playData);
    }

    public boolean pause(QYMediaPlayerProxy qYMediaPlayerProxy) {
        return this.mCurrentState.pause(qYMediaPlayerProxy);
    }

    public boolean stopPlayback(QYMediaPlayerProxy qYMediaPlayerProxy) {
        return this.mCurrentState.stopPlayback(qYMediaPlayerProxy);
    }

    public boolean release(QYMediaPlayerProxy qYMediaPlayerProxy) {
        return this.mCurrentState.release(qYMediaPlayerProxy);
    }

    public boolean onPrepared() {
        return this.mCurrentState.onPrepared();
    }

    public boolean onError() {
        return this.mCurrentState.onError();
    }

    /**
     * Queries are also answered by the current state, so their answers depend on whether that
     * state reads from the proxy.
     */
    public List<PlayerRate> getRestrictedRates(QYMediaPlayerProxy qYMediaPlayerProxy) {
        return this.mCurrentState.getRestrictedRates(qYMediaPlayerProxy);
    }

    public BitRateInfo getNullableBitRateInfo(QYMediaPlayerProxy qYMediaPlayerProxy) {
        return this.mCurrentState.getNullableBitRateInfo(qYMediaPlayerProxy);
    }

    public AudioTrackInfo getNullableAudioTrackInfo(QYMediaPlayerProxy qYMediaPlayerProxy) {
        return this.mCurrentState.getNullableAudioTrackInfo(qYMediaPlayerProxy);
    }

    public SubtitleInfo getNullableSubtitleInfo(QYMediaPlayerProxy qYMediaPlayerProxy) {
        return this.mCurrentState.getNullableSubtitleInfo(qYMediaPlayerProxy);
    }

    public long getCurrentPosition(QYMediaPlayerProxy qYMediaPlayerProxy) {
        return this.mCurrentState.getCurrentPosition(qYMediaPlayerProxy);
    }

    public long getDuration(QYMediaPlayerProxy qYMediaPlayerProxy) {
        return this.mCurrentState.getDuration(qYMediaPlayerProxy);
    }

    public QYVideoInfo getVideoInfo(QYMediaPlayerProxy qYMediaPlayerProxy) {
        return this.mCurrentState.getVideoInfo(qYMediaPlayerProxy);
    }
}
