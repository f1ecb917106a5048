/*
 * Base for the player's state objects: each subclass reports one integer code through
 * getStateType, and the query helpers here turn that code into named and range checks. Every
 * action hook (start, pause, playback, release and the core callbacks) defaults to logging in
 * debug builds and returning false. A subclass therefore overrides only the calls its state
 * accepts, and any other call becomes a refused no-op. Default getters likewise return 0 or null.
 * The static helpers classify a state by its concrete class rather than its code, grouping the ad
 * and movie state classes.
 */
package com.iqiyi.video.qyplayersdk.player.state;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.player.QYMediaPlayerProxy;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;

public abstract class BaseState implements IState {
    /**
     * State codes are ordered along the lifecycle, from IDLE 1 through END 20, and the range
     * helpers below depend on that order. ERROR and UNKNOW are negative, so they fall below IDLE.
     * A new state must be numbered so that this order is kept.
     */
    public static final int UNKNOW = -2;
    public static final int ERROR = -1;
    public static final int IDLE = 1;
    public static final int INITING = 2;
    public static final int INITED = 3;
    public static final int PREPARING = 4;
    public static final int PREPARED = 5;
    public static final int PLAYING = 6;
    public static final int PAUSED = 7;
    public static final int BUFFER = 8;
    public static final int PRELOAD_SUCCESS = 10;
    /**
     * Package-private and deprecated; no helper tests 11 by name, so in comparisons it simply
     * falls between PRELOAD_SUCCESS and STOPED.
     */
    @Deprecated
    static final int COMPLETED = 11;
    public static final int STOPED = 12;
    public static final int CORE_RELEASING = 13;
    public static final int CORE_RELEASED = 14;
    public static final int END = 20;

    public static final int VIDEO_TYPE_PRE_AD = 1;
    public static final int VIDEO_TYPE_MIDDLE_AD = 2;
    public static final int VIDEO_TYPE_MOVIE = 3;
    public static final int VIDEO_TYPE_POST_AD = 4;

    /**
     * SOURCE retention means the annotation only guides lint on int parameters and is gone at
     * runtime.
     */
    @IntDef({VIDEO_TYPE_PRE_AD, VIDEO_TYPE_MIDDLE_AD, VIDEO_TYPE_MOVIE, VIDEO_TYPE_POST_AD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface videoType {
    }

    public void updateVideoType() {

    }

    public boolean isOnIdle() {
        return getStateType() == IDLE;
    }

    public boolean isOnIniting() {
        return getStateType() == INITING;
    }

    public boolean isOnInited() {
        return getStateType() == INITED;
    }

    public boolean isOnPreparing() {
        return getStateType() == PREPARING;
    }

    public boolean isOnPrepared() {
        return getStateType() == PREPARED;
    }

    public boolean isOnPlaying() {
        return getStateType() == PLAYING;
    }

    public boolean isOnPaused() {
        return getStateType() == PAUSED;
    }

    public boolean isOnError() {
        return getStateType() == ERROR;
    }

    public boolean isOnEnd() {
        return getStateType() == END;
    }

    public boolean isOnBuffer() {
        return getStateType() == BUFFER;
    }

    public boolean isOnPreloadSuccess() {
        return getStateType() == PRELOAD_SUCCESS;
    }

    public boolean isOnStopped() {
        return getStateType() == STOPED;
    }

    public boolean isOnCoreReleasing() {
        return getStateType() == CORE_RELEASING;
    }

    public boolean isOnCoreReleased() {
        return getStateType() == CORE_RELEASED;
    }

    public boolean isOnCoreReleaseingOrReleased() {
        return isOnCoreReleasing() || isOnCoreReleased();
    }

    /**
     * Tests the three codes by equality, so its result does not depend on numeric order.
     */
    public boolean isOnOrAfterCoreReleaseing() {
        return isOnCoreReleaseingOrReleased() || isOnEnd();
    }

    /**
     * Because ERROR is -1, an errored player reports false here even though it had been inited.
     * Every code from 3 up, including STOPED and END, reports true.
     */
    public boolean isOnOrAfterInited() {
        return getStateType() >= INITED;
    }

    public boolean isBeforePreparing() {
        // The lower bound excludes ERROR and UNKNOW: for ERROR (-1) this returns false, while IDLE
        // (1), INITING (2) or INITED (3) return true.
        int stateType = getStateType();
        return stateType >= IDLE && stateType < PREPARING;
    }

    /**
     * Counts the release states and END too, since they are numbered above STOPED.
     */
    public boolean isOnOrAfterStopped() {
        return getStateType() >= STOPED;
    }

    /**
     * There is no lower bound, so ERROR and UNKNOW also count as on or before stopped.
     */
    public boolean isOnOrBeforeStopped() {
        return getStateType() <= STOPED;
    }

    public boolean isBeforeStopped() {
        return getStateType() < STOPED;
    }

    public boolean isOnOrAfterPrepared() {
        return getStateType() >= PREPARED;
    }

    public boolean isOnOrAfterPreparing() {
        return getStateType() >= PREPARING;
    }

    public boolean isOnOrAfterPlaying() {
        return getStateType() >= PLAYING;
    }

    /**
     * Same shape as isBeforePreparing, but it also admits PREPARING (4).
     */
    public boolean isBeforePrepared(){
        int stateType = getStateType();
        return stateType >= IDLE && stateType < PREPARED;
    }

    /**
     * Default for every action hook: a state that does not override the call refuses it with
     * false, logging only when PlayerLog is in debug mode.
     */
    protected boolean initPlayerCore(QYMediaPlayerProxy mMediaPlayerProxy) {
        if (PlayerLog.isDebug()) {
            PlayerLog.logError("PLAY_SDK", "Should not be called! current state = " + this);
        }
        return false;
    }

    /**
     * Each concrete state returns a single code here, and all the is* and range helpers read it.
     */
    @Override
    public abstract int getStateType();

    protected boolean onInitFinish() {
        if (PlayerLog.isDebug()) {
            PlayerLog.logError("PLAY_SDK", "Should not be called! current state = " + this);
        }
        return false;
    }

    protected boolean onReleaseFinish() {
        if (PlayerLog.isDebug()) {
            PlayerLog.logError("PLAY_SDK", "Should not be called! current state = " + this);
        }
        return false;
    }

    protected boolean onPrepared() {
        if (PlayerLog.isDebug()) {
            PlayerLog.logError("PLAY_SDK", "Should not be called! current state = " + this);
        }
        return false;
    }

    protected boolean start(QYMediaPlayerProxy mMediaPlayerProxy) {
        if (PlayerLog.isDebug()) {
            PlayerLog.logError("PLAY_SDK", "Should not be called! current state = " + this);
        }
        return false;
    }

    protected boolean stopPlayback(QYMediaPlayerProxy mMediaPlayerProxy) {
        if (PlayerLog.isDebug()) {
            PlayerLog.logError("PLAY_SDK", "Should not be called! current state = " + this);
        }
        return false;
    }

    protected boolean pause(QYMediaPlayerProxy mMediaPlayerProxy) {
        if (PlayerLog.isDebug()) {
            PlayerLog.logError("PLAY_SDK", "Should not be called! current state = " + this);
        }
        return false;
    }

    protected boolean release(QYMediaPlayerProxy mMediaPlayerProxy) {
        if (PlayerLog.isDebug()) {
            PlayerLog.logError("PLAY_SDK", "Should not be called! current state = " + this);
        }
        return false;
    }

    protected boolean playback(QYMediaPlayerProxy mMediaPlayerProxy, PlayData data) {
        if (PlayerLog.isDebug()) {
            PlayerLog.logError("PLAY_SDK", "Should not be called! current state = " + this);
        }
        return false;
    }

    /**
     * Returns 0 when the state does not override it, so callers see a zero duration rather than an
     * exception.
     */
    protected long getDuration(QYMediaPlayerProxy qyMediaPlayerProxy) {
        if (PlayerLog.isDebug()) {
            PlayerLog.logError("PLAY_SDK", "getDuration should not be called! current state = " + this);
        }
        return 0l;
    }

    protected long getCurrentPosition(QYMediaPlayerProxy qyMediaPlayerProxy) {
        if (PlayerLog.isDebug()) {
            PlayerLog.logError("PLAY_SDK", "getCurrentPosition should not be called! current state = " + this);
        }
        return 0l;
    }

    protected boolean onError() {
        if (PlayerLog.isDebug()) {
            PlayerLog.logError("PLAY_SDK", "Should not be called! current state = " + this);
        }
        return false;
    }

    protected boolean releasePlayerCore(QYMediaPlayerProxy qyMediaPlayerProxy) {
        if (PlayerLog.isDebug()) {
            PlayerLog.logError("PLAY_SDK", "Should not be called! current state = " + this);
        }
        return false;
    }

    /**
     * Matches only the three playing ad classes; paused and stopped ad states are excluded, unlike
     * in the isPlaying*Ad helpers below.
     */
    public static boolean isOnPlayingAd(BaseState baseState) {
        return baseState instanceof PreAdPlaying || baseState instanceof MiddleAdPlaying || baseState instanceof PostAdPlaying;
    }

    /**
     * Covers the pre-ad's stopped, paused and playing classes, not only playing.
     */
    public static boolean isPlayingPreAd(BaseState baseState) {
        return baseState instanceof PreAdStopped || baseState instanceof PreAdPause || baseState instanceof PreAdPlaying;
    }

    public static boolean isPlayingMiddleAd(BaseState baseState) {
        return baseState instanceof MiddleAdStopped || baseState instanceof MiddleAdPause || baseState instanceof MiddleAdPlaying;
    }

    public static boolean isPlayingPostAd(BaseState baseState) {
        return baseState instanceof PostAdStopped || baseState instanceof PostAdPause || baseState instanceof PostAdPlaying;
    }

    /**
     * Union of the three per-slot helpers; any state outside those nine ad classes returns false.
     */
    public static boolean isPlayingAd(@NonNull BaseState baseState) {
        return isPlayingPreAd(baseState)
                || isPlayingMiddleAd(baseState)
                || isPlayingPostAd(baseState);
    }

    /**
     * Movie counterpart of isPlayingAd, covering the stopped, paused and playing movie classes.
     */
    public static boolean isPlayingMovie(@NonNull BaseState baseState) {
        return baseState instanceof MovieStopped
                || baseState instanceof MoviePause
                || baseState instanceof MoviePlaying;
    }

    /**
     * Nullable default: callers must handle null when the current state does not supply video
     * info.
     */
    protected QYVideoInfo getVideoInfo(QYMediaPlayerProxy qyMediaPlayerProxy) {
        if (PlayerLog.isDebug()) {
            PlayerLog.logError("PLAY_SDK", "getVideoInfo should not be called! current state = " + this);
        }
        return null;
    }

    protected List<PlayerRate> getRestrictedRates(QYMediaPlayerProxy qyMediaPlayerProxy) {
        if (PlayerLog.isDebug()) {
            PlayerLog.logError("PLAY_SDK", "getRestrictedRates should not be called! current state = " + this);
        }
        return null;
    }

    protected BitRateInfo getNullableBitRateInfo(QYMediaPlayerProxy qyMediaPlayerProxy) {
        if (PlayerLog.isDebug()) {
            PlayerLog.logError("PLAY_SDK", "getCurrentBitRateInfo should not be called! current state = " + this);
        }
        return null;
    }

    protected AudioTrackInfo getNullableAudioTrackInfo(QYMediaPlayerProxy qyMediaPlayerProxy) {
        if (PlayerLog.isDebug()) {
            PlayerLog.logError("PLAY_SDK", "getAudioTrackInfo should not be called! current state = " + this);
        }
        return null;
    }

    protected SubtitleInfo getNullableSubtitleInfo(QYMediaPlayerProxy qyMediaPlayerProxy) {
        if (PlayerLog.isDebug()) {
            PlayerLog.logError("PLAY_SDK", "getSubtitleInfo should not be called! current state = " + this);
        }
        return null;
    }
}
