/*
 * Wraps an ICardVideoPlayerCore in a small state machine with idle, playing, paused and end
 * states, which decides when a card video is played, paused, resumed and stopped, and passes host
 * lifecycle, visibility and network changes on to it. A play request enters through play, which
 * either runs playInternal at once or, while the player is not visible, stores a pending runnable
 * that is replayed when visibility returns. playInternal applies network rules and then takes the
 * preload path or the normal path; both attach the video view and reset state through
 * initPlayStatus. Pauses record a numeric level, and only a resume at that level or higher
 * restarts the core. Stop, completion and error reset the shared fields through initState,
 * onDestroy releases and nulls the core, view and record manager, and events go to an IVideoEvent
 * dispatcher as numeric codes.
 */
package org.velreren.basecard.common.video.player.impl;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.UiThread;
import android.view.KeyEvent;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.thread.IHandler;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.video.ICardVideoViewCreator;
import org.velreren.basecard.common.video.constants.CardVideoPlayFlag;
import org.velreren.basecard.common.video.constants.CardVideoSize;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.IActivityStateGetter;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayerCore;
import org.velreren.basecard.common.video.player.abs.ICardVideoRecordSynchronizer;
import org.velreren.basecard.common.video.player.abs.IVideoEvent;
import org.velreren.basecard.common.video.share.BasePlayerShareRecord;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.CardVideoUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecore.utils.NetWorkTypeUtils;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import org.velreren.basecore.utils.ScreenTool;

public class CardVideoPlayer implements ICardVideoPlayer {

    public static final int SHARE_STATE_IDLE = 0;
    public static final int SHARE_STATE_PLAYING = 1;
    public static final int SHARE_STATE_END = 2;

    private static final String TAG = "CardVideoPlayer";

    /**
     * Values of mCurrentState: isStoped counts both IDLE and END as stopped, while isStarted and
     * isPaused read PLAYING and PAUSED.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_END = 3;
    protected Activity mActivity;
    private int mCurrentState = STATE_IDLE;
    private int mType;
    /**
     * Level of the last accepted pause, reset to -1 by initState. For example, after pause(7000),
     * a later pause(6999) is ignored, and resume(6999) fails the level check in start; only
     * resume(7000) or higher restarts.
     */
    private int mPauseLevel = -1;
    /**
     * Replaced in initPlayStatus and reused by start when it reports event 763 after a resume.
     */
    private int mPlayMode = 1;
    private boolean mIsLoopPlay = false;
    protected CardVideoData mVideoData;
    /**
     * While false, play only stores mPendingPlayRunnable and pause or resume come from
     * handlUserVisibleHint; volatile so a change made on another thread is seen here.
     */
    protected volatile boolean isVisibleToUser = true;
    /**
     * Cached network status, set from CardContext in setState, replaced by onNetWorkStatusChanged,
     * and refreshed in canPlay when the cached value is not available.
     */
    private NetworkStatus mCurrentNetStatus = NetworkStatus.OTHER;
    private ICardVideoViewCreator mVideoViewCreator;
    private ICardVideoPlayer.State mState = ICardVideoPlayer.State.AVAILABLE;
    private IVideoEvent mEventDispatcher;
    private ICardVideoPlayerCore mVideoPlayer;
    private ICardVideoView mCurrentVideoView;
    private BasePlayerShareRecord mShareRecord;
    /**
     * Set after stopLoad has stopped preloading, so the stop happens once per pause; startLoad
     * acts only while it is set, sharePlayer refuses while it is set, and playNormalVideo clears
     * it.
     */
    private boolean hasStopLoaded;
    private IHandler mWorkHandler;
    private Handler mUIHandler = new Handler(Looper.getMainLooper());
    private CardVideoPauseIntercepter mCardVideoPauseIntercepter;
    /**
     * Deferred play request built by play while invisible; posted by handlUserVisibleHint, cleared
     * by initState, and removed from the handler in onDestroy.
     */
    private Runnable mPendingPlayRunnable;
    private ICardVideoManager mICardVideoManager;
    /**
     * Reads mVideoPlayer when it runs rather than when it is created, so after onDestroy has
     * nulled the core the stop is skipped; doMediaStopPlayback runs it inline or on the work
     * handler.
     */
    private Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            CardVideoTrace.tracesStopTimeStart();
            if (mVideoPlayer != null) {
                mVideoPlayer.stopPlayback();
            }
            CardLog.ed("CardVideoPlayer-CardVideoTrace", "stopPlayback: ", CardVideoTrace.traceStopTimeEnd());
        }
    };
    private ICardVideoRecordSynchronizer mVideoRecordMgr;
    private boolean mIgnorekeepScreenOn;
    private boolean isPlayingAd;
    private KeepScreenRunnable keepScreenRunnable;

    /**
     * Order matters here: the record manager gets its back reference first, and setType builds the
     * view only when the builder type differs from the initial 0. Because the visibility field
     * starts true, only a builder value of false reaches handlUserVisibleHint, whose pause then
     * finds the player idle. setState also caches the current network, and the core's init runs
     * last.
     */
    private CardVideoPlayer(Builder builder) {
        mActivity = builder.context;
        mICardVideoManager = builder.cardVideoManager;
        mEventDispatcher = builder.eventListener;
        mVideoPlayer = builder.videoPlayer;
        mVideoViewCreator = builder.videoViewCreator;
        mVideoRecordMgr = builder.videoRecordMgr;
        if (mVideoRecordMgr != null) {
            mVideoRecordMgr.setVideoPlayer(this);
        }
        setType(builder.type);
        mIgnorekeepScreenOn = builder.ignorekeepScreenOn;
        setUserVisibleHint(builder.isVisibleToUser);
        setState(builder.state);
        if (mICardVideoManager != null) {
            mWorkHandler = mICardVideoManager.getWorkHandler();
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.init();
        }
    }

    /**
     * 播放器当前状态。
     *
     */
    @Override
    public int getCurrentState() {
        return mCurrentState;
    }

    @Override
    public void setType(int type) {
        // A type change releases the old card view before the creator builds one for the new type;
        // setting the same type again keeps the existing view.
        if (mType != type) {
            mType = type;
            if (mCurrentVideoView != null) {
                mCurrentVideoView.release();
            }
            initCardVideoView();
        }
    }

    private void initCardVideoView() {
        if (mVideoViewCreator != null) {
            mCurrentVideoView = mVideoViewCreator.create(mActivity, getType(), this);
        }

    }

    private void attachVideoView() {
        // Needs both the core and the card view; calls init on the core again on every attach,
        // makes the core's view visible and hands it to the card view.
        if (mVideoPlayer == null || mCurrentVideoView == null) {
            return;
        }
        mVideoPlayer.init();
        View videoPlayView = getVideoView();
        if (videoPlayView != null) {
            videoPlayView.setVisibility(View.VISIBLE);
        }
        mCurrentVideoView.onAttachVideo(this, videoPlayView);
        CardLog.ed(TAG, "attachVideoView ", mVideoPlayer, " ", mCurrentState, "  ", mVideoData, " ",
                isVisibleToUser);
    }

    @Override
    public ICardVideoPlayerCore getTargetPlayer() {
        return mVideoPlayer;
    }

    /**
     * 调整码流速率
     *
     * @param cardVideoRate 新码流速率
     */
    @Override
    public void changeCodeRate(final CardVideoRate cardVideoRate) {
        if (mVideoPlayer != null) {
            if (mEventDispatcher != null) {
                // Event 7620 carrying the rate object is sent before the core switches to the
                // pending rate; cardVideoRate and its pending rate data are dereferenced, so they
                // must be non-null whenever a core exists.
                mEventDispatcher.onEvent(7620, 0, cardVideoRate);
            }
            mVideoPlayer.doChangeCodeRate(cardVideoRate.getPendingVideoRateData().rate);
        }
    }

    /**
     * 调整视频显示尺寸，比如标准，全屏，全高，全宽
     *
     * @param cardVideoSize 视频尺寸
     */
    @Override
    public void changeVideoSize(CardVideoSize cardVideoSize) {
        if (mVideoPlayer != null) {
            // Only the enum ordinal reaches the core, so the core's meaning depends on the
            // declaration order of CardVideoSize.
            mVideoPlayer.doChangeVideoSize(cardVideoSize.ordinal());
        }
    }

    /**
     * 调整视频显示尺寸
     *
     * @param width  宽
     * @param height 高
     * @param mode 视频窗口模式
     */
    @Override
    public void doChangeVideoSize(int width, int height, CardVideoWindowMode mode) {
        // Size changes made while the player is not visible are dropped, not queued.
        if (isVisibleToUser && mVideoPlayer != null) {
            mVideoPlayer.doChangeVideoSize(width, height, mode);
        }
    }

    @Override
    public boolean play(final CardVideoData videoData, final int playMode, final Bundle extra) {
        boolean playInThisTime;
        // While invisible this returns true without playing; a second call before visibility
        // returns replaces the earlier pending runnable, and the runnable checks visibility again
        // when it runs.
        if (isVisibleToUser) {
            playInThisTime = playInternal(videoData, playMode, extra);
        } else {
            playInThisTime = true;
            mPendingPlayRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isVisibleToUser) {
                        playInternal(videoData, playMode, extra);
                    }
                    mPendingPlayRunnable = null;
                }
            };
        }

        return playInThisTime;
    }

    /**
     * Null data returns false without any report; otherwise the manager hears of the start and
     * mVideoData is replaced before the network check, even when the check then blocks playback.
     */
    private boolean playInternal(CardVideoData videoData, int playMode, Bundle extra) {

        boolean canPlay = false;
        CardLog.ed(TAG, "play ", playMode, "  videoData  ", videoData, " isVisibleToUser", isVisibleToUser);

        if (videoData != null) {
            if (mICardVideoManager != null) {
                mICardVideoManager.reportStartPlay(CardVideoPlayer.this, playMode);
            }

            mVideoData = videoData;

            // When the network rules refuse, event 762 carries the status ordinal, no core call is
            // made, and true is still returned, so onDoPlay is not sent.
            if (!canPlay(videoData)) {
                if (mEventDispatcher != null) {
                    mEventDispatcher.onEvent(762, mCurrentNetStatus.ordinal(), null);
                }
                //运营商提示拦截视频播放不进入播放流程,这里认为 ret = true

                canPlay = true;
            } else {
                // Play flag 8 or a preloaded data object takes the preload path; hasPreLoad is
                // cleared first, so a later play of the same object goes the normal way unless
                // flag 8 is passed again.
                if (CardVideoPlayFlag.has(playMode, 8) || videoData.hasPreLoad) {
                    videoData.hasPreLoad = false;
                    canPlay = playPreloadVideo(videoData, canStartPlayer(), playMode, extra, false);
                } else {
                    canPlay = playNormalVideo(videoData, playMode, extra);
                }
                if (canPlay) {
                    if (mEventDispatcher != null) {
                        mEventDispatcher.onDoPlay(playMode);
                    }
                }
            }
        }

        return canPlay;
    }

    /**
     * Checks run in order: local data or null always passes; an unavailable cached status is
     * refreshed once from the system and that result decides; on mobile without purchased CP data,
     * play is allowed only if the traffic tip has already been shown; anything else passes.
     */
    private boolean canPlay(CardVideoData videoData) {

        // 本地视频也不用判断网络
        if (videoData == null || videoData.isLocalVideo()) {
            return true;
        }

        // 无网
        if (!NetworkUtils.available(mCurrentNetStatus)) {
            mCurrentNetStatus = NetWorkTypeUtils.getNetworkStatus(mActivity);
            return NetworkUtils.available(mCurrentNetStatus);
        }

        // 是否购买CP流量或者是显示过流量提示
        if (NetworkUtils.isMobileNetwork(mCurrentNetStatus) && !CardVideoDataUtils.hasBuyCPDataFlow()) {
            return CardVideoDataUtils.hasShowMobileTrafficTip();
        }

        return true;
    }

    /**
     * The view is attached before initState clears the previous run's pause level, pending play,
     * loop flag, ad flag and share record; the state is then set to PLAYING. videoData.policy is
     * dereferenced, so it must be non-null.
     */
    private void initPlayStatus(CardVideoData videoData, int playMode) {
        attachVideoView();
        initState();
        mCurrentState = STATE_PLAYING;
        mPlayMode = playMode;
        mVideoData = videoData;
        setMute(videoData.policy.isMute());
    }

    private boolean playNormalVideo(CardVideoData videoData, int playMode, Bundle extra) {
        CardLog.ed(TAG, "playNormalVideo ", playMode, "  videoData  ", videoData);
        boolean canPlay = false;

        if (mVideoPlayer == null || videoData == null) {
            return false;
        }
        // Does nothing and returns false while already PLAYING; onLoopPlaying sets IDLE first so
        // that the check lets the replay through. Event 763 is sent before doPlay.
        if (mCurrentState != STATE_PLAYING) {
            initPlayStatus(videoData, playMode);
            CardLog.ed(TAG, "playNormalVideo  doPlay ", playMode, "  videoData  ", videoData);
            if (mEventDispatcher != null) {
                mEventDispatcher.onEvent(763, playMode, null);
            }
            mVideoPlayer.doPlay(videoData, playMode, extra);
            canPlay = true;
            hasStopLoaded = false;
            keepScreenOn(true);

            CardLog.ed("CardVideoPlayer-CardVideoTrace", "doPlay end time:: ", CardVideoTrace.traceDoPlaytime());
        }

        return canPlay;
    }

    /**
     * mVideoData has just been set by initPlayStatus, so it equals videoData when the source is
     * handed to the core. Event 7611 goes out if the core can start, otherwise 763.
     */
    private boolean playPreloadVideo(CardVideoData videoData, boolean canStartPlayer, int playMode, Bundle extra,
                                     boolean isOnLoopPlay) {
        if (mVideoPlayer == null || videoData == null) {
            return false;
        }

        initPlayStatus(videoData, playMode);
        mVideoPlayer.setDataSource(mVideoData);
        CardLog.ed(TAG, "playPreloadVideo canStartPlayer: ", canStartPlayer);
        if (mEventDispatcher != null) {
            if (canStartPlayer) {
                mEventDispatcher.onEvent(7611);
            } else {
                mEventDispatcher.onEvent(763, playMode, null);
            }
        }

        // Outside loop play the state is forced to PAUSED and resume(6999) drives start; since
        // initState left the level at -1, 6999 passes the check. If the core has no media player
        // yet, resume skips start and the state stays PAUSED.
        if (!isOnLoopPlay) {
            mCurrentState = STATE_PAUSED;
            resume(6999);
        }

        return true;
    }

    @Override
    public void onLoopPlaying(CardVideoData vData, int mode, Bundle bundle) {
        CardLog.ed(TAG, "onLoopPlaying  ", vData);
        if (vData.hasPreLoad) {
            playPreloadVideo(vData, true, mode, bundle, true);
        } else {
            mCurrentState = STATE_IDLE;
            playNormalVideo(vData, mode, bundle);
        }
        mIsLoopPlay = true;
    }

    @Override
    public void keepScreenOn(final boolean keep) {

        if (!mIgnorekeepScreenOn) {
            if (keepScreenRunnable == null) {
                keepScreenRunnable = new KeepScreenRunnable();
            }

            keepScreenRunnable.setKeepOn(keep);

            mUIHandler.removeCallbacks(keepScreenRunnable);
            mUIHandler.post(keepScreenRunnable);
        }
    }

    /**
     * Decides whether onPause or onStop does the pausing.
     */
    boolean isInMultiWindowMode() {
        return CardVideoUtils.isInMultiWindowMode(mActivity);
    }

    @Override
    public void seekTo(int position) {
        CardLog.ed(TAG, "seekTo  position  ", position, " ", getDuration(), "  ", mVideoData);
        if (mVideoPlayer != null) {
            mVideoPlayer.seekTo(position);
        }

    }

    @UiThread
    @Override
    public void pause(int pauseLevel) {
        CardVideoUtils.releaseAudioFocus();
        CardLog.ed(TAG, "pause ", pauseLevel, " ", mCurrentState, "  ", mVideoData, " ", isVisibleToUser);

        if (pauseLevel == 7005) {
            interrupt(false);
        } else if (mVideoPlayer != null && STATE_PLAYING == mCurrentState && pauseLevel >= mPauseLevel) {
            mPauseLevel = pauseLevel;
            mCurrentState = STATE_PAUSED;
            if (mEventDispatcher != null) {
                if (canStartPlayer()) {
                    mEventDispatcher.onEvent(7610, pauseLevel, null);
                } else {
                    mEventDispatcher.onEvent(76107);
                }
            }

            // Level 7000 goes through the core's activity pause hook; every other level uses the
            // plain pause below.
            if (pauseLevel == 7000) {
                mVideoPlayer.onActivityPaused();
            } else {
                pause();
            }

            stopLoad();
        }
    }

    @Override
    public void pause() {
        CardLog.ed(TAG, "pause ", mCurrentState, "  ", mVideoData, " ", isVisibleToUser);
        if (mVideoPlayer != null) {
            mVideoPlayer.pause();
        }
    }

    private boolean canNotLoadVideoData() {
        // Reads the live network from CardContext rather than the cached mCurrentNetStatus.
        return NetworkUtils.isMobileNetwork(CardContext.currentNetwork()) && !CardVideoDataUtils.hasBuyCPDataFlow();
    }

    private void stopLoad() {
        // The flag is set even when stopPreload throws in a non-debug build, so a failed stop is
        // not retried; in debug builds the exception propagates and the flag stays unset.
        if (!hasStopLoaded && canNotLoadVideoData()) {
            CardLog.ed(TAG, "stopLoad ", mCurrentState, " ", mVideoData);
            try {
                mVideoPlayer.stopPreload();
            } catch (Exception e) {
                CardLog.e(TAG, e);
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
            hasStopLoaded = true;
        }
    }

    private void startLoad() {
        // The flag is cleared before startPreload, so a failure is logged and not retried on the
        // next resume.
        if (hasStopLoaded) {
            hasStopLoaded = false;
            CardLog.ed(TAG, "startLoad ", mCurrentState, " ", mVideoData);
            try {
                mVideoPlayer.startPreload();
            } catch (Exception e) {
                CardLog.e(TAG, e);
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
        }
    }

    /**
     * 在此动作触发点，播放器状态为暂停。
     */
    @UiThread
    @Override
    public void resume(int resumeLevel) {
        CardLog.ed(TAG, "resume ", resumeLevel, " ", mCurrentState, " ", mVideoData);
        syncRC();
        if (mVideoPlayer != null && mVideoPlayer.getMediaPlayer() != null && STATE_PAUSED == mCurrentState) {
            start(resumeLevel);
        }
    }

    /**
     * Fails silently when resumeAct is below mPauseLevel. On success, initState resets the level
     * to -1 and also clears the loop, ad and share-record fields before the state becomes PLAYING,
     * then preloading restarts, audio focus is taken, the screen is kept on and 7611 or 763 is
     * reported.
     */
    private void start(int resumeAct) {
        CardLog.ed(TAG, "start1 ", resumeAct, " ", mCurrentState, "  canStartPlayer()  ", canStartPlayer(),
                " mPauseLevel: ", mPauseLevel);
        if (resumeAct >= mPauseLevel && mVideoPlayer != null) {
            if (resumeAct == 7000) {
                mVideoPlayer.onActivityResumed();
            }
            mVideoPlayer.start();
            initState();
            mCurrentState = STATE_PLAYING;
            startLoad();
            CardLog.ed(TAG, "start2 ", resumeAct, " ", mCurrentState, "  canStartPlayer()  ",
                    canStartPlayer());
            CardVideoUtils.requestAudioFocus(mVideoData);
            keepScreenOn(true);
            if (mEventDispatcher != null) {
                if (canStartPlayer()) {
                    mEventDispatcher.onEvent(7611);
                } else {
                    mEventDispatcher.onEvent(763, mPlayMode, null);
                }
            }
        }
    }

    @Override
    public void interrupt(boolean immediate) {
        CardLog.ed(TAG, "interrupt ", immediate, "  isMainThread:", Looper.myLooper() == Looper.getMainLooper(), " ",
                mActivity);
        stopPlayback(immediate);
    }

    @Override
    public void setMute(boolean flag) {
        if (mVideoPlayer != null) {
            mVideoPlayer.setMute(flag);
        }
    }

    @Override
    public int getCurrentPosition() {
        // Position, duration and similar getters give 0 when no core exists, as after onDestroy.
        return mVideoPlayer != null ? mVideoPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return mVideoPlayer != null ? mVideoPlayer.getDuration() : 0;
    }

    @Override
    public long getBufferLength() {
        return mVideoPlayer != null ? mVideoPlayer.getBufferLength() : 0;
    }

    /**
     * 获取播放器视频高度
     */
    @Override
    public int getVideoHeight() {
        return mVideoPlayer != null ? mVideoPlayer.getVideoHeight() : 0;
    }

    /**
     * 获取播放器视频宽度
     */
    @Override
    public int getVideoWidth() {
        return mVideoPlayer != null ? mVideoPlayer.getVideoWidth() : 0;
    }

    /**
     * 获取播放器视频视图
     */
    @Override
    public View getVideoView() {
        return mVideoPlayer != null ? mVideoPlayer.getVideoView() : null;
    }

    /**
     * 播放器当前是否可以开始播放
     */
    @Override
    public boolean canStartPlayer() {
        return mVideoPlayer != null && mVideoPlayer.canStart();
    }

    @Override
    public boolean isOnError() {
        return mVideoPlayer != null && mVideoPlayer.isOnError();
    }

    @Override
    public boolean isAlive() {
        // True while PLAYING, or in any state in which the core says it can start.
        return mVideoPlayer != null && (canStartPlayer() || mCurrentState == STATE_PLAYING);
    }

    /**
     * 在此动作触发点，播放器状态为暂停。
     */
    @Override
    public boolean isPaused() {
        return mVideoPlayer != null && STATE_PAUSED == mCurrentState;
    }

    @Override
    public boolean isLogicPaused() {
        // Paused at a level other than 7000, the level that the activity pause hook uses.
        return mVideoPlayer != null && isPaused() && mPauseLevel != 7000;
    }

    /**
     * 在此动作触发点，播放器状态为播放。
     */
    @Override
    public boolean isStarted() {
        return mVideoPlayer != null && STATE_PLAYING == mCurrentState;
    }

    /**
     * 播放器当前视频信息实体
     */
    @Override
    public CardVideoData getVideoData() {
        return mVideoData;
    }

    private void doMediaStopPlayback(boolean isReholding) {
        // true posts the stop to the work handler from the manager, which needs a manager at build
        // time; false runs it on the calling thread. stopPlayback passes false.
        if (isReholding) {
            mWorkHandler.post(mStopRunnable);
        } else {
            mStopRunnable.run();
        }
    }


    /**
     * 播放结束时执行一些初始化的动作
     */
    protected void stopPlayback(boolean immediate) {
        // The core stops synchronously before the state reset, and 7617 or 7616 is reported
        // afterwards; keep-screen-on is not changed here.
        doMediaStopPlayback(false);
        CardLog.ed(TAG, "stopPlayback ", immediate, " ", mCurrentState, " ", mVideoData);
        initState();
        if (mEventDispatcher != null) {
            int event = immediate ? 7617 : 7616;
            mEventDispatcher.onEvent(event);
        }
    }

    @Override
    public void onNetWorkStatusChanged(NetworkStatus currentNetStatus) {
        // Only caches the status and reports 76105 with its ordinal; nothing is paused or resumed
        // until the next canPlay call reads it.
        mCurrentNetStatus = currentNetStatus;
        if (mEventDispatcher != null) {
            mEventDispatcher.onEvent(76105, currentNetStatus.ordinal(), null);
        }
        CardLog.ed(TAG, "onNetWorkStatusChanged ", currentNetStatus);
    }

    /**
     * 清除CardVideoPlayer 临时存储的参数
     */
    protected void initState() {
        mShareRecord = null;
        mPauseLevel = -1;
        mCurrentState = STATE_IDLE;
        mPendingPlayRunnable = null;
        mIsLoopPlay = false;
        isPlayingAd = false;
    }

    public void onError() {
        // Same reset as a stop, but the core is not stopped and no event is sent.
        initState();
    }

    @Override
    public int getPlayMode() {
        return mPlayMode;
    }

    @Override
    public void onCompletion() {
        CardLog.ed(TAG, "onCompletion ", mCurrentState);
        // The state is set to END after the reset, because initState sets IDLE. When a next video
        // exists, the screen stays on, audio focus is kept and the core is not stopped here.
        // Exceptions are printed and swallowed.
        initState();
        mCurrentState = STATE_END;
        try {
            CardVideoData nextCardVideoData = getNextVideoData();
            if (nextCardVideoData == null) {
                keepScreenOn(false);
                CardVideoUtils.releaseAudioFocus();
                if (mVideoPlayer != null) {
                    mVideoPlayer.stopPlayback();
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public boolean isLiveVideo() {
        return mVideoPlayer != null && mVideoPlayer.isLiving();
    }

    @Override
    public CardVideoRate getAvailableStreamRates() {
        return mVideoPlayer == null ? null : mVideoPlayer.getAllBitRates();
    }

    @Override
    public void syncRC() {
        if (mVideoRecordMgr != null) {
            // mVideoData may still be null before the first play.
            mVideoRecordMgr.syncRecord(mVideoData);
        }
    }

    @Override
    public void saveRC() {
        // The position is saved only while isAlive holds.
        if (mVideoRecordMgr != null && mVideoPlayer != null && isAlive()) {
            mVideoRecordMgr.saveRecord(mVideoPlayer.getCurrentPosition());
        }
    }

    @Override
    public boolean isVipVideo() {
        return mVideoPlayer != null && mVideoPlayer.isVipVideo();
    }

    @Override
    public String getPlayingTvId() {
        // Ids are null once the player is IDLE or END.
        return mVideoPlayer != null && !isStoped() ? mVideoPlayer.getPlayingTvId() : null;
    }

    @Override
    public String getPlayingAlbumId() {
        return mVideoPlayer != null && !isStoped() ?  mVideoPlayer.getPlayingAlbumId() : null;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public ICardVideoPlayer.State getState() {
        return mState;
    }

    @Override
    public void setState(ICardVideoPlayer.State state) {
        // Changing the state also refreshes the cached network status.
        mState = state;
        mCurrentNetStatus = CardContext.currentNetwork();
    }

    @Override
    public ICardVideoView getCardVideoView() {
        return mCurrentVideoView;
    }


    //多媒体
    //=============================================================================================


    @Override
    public void sharePlayer(int playerShareType) {
        // Sharing needs a core that can start, data with a policy that allows this share type, and
        // preloading not stopped; the core's record is kept until initState or the resume recovery
        // clears it.
        if (mVideoPlayer == null ||
                mVideoData == null ||
                mVideoData.policy == null ||
                !canStartPlayer() || hasStopLoaded ||
                !mVideoData.policy.sharePlayerWithPage(playerShareType)
                ) {
            return;
        }

        mShareRecord = mVideoPlayer.sharePlayer(playerShareType, mVideoData, this);

        CardLog.ed(TAG, "sharePlayer ", this, playerShareType, " ", mShareRecord, "  ", mCurrentState,
                "  ", mVideoData);
    }

    @Override
    public void onSharePlayer(BasePlayerShareRecord record) {
        if (mEventDispatcher != null) {
            mEventDispatcher.onEvent(76106);
        }
    }

    @Override
    public boolean isSystemPlayerCore() {
        return mVideoPlayer != null && mVideoPlayer.isSystemPlayerCore();
    }

    public void setCardVideoPauseIntercepter(CardVideoPauseIntercepter cardVideoPauseIntercepter) {
        mCardVideoPauseIntercepter = cardVideoPauseIntercepter;
    }

    @Override
    public void onPause() {

        // The interceptor is dropped after its first interception, so it blocks one pause only.
        if (mCardVideoPauseIntercepter != null && mCardVideoPauseIntercepter.interceptOnPause()) {
            mCardVideoPauseIntercepter = null;
            return;
        }

        CardLog.ed(TAG, "onPause  ", mCurrentState);
        // In multi-window mode the pause waits for onStop. Otherwise level 7005 fully stops when
        // pauseByUservisiblehintFalse holds, and level 7000 pauses.
        if (!isInMultiWindowMode()) {
            if (pauseByUservisiblehintFalse()) {
                pause(7005);
            } else {
                pause(7000);
            }
            keepScreenOn(false);
        }
    }

    @Override
    public void onResume() {
        CardLog.ed(TAG, "onResume ", this, "  ", mCurrentState, " ", mVideoData);
        // While invisible nothing happens, and playback waits for setUserVisibleHint. A shared
        // player is recovered first; resume(7000) runs only if recovery is skipped or not handled.
        if (isVisibleToUser) {
            if (!tryRecoverPlayerOnResume()) {
                resume(7000);
            }
        }
    }

    private boolean tryRecoverPlayerOnResume() {
        // The share record is cleared after every recovery attempt, whatever the result.
        if (mShareRecord == null ||
                mVideoPlayer == null ||
                mCurrentVideoView == null ||
                mCurrentVideoView.getVideoViewHolder() == null) {
            return false;
        }

        boolean handled = recoverPlayer();
        mShareRecord = null;

        return handled;
    }

    private boolean recoverPlayer() {
        boolean handled = true;

        // The core's result picks the path: 0 leaves the player IDLE and returns handled; 2
        // reports 7615 and marks END; any other value restores the record's mute flag, reports
        // 76108 and, if the record data's policy keeps state, pauses the core or restarts it.
        // Otherwise it returns false so that onResume falls back to resume(7000).
        int resultState = mVideoPlayer.onPlayerRecovery();
        attachVideoView();


        //找不到新持有者,重新开始播放
        if (resultState == 0) {
            mCurrentState = STATE_IDLE;
        }
        //结束播放器后返回
        else if (resultState == 2) {
            if (mEventDispatcher != null) {
                mEventDispatcher.onEvent(7615);
            }
            mCurrentState = STATE_END;
        }
        //重新激活播放器
        else {
            setMute(mShareRecord.isMute());
            if (mEventDispatcher != null) {
                mEventDispatcher.onEvent(76108);
            }
            CardVideoData videoData = mShareRecord.getVideoData();
            if (videoData.policy != null && videoData.policy.keepStateOnPlayerRecover()) {
                if (mShareRecord.isVideoPause()) {
                    mVideoPlayer.pause();
                } else {
                    // Passing mPauseLevel itself always satisfies start's level check.
                    start(mPauseLevel);
                }
            } else {
                handled = false;
            }
        }
        return handled;
    }

    @Override
    public void onStop() {
        CardLog.ed(TAG, "onStop  ", mCurrentState);
        // Pairs with onPause, which skips multi-window mode, so a multi-window host pauses on stop
        // instead.
        if (isInMultiWindowMode()) {
            pause(7000);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Forwarded only while visible and PLAYING or PAUSED.
        if (isVisibleToUser && !isStoped() && mVideoPlayer != null) {
            mVideoPlayer.onConfigurationChanged(newConfig);
        }
        CardLog.ed(TAG, "onConfigurationChanged  ", mCurrentState, " ", newConfig, "  ", this,
                " isVisibleToUser ", isVisibleToUser);
    }

    @Override
    public void onDestroy() {
        // Steps run in order: event 76115, view teardown, removal of a pending play that may
        // already be posted, core teardown (exceptions rethrown only in debug), dispatcher and
        // record-manager teardown, then the fields are nulled. Afterwards the null checks turn
        // most calls into no-ops, while the manager and activity stay referenced.
        CardLog.ed(TAG, "onDestroy  ", mCurrentState);
        if (mEventDispatcher != null) {
            mEventDispatcher.onEvent(76115);
        }
        if (mCurrentVideoView != null) {
            mCurrentVideoView.onDestroy();
        }
        try {
            if (mPendingPlayRunnable != null) {
                mUIHandler.removeCallbacks(mPendingPlayRunnable);
                mPendingPlayRunnable = null;
            }
            if (mVideoPlayer != null) {
                mVideoPlayer.onDestroy();
            }
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
        if (mEventDispatcher != null) {
            mEventDispatcher.onDestroy();
        }

        if (mVideoRecordMgr != null) {
            mVideoRecordMgr.onDestroy();
        }

        mCurrentVideoView = null;
        mCurrentState = STATE_END;
        mEventDispatcher = null;
        mVideoPlayer = null;
        mVideoRecordMgr = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Repeated values are ignored, so each real change pauses or resumes once.
        if (this.isVisibleToUser != isVisibleToUser) {
            this.isVisibleToUser = isVisibleToUser;
            handlUserVisibleHint();
        }
    }

    /**
     * Hiding pauses at 7005 or 7000 by the same rule as onPause. Showing posts a pending play to
     * the main looper, so it runs later and checks visibility again; with nothing pending it
     * resumes at 7000.
     */
    protected void handlUserVisibleHint() {
        if (!isVisibleToUser) {
            if (pauseByUservisiblehintFalse()) {
                pause(7005);
            } else {
                pause(7000);
            }
        } else {
            if (mPendingPlayRunnable != null) {
                mUIHandler.post(mPendingPlayRunnable);
                mPendingPlayRunnable = null;
            } else {
                resume(7000);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the back key, and only when the card view reports that it handled it.
        return keyCode == KeyEvent.KEYCODE_BACK && mCurrentVideoView != null && mCurrentVideoView.onBackKeyPressed();
    }

    @Override
    public ICardVideoManager getVideoManager() {
        return mICardVideoManager;
    }

    @Override
    public void setUseSameTexture(boolean useSameSurface) {
        if (mVideoPlayer != null) {
            CardLog.ed(TAG, "setUseSameTexture  ", useSameSurface);
            mVideoPlayer.useSameSurfaceTexture(useSameSurface);
        }
    }

    @Deprecated
    @Override
    public void needUseSameTexture(boolean support) {
        // false is ignored, so this can turn the shared surface on but never off.
        if (support) {
            setUseSameTexture(true);
        }
    }

    @Override
    public CardVideoData getNextVideoData() {
        // A next video is offered only for a portrait window on a device that is not in landscape,
        // taken from the card view's data rather than mVideoData, and only when its policy allows
        // sequential play.
        if (mCurrentVideoView != null
                && mCurrentVideoView.getVideoWindowMode() == CardVideoWindowMode.PORTRAIT
                && !ScreenTool.isLandScape(mActivity)) {
            CardVideoData videoData = mCurrentVideoView.getVideoData();
            if (videoData != null) {
                CardVideoData nextCardVideoData = videoData.getNextCardVideoData();
                if (nextCardVideoData != null && videoData.policy.sequentPlay()) {
                    return nextCardVideoData;
                }
            }
        }
        return null;
    }

    /**
     * @return 返回true，代表这个窗口接受策略与其绑定
     */
    @Override
    public boolean onCreate() {
        // Always false here.
        CardLog.ed(TAG, "onCreate  ", mCurrentState);
        return false;
    }

    @Override
    public void onMultiWindowModeChanged(boolean newInMode) {
        CardLog.ed(TAG, "onMultiWindowModeChanged  ", mCurrentState, newInMode);
        // Skipped when IDLE or END.
        if (!isStoped() && mCurrentVideoView != null) {
            mCurrentVideoView.onMultiWindowModeChanged(newInMode);
        }
    }

    @Override
    public int getCupidVvId() {
        return null != mVideoPlayer ? mVideoPlayer.getCupidVvId() : 0;
    }

    @Override
    public boolean isLoopPlay() {
        return mIsLoopPlay;
    }

    @Override
    public boolean isStoped() {
        return mCurrentState != STATE_PLAYING && mCurrentState != STATE_PAUSED;
    }

    @Override
    public boolean isPlayingAd() {
        return isPlayingAd;
    }

    @Override
    public void setIsPlayingAd(boolean isPlayingAd) {
        this.isPlayingAd = isPlayingAd;
    }

    public Handler getUIHandler() {
        return mUIHandler;
    }

    private boolean pauseByUservisiblehintFalse() {
        // True only when the activity implements IActivityStateGetter, reports that it is not
        // paused, and the data policy has ability 32; callers then pause at 7005 instead of 7000.
        return mVideoData != null
                && mVideoData.policy != null
                && mActivity instanceof IActivityStateGetter
                && !((IActivityStateGetter) mActivity).isActivityPause()
                && mVideoData.policy.hasAbility(32);
    }

    /**
     * Collects the collaborators and flags that the private constructor reads once; any
     * collaborator may be left null, and the player then skips the matching calls.
     */
    public static final class Builder {
        private Activity context;

        private ICardVideoManager cardVideoManager;
        private IVideoEvent eventListener;
        private ICardVideoPlayerCore videoPlayer;
        private ICardVideoViewCreator videoViewCreator;
        private ICardVideoRecordSynchronizer videoRecordMgr;

        /**
         * Defaults: AVAILABLE state, type 0 (with which the constructor creates no view),
         * screen-on handling enabled, visible.
         */
        private State state = State.AVAILABLE;
        private int type;
        private boolean ignorekeepScreenOn;
        private boolean isVisibleToUser = true;


        public Builder() {
        }

        public Builder context(Activity context) {
            this.context = context;
            return this;
        }

        public Builder state(State val) {
            state = val;
            return this;
        }

        public Builder setCardVideoManager(ICardVideoManager cardVideoManager) {
            this.cardVideoManager = cardVideoManager;
            return this;
        }

        public Builder type(int val) {
            type = val;
            return this;
        }

        public Builder setVideoEventListener(IVideoEvent val) {
            eventListener = val;
            return this;
        }

        public Builder setVideoPlayer(ICardVideoPlayerCore val) {
            videoPlayer = val;
            return this;
        }

        public Builder setVideoViewCreator(ICardVideoViewCreator val) {
            videoViewCreator = val;
            return this;
        }

        public Builder ignorekeepScreenOn(boolean val) {
            ignorekeepScreenOn = val;
            return this;
        }

        public Builder isVisibleToUser(boolean val) {
            isVisibleToUser = val;
            return this;
        }

        public Builder setVideoRecordMgr(ICardVideoRecordSynchronizer val) {
            videoRecordMgr = val;
            return this;
        }

        /**
         * Each call creates a new player, and each new player calls init on the given core and
         * registers itself with the record manager.
         */
        public CardVideoPlayer build() {
            return new CardVideoPlayer(this);
        }
    }

    /**
     * keep is read when the runnable runs on the main looper, so the value set by the last
     * keepScreenOn call before that run is the one applied.
     */
    private class KeepScreenRunnable implements Runnable {

        private boolean keep;

        void setKeepOn(boolean keep) {
            this.keep = keep;
        }

        @Override
        public void run() {
            CardVideoUtils.switchScreenOn(mActivity, keep);
        }
    }
}
