/*
 * Turns player events into preload decisions for the next video. The controller subscribes to
 * business events and play-state changes. Movie start, seek completion, entering playing, a new
 * preload or control config, and rePreloadNextVideo all read the current position and effective
 * duration and pass them to PreLoadManager.checkPreloadCondition. Pause and stop tell the manager
 * to stop, and a preload success also clears its data. The getters expose the manager's preloaded
 * PlayerInfo, config, tvId and sigt. release detaches both observers, then releases the manager
 * and drops the player.
 */
package com.iqiyi.video.qyplayersdk.preload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.BasePlayStateObserver;
import com.iqiyi.video.qyplayersdk.player.BasePlayerBusinessEventObserver;
import com.iqiyi.video.qyplayersdk.player.IFetchNextVideoInfo;
import com.iqiyi.video.qyplayersdk.player.IPlayStateObservable;
import com.iqiyi.video.qyplayersdk.player.IPlayStateObserver;
import com.iqiyi.video.qyplayersdk.player.IPlayerBusinessEventObservable;
import com.iqiyi.video.qyplayersdk.player.IPlayerBusinessEventObserver;
import com.iqiyi.video.qyplayersdk.player.IPreloadInvoker;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;

import org.teldetix.video.mode.PlayData;

public final class PreloadController implements IPreload {
    private IPreloadInvoker mInvokerQYMediaPlayer;
    private final PreLoadManager mPreLoadManager;
    /**
     * Starts from the default control config and is replaced whenever onQYPlayerCtrlConfigChanged
     * runs. getDuration reads it to decide whether the trailer time stands in for the full
     * duration.
     */
    private boolean mIsAutoSkipTitleAndTrailer = QYPlayerControlConfig.getDefault().isAutoSkipTitleAndTrailer();

    private IPlayerBusinessEventObservable mPlayerBusinessEventObservable;
    private IPlayerBusinessEventObserver mPlayerBusinessEventObserver = new BasePlayerBusinessEventObserver() {
        @Override
        public void onMovieStart() {
            super.onMovieStart();
            checkPreloadCondition();
        }

        @Override
        public void onSeekComplete() {
            super.onSeekComplete();
            checkPreloadCondition();
        }

        @Override
        protected String getTag() {
            return "PreloadController";
        }

        @Override
        public boolean isCareEvent(int eventCode) {
            // Only event codes 1 and 2 are accepted, and every other business event code returns
            // false.
            switch (eventCode) {
                case 1:
                case 2:
                    return true;
                default:
                    return false;
            }
        }
    };

    private IPlayStateObservable mPlayStateObservable;
    private IPlayStateObserver mPlayStateObserver = new BasePlayStateObserver() {
        @Override
        public boolean isCareState(BaseState baseState) {
            // Accepts only the playing, paused, stopped and preload-success states, which are the
            // four states handled below.
            if (baseState.isOnPlaying() || baseState.isOnPaused() || baseState.isOnStopped() || baseState.isOnPreloadSuccess()) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onPlaying(Playing state) {
            super.onPlaying(state);
            checkPreloadCondition();
        }

        @Override
        public void onPaused(Pause state) {
            super.onPaused(state);
            // A pause stops the manager. When playback returns to playing, onPlaying re-runs
            // checkPreloadCondition.
            mPreLoadManager.onStop();
        }

        @Override
        public void onPreloadSuccess() {
            super.onPreloadSuccess();
            mPreLoadManager.onStop();
            // Once the next video is preloaded, the manager's stored preload data is dropped as
            // well as stopped.
            mPreLoadManager.clearPreloadData();
        }

        @Override
        public void onStop(Stopped state) {
            super.onStop(state);
            mPreLoadManager.onStop();
        }

        @Override
        public String getModule() {
            return "STATE_OBSERVER_PRELOAD";
        }
    };

    public PreloadController(int preloadType, @NonNull IPreloadInvoker invokerQYMediaPlayer,
                             @NonNull IPlayerBusinessEventObservable businessEventObservable, @NonNull IPlayStateObservable playStateObservable,
                             IPassportAdapter passportAdapter) {
        this.mInvokerQYMediaPlayer = invokerQYMediaPlayer;
        // The manager uses the scheduler supplied by the player rather than creating its own.
        IScheduledAsyncTask scheduledAsyncTask = invokerQYMediaPlayer.getScheduledAsyncTask();
        mPreLoadManager = new PreLoadManager(preloadType, invokerQYMediaPlayer, scheduledAsyncTask, passportAdapter);
        mPlayerBusinessEventObservable = businessEventObservable;
        // Both subscriptions begin in the constructor, so callbacks can reach this controller as
        // soon as it is built. release is what detaches them.
        mPlayerBusinessEventObservable.subscribe(mPlayerBusinessEventObserver);
        mPlayStateObservable = playStateObservable;
        mPlayStateObservable.subscribe(mPlayStateObserver);
    }

    @Override
    @Nullable
    public PlayerInfo getNextVideoInfo() {
        return mPreLoadManager.getPreLoadData();
    }

    @Override
    public QYPlayerConfig getNextVideoPlayerConfig() {
        return mPreLoadManager.getPreLoadPlayerConfig();
    }

    @Override
    public void clearNextVideoInfo() {
        mPreLoadManager.clearPreloadData();
    }

    @Override
    public void setPreLoadConfig(PreLoadConfig preLoadConfig) {
        this.mPreLoadManager.setPreLoadConfig(preLoadConfig);
        // Re-evaluates right away, so a new config takes effect without waiting for the next
        // playback event.
        checkPreloadCondition();
    }

    @Override
    public void setFetchNextVideoInfo(IFetchNextVideoInfo fetchNextInfo) {
        mPreLoadManager.setFetchNextInfo(fetchNextInfo);
    }

    @Override
    public void onQYPlayerCtrlConfigChanged(QYPlayerControlConfig config) {
        mIsAutoSkipTitleAndTrailer = config.isAutoSkipTitleAndTrailer();
        // The auto-skip flag changes what getDuration returns, so the condition is checked again
        // with the new duration.
        checkPreloadCondition();
    }

    private void checkPreloadCondition() {
        // After release the invoker is null, so both position and duration come out as 0.
        long currentPos = mInvokerQYMediaPlayer == null ? 0 : mInvokerQYMediaPlayer.getCurrentPosition();
        long duration = getDuration();
        mPreLoadManager.checkPreloadCondition(currentPos, duration);
    }

    private long getDuration() {
        if (mInvokerQYMediaPlayer == null) {
            return 0;
        }
        // With auto-skip on and a positive trailer time, that time replaces the full duration. For
        // example, a total of 2700 with the trailer at 2580 yields 2580. A trailer time of zero or
        // less falls back to the player's duration.
        if (mIsAutoSkipTitleAndTrailer) {
            long trailerTime = PlayerInfoUtils.getTrialerTime(mInvokerQYMediaPlayer.getVideoInfo(), mInvokerQYMediaPlayer.getCurrentPlayerInfo());
            if (trailerTime > 0) {
                return trailerTime;
            }
        }
        return mInvokerQYMediaPlayer.getDuration();
    }

    @Override
    public void release() {
        // The observers are detached before the manager is released, so no late event reaches a
        // released manager.
        mPlayerBusinessEventObservable.unsubscribe(mPlayerBusinessEventObserver);
        mPlayerBusinessEventObservable = null;
        mPlayerBusinessEventObserver = null;

        mPlayStateObservable.unsubscribe(mPlayStateObserver);
        mPlayStateObservable = null;
        mPlayStateObserver = null;

        mPreLoadManager.release();

        mInvokerQYMediaPlayer = null;
    }

    @Override
    public String getNextTvId() {
        return mPreLoadManager.getNextTvId();
    }

    @Override
    public String getNextSigt() {
        return mPreLoadManager.getNextSigt();
    }

    @Override
    public void rePreloadNextVideo() {
        checkPreloadCondition();
    }

    @Override
    public void doPreload(PlayData playData, IVPlay.IVPlayCallback callback) {
        if (mPreLoadManager != null) {
            // Forwards an explicit preload request with its callback straight to the manager,
            // without checking position or duration first.
            mPreLoadManager.doPreload(playData, callback);
        }
    }
}
