/*
 * Wraps a player core that is chosen at runtime behind FullPlayerControl and PlayerEvent2, and
 * owns the video view it places in a host container. The constructor stores the config, handler
 * and container. createPlayerCore then picks the core, and setPlayerConfig hands it the movie
 * before init builds the view and configures the core. The view's surface listener forwards
 * surface creation, change and release to the core. prepare, the big-core video path and release
 * are sent through a MessageLooper rather than called directly. The shared callCounter counts
 * calls in progress and is made negative by dispose, after which guarded methods return defaults
 * without touching the core.
 */
package com.iqiyi.video.qyplayersdk.core.adapter;

import android.content.Context;
import android.os.Looper;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.iqiyi.video.qyplayersdk.core.FullPlayerControl;
import com.iqiyi.video.qyplayersdk.core.MessageLooper;
import com.iqiyi.video.qyplayersdk.core.data.model.MediaInfo;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.core.messages.ReleaseMessage;
import com.iqiyi.video.qyplayersdk.core.messages.SetUserInfoMessage;
import com.iqiyi.video.qyplayersdk.core.messages.SetVideoPathMessage;
import com.iqiyi.video.qyplayersdk.core.view.PlayerView;
import com.iqiyi.video.qyplayersdk.core.view.QYSurfaceView;
import com.iqiyi.video.qyplayersdk.core.view.QYTextureView;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.iqiyi.video.qyplayersdk.player.PlayerListener;
import com.iqiyi.video.qyplayersdk.player.listener.PlayerEvent2;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.MovieJsonEntity;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.TitleTailInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.iqiyi.video.qyplayersdk.playerapi.AudioTrackFilter;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONArray;
import org.velreren.android.coreplayer.utils.TraceUtils;

/**
 * Most core calls use one guard. getAndIncrement returns the old count, and only an old value of
 * zero or more lets the call through. Exactly one decrement then runs on every path: the finally
 * block or the trailing decrement after a return-free success, or the catch before a rethrow.
 * Methods that only null-check core skip this guard and still reach the core after dispose.
 */
public class PlayerCoreWrapper implements FullPlayerControl, PlayerEvent2 {
    /**
     * Prefix for every log line of this instance; for playerId "7" it reads "{Id:7}
     * {PlayerCoreWrapper}".
     */
    private final String logTag;
    private final String playerId;
    /**
     * Null until createPlayerCore runs. Guarded methods call it without a null check, so
     * createPlayerCore must come before them; the null-checked methods tolerate its absence.
     */
    private BasePlayerAdapter core;
    /**
     * Taken from the listener's getHandler in the constructor. Posted view work, surface creation
     * off the main thread and VideoSizeTask runs all go through it.
     */
    private PlayerHandler playerController;
    private PlayerListener playerCallback;
    /**
     * Set only by setContainer. It is used by the init call in setPlayerConfig and for the view's
     * content description, not the context passed to init.
     */
    private Context context;

    /**
     * Created lazily by createSurfaceAndWatermark and replaced when the configured surface type
     * changes. Until then, view-backed getters return 0 or null.
     */
    private PlayerView surfaceView;
    private ViewGroup container;
    /**
     * Carries the prepare, set-path and release messages, so those reach the core as queued
     * messages instead of direct calls.
     */
    private final MessageLooper messageQueue = new MessageLooper();
    /**
     * True from the moment onActivityStop removes the view until hideLoading adds it back, so the
     * view is re-added at most once per removal.
     */
    private boolean viewRemoved;
    /**
     * Inflated once, with the first view, and kept at index 1 of the container just above the
     * video. release detaches it from whatever parent it has.
     */
    private View placeholderView = null;
    /**
     * Starts as the default and is replaced by a non-null constructor argument, and later by
     * notifyConfigChanged when the new config differs.
     */
    private QYPlayerControlConfig config = QYPlayerControlConfig.getDefault();
    /**
     * Written only by setFullScreen. When true, onActivityStop pulls the video view out of the
     * container.
     */
    private boolean keepViewOnStop;
    /**
     * A positive value is the number of guarded calls currently inside the core, which
     * hasPendingCalls reports.
     */
    private AtomicInteger callCounter = new AtomicInteger(0);//调用计数，负值表示已释放，不可调用
    /**
     * Holds the latest video size so that, under the isDanmakuEnabled flag, an unchanged size is
     * not posted again. Only onResumeBuffering clears it.
     */
    private VideoSizeTask sizeTask;
    /**
     * Kept so a view created after setPreLogicWithVideoSizeChange still receives the callback.
     */
    PlayerView.PreLogicCallback preLogic;

    /**
     * No core or view is made here. A null playerControlConfig keeps the default config.
     */
    public PlayerCoreWrapper(@NonNull Context context, @NonNull PlayerListener callback, @NonNull ViewGroup container, QYPlayerControlConfig playerControlConfig, String playerId) {
        this.playerId = playerId;
        this.logTag = "{Id:" + playerId + "} {PlayerCoreWrapper}";

        if (playerControlConfig != null) {
            this.config = playerControlConfig;
        }
        this.playerController = callback.getHandler();
        this.playerCallback = callback;
        // The context stored here is used later by setPlayerConfig's call to init and for the view's
        // content description.
        setContainer(container, context);
    }

    /**
     * Shows the value pattern. On return the finally block undoes the increment, and the trailing
     * decrement is skipped. When disposed, that trailing decrement undoes the increment made by
     * the check, and 0 is returned.
     */
    @Override
    public long getCurrentTime() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.getCurrentTime();
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return 0;
    }

    /**
     * Only null-checked, so it still reaches the core after dispose.
     */
    @Override
    public void reset() {
        if (null != core) {
            core.reset();
        }

    }

    /**
     * Returns null once disposed, whereas getRates returns an empty list when there is no core.
     */
    @Override
    public List<PlayerRate> getSupportedRates() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.getSupportedRates();
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return null;
    }

    @Override
    public JSONArray getAudioTracksJson() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.getAudioTracksJson();
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return null;
    }

    @Override
    public void onSurfaceReady() {
        if (core != null) {
            core.onSurfaceReady();
        }
    }

    @Override
    public List<PlayerRate> getRates() {
        // Never returns null. It is not tied to dispose, so a disposed wrapper with a core still
        // answers.
        return core != null ? core.getRates() : new ArrayList<>();
    }

    @Override
    public VideoWaterMarkInfo getWaterMarkInfo() {
        return core != null ? core.getWaterMarkInfo() : null;
    }

    /**
     * Once disposed the result is an empty string, not null.
     */
    @Override
    public String getSessionId() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.getSessionId();
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return "";
    }


    /**
     * 0xC0000000 as an int is -1073741824. The set overwrites any current count, so calls still
     * running decrement further below zero, and new increments would need over a billion steps to
     * reach zero. Nothing here waits for running calls.
     */
    public void dispose() {
        callCounter.set(0xC0000000);
        PlayerLog.logInfoFormatted("PLAY_SDK_CORE", logTag, " dispose the playcore.");
    }

    /**
     * After dispose the count is negative, so this returns false even while an earlier call is
     * still inside the core. It is only meaningful before disposing.
     */
    public boolean hasPendingCalls() {
        return callCounter.get() > 0;
    }

    /**
     * Surface 销毁时调用
     */
    public void safeDetachCore() {
        // Besides the guard it null-checks core, because it runs from the surface-release
        // callback, which may fire before any core exists. On success the decrement after the
        // block balances the increment; on a throw the catch does it instead.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                if (core != null) {
                    core.detachSurface();
                }
            } catch (Throwable t) {
                callCounter.getAndDecrement();
                throw t;
            }

        }
        callCounter.getAndDecrement();

    }


    /**
     * Null-check only: it works after dispose and is skipped before createPlayerCore.
     */
    @Override
    public void Zoom(int type, String params) {
        if (core != null) {
            core.Zoom(type, params);
        }
    }

    @Override
    public void capturePicture() {
        // Once disposed this is a no-op. The catch-and-rethrow plus trailing decrement keeps the
        // count balanced whether or not the core throws.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.capturePicture();
            } catch (Throwable t) {
                callCounter.getAndDecrement();
                throw t;
            }
        }
        callCounter.getAndDecrement();
    }

    @Override
    public void changeAudioTrack(AudioTrack audioTrack) {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.changeAudioTrack(audioTrack);
            } catch (Throwable t) {
                callCounter.getAndDecrement();
                throw t;
            }
        }
        callCounter.getAndDecrement();

    }

    @Override
    public void changeSubtitle(Subtitle subtitle) {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.changeSubtitle(subtitle);
            } catch (Throwable t) {
                callCounter.getAndDecrement();
                throw t;
            }
        }
        callCounter.getAndDecrement();
    }


    /**
     * Asks the core and gives -1 without one, whereas getVideoWidth reads the view's render width
     * and gives 0 without a view.
     */
    @Override
    public int getVideoHeight() {
        if (core != null) {
            return core.getVideoHeight();
        }
        return -1;
    }


    @Override
    public MovieJsonEntity getMovieInfo() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.getMovieInfo();
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return null;
    }

    @Override
    public String getMovieJson() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.getMovieJson();
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return "";
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.getAudioTrackInfo();
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return null;
    }


    @Override
    public int getBufferLength() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.getBufferLength();
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return 0;
    }

    @Override
    public MctoPlayerVideostream getCurrentBitRate() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.getCurrentBitRate();
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return null;
    }

    @Override
    public long getCurrentPosition() {
        if (callCounter.getAndIncrement() >= 0) {

            try {
                return core.getCurrentPosition();
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return 0;
    }

    /**
     * Read from the view rather than the core, so it is null until the view exists.
     */
    @Override
    public Pair<Integer, Integer> getCurrentVideoWidthHeight() {
        if (surfaceView != null) {
            return surfaceView.getCurrentVideoWidthHeight();
        }
        return null;
    }

    @Override
    public long getDuration() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.getDuration();
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return 0;
    }

    @Override
    public Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter() {
        return surfaceView == null ? null : surfaceView.getFullScrrenSurfaceLayoutParameter();
    }

    @Override
    public int getScaleType() {
        // Falls back to 0 when no view has been created yet.
        return surfaceView == null ? 0 : surfaceView.getScaleType();
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.getSubtitleInfo();
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return null;
    }

    @Override
    public String getTitleTailJson() {
        // Null-checked rather than guarded, so a disposed wrapper still forwards it.
        return null != core ? core.getTitleTailJson() : null;
    }

    @Override
    public Object getWindow() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.getWindow();
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return null;
    }

    @Override
    public boolean isSeeking() {
        // False when no core has been created; dispose does not affect it.
        return null != core ? core.isSeeking() : false;
    }


    @Override
    public boolean isLive() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.isLive();
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return false;
    }


    @Override
    public List<PlayerRate> getRateList() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.getRateList();
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return null;
    }

    @Override
    public boolean isAdPlaying() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.isAdPlaying();
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return false;
    }

    @Override
    public boolean hasAudioTracks() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.hasAudioTracks();
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return false;
    }

    @Override
    public boolean isHdcp() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.isHdcp();
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return false;
    }

    @Override
    public void setLiveMessage(int type, String message) {
        // Ignored after dispose. Before createPlayerCore the guard passes and core must already be
        // set.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.setLiveMessage(type, message);
            } catch (Throwable t) {
                callCounter.getAndDecrement();
                throw t;
            }
        }
        callCounter.getAndDecrement();
    }

    @Override
    public void skipTitleAndTail(boolean skipTitle, boolean skipTail) {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.skipTitleAndTail(skipTitle, skipTail);
            } catch (Throwable t) {
                callCounter.getAndDecrement();
                throw t;
            }
        }
        callCounter.getAndDecrement();
    }

    @Override
    public boolean startNextMovie() {
        // Reports false once disposed, the same as a core that refuses to start the next movie.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.startNextMovie();
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return false;
    }

    @Override
    public int getCurrentRateIndex() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.getCurrentRateIndex();
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return 0;
    }

    @Override
    public void destroy() {
        // Guarded, unlike release, which runs whatever the counter holds.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.destroy();
            } catch (Throwable t) {
                callCounter.getAndDecrement();
                throw t;
            }
        }
        callCounter.getAndDecrement();

    }


    @Override
    public void onStartBuffering() {
        if (core != null) {
            core.onStartBuffering();
        }
    }

    @Override
    public void notifyConfigChanged(QYPlayerControlConfig config) {
        // A null config, or one equal to the current one by equals, is ignored, so repeated
        // notifications do not re-push settings. The field is updated first, so a view created
        // later also picks up the new values.
        if (config != null && !config.equals(this.config)) {
            this.config = config;
            if (core != null) {
                core.setControlConfig(this.config);
            }
            if (surfaceView != null) {
                surfaceView.updatePlayerConfig(this.config);
            }
        }
    }


    /**
     * Resets the view's state before any pending size is replayed.
     */
    @Override
    public void onResumeBuffering() {
        if (surfaceView != null) {
            surfaceView.reset();
        }
        // Under the flag, the pending size is posted ahead of other queued work. It is then
        // cleared, so the next videoSizeChanged builds a fresh task around the current view;
        // without the flag the task is kept.
        if (FeatureConfigHolder.isDanmakuEnabled() && sizeTask != null) {
            if (playerController != null) {
                playerController.postAtFront(sizeTask);
            }
            sizeTask = null;
        }
    }

    @Override
    public void hideControls() {
        if (core != null) {
            core.hideControls();
        }
    }

    @Override
    public void onActivityStop() {
        // All four conditions must hold, so nothing is removed unless setFullScreen(true) was
        // called and a view is attached.
        if (keepViewOnStop && surfaceView != null && container != null
                && surfaceView.getView() != null) {
            container.removeView(surfaceView.getView());
            // Lets hideLoading know it must add the view back.
            viewRemoved = true;
        }
    }

    @Override
    public void showControls() {
        if (core != null) {
            core.showControls();
        }
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void pause() {
        // Guarded, while resume only null-checks core, so after dispose pause is dropped but
        // resume still reaches the core.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.pause();
            } catch (Throwable t) {
                callCounter.getAndDecrement();
                throw t;
            }
        }
        callCounter.getAndDecrement();

    }

    @Override
    public void clearCache() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.clearCache();
            } catch (Throwable t) {
                callCounter.getAndDecrement();
                throw t;
            }
        }
        callCounter.getAndDecrement();
    }

    @Override
    public void release() {
        // Under the flag, the last pending size is posted at the front before the removal runnable
        // below is posted. This keeps the size update ahead of the view's removal. The task is not
        // cleared here.
        if (FeatureConfigHolder.isDanmakuEnabled() && sizeTask != null) {
            playerController.postAtFront(sizeTask);
        }
        // View removal runs as a runnable on the handler, not on the caller's thread, and it
        // ignores the call counter.
        playerController.post(new Runnable() {
            @Override
            public void run() {
                if (surfaceView != null) {

                    // The view is detached before it is released; the placeholder is removed from
                    // its current parent, which need not be the container.
                    container.removeView(surfaceView.getView());
                    surfaceView.release();
                }
                if (null != placeholderView && placeholderView.getParent() != null) {
                    ((ViewGroup) placeholderView.getParent()).removeView(placeholderView);
                }
            }
        });
        // The message captures the current core and this wrapper, and it is enqueued before the
        // queue is told to quit.
        messageQueue.enqueue(new ReleaseMessage(core, this));
        messageQueue.quit();
    }

    @Override
    public TitleTailInfo getTitleTailInfo() {
        // Null-checked only; null when no core exists.
        return null != core ? core.getTitleTailInfo() : null;
    }

    @Override
    public void seekTo(long position) {
        // A position seek that is silently dropped once disposed.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.seekTo(position);
            } catch (Throwable t) {
                callCounter.getAndDecrement();
                throw t;
            }
        }
        callCounter.getAndDecrement();

    }

    @Override
    public void setFixedSize(int fullScreenWidth, int fullScreenHeight) {
        // The height set here is what setScaleMode later reads through getFixedHeight.
        if (surfaceView != null) {
            surfaceView.setFixedSize(fullScreenWidth, fullScreenHeight);
        }
    }

    @Override
    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> topBottomMargin) {
        if (surfaceView != null) {
            surfaceView.setFullScreenTopBottomMargin(topBottomMargin);
        }
    }

    @Override
    public void setPreLogicWithVideoSizeChange(PlayerView.PreLogicCallback preLogic) {
        // Stored before forwarding so createSurfaceAndWatermark can apply it to a view built
        // later.
        this.preLogic = preLogic;
        if (surfaceView != null) {
            surfaceView.setPreLogicWithVideoSizeChange(preLogic);
        }
    }

    @Override
    public void setVideoViewOffset(Integer offSetX, Integer offSetY) {
        if (surfaceView != null) {
            surfaceView.setVideoViewOffset(offSetX, offSetY);
        }
    }

    @Override
    public void start() {
        // Dropped after dispose. When not disposed, core must already exist.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.start();
            } catch (Throwable t) {
                callCounter.getAndDecrement();
                throw t;
            }
        }
        callCounter.getAndDecrement();
    }

    @Override
    public void stop() {
        // Same guard as start: no effect once disposed.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.stop();
            } catch (Throwable t) {
                callCounter.getAndDecrement();
                throw t;
            }
        }
        callCounter.getAndDecrement();
    }

    @Override
    public void stopLoad() {
        // Guarded the same way as stopLoad's counterpart, unlike startLoad, which only null-checks
        // core.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.stopLoad();
            } catch (Throwable t) {
                callCounter.getAndDecrement();
                throw t;
            }
        }
        callCounter.getAndDecrement();
    }

    @Override
    public boolean isPreparedState() {
        // False without a core; isReady combines this with the disposal check.
        return null != core ? core.isPreparedState() : false;
    }

    /** Ready while the wrapper is not disposed and its core is prepared. */
    @Override
    public boolean isReady() {
        return callCounter.get() >= 0 && isPreparedState();
    }

    @Override
    public void resume() {
        // Null-check only, so it still reaches the core after dispose, unlike pause.
        if (core != null) {
            core.resume();
        }
    }

    @Override
    public PlayerView getVideoView() {
        // May be null before init has built the view.
        return surfaceView;
    }

    @Override
    public void videoSizeChanged(int videoWidth, int videoHeight, int orientation) {

        // Without a handler the whole update is skipped, including the immediate update of the
        // view.
        if (playerController == null) {
            return;
        }
        if (surfaceView != null) {
            // The view gets the size at once; the task below delivers it again through the
            // handler.
            surfaceView.updateVideoSize(videoWidth, videoHeight, orientation);
        }
        boolean shouldPostSizeChanged = true;
        // The first change creates the task, which keeps the view current at this moment. Later
        // changes reuse it and report whether anything differs.
        if (sizeTask == null) {
            sizeTask = new VideoSizeTask(surfaceView, videoWidth, videoHeight, orientation);
        } else {
            shouldPostSizeChanged = sizeTask.updateSize(videoWidth, videoHeight, orientation);
        }
        // Example: a first call with 1920x1080 and orientation 0 creates the task and posts it at
        // the front and when idle. An identical second call returns false from updateSize, so
        // under the flag nothing is posted, whereas without the flag it is posted again every
        // time.
        if (FeatureConfigHolder.isDanmakuEnabled()) {
            if (shouldPostSizeChanged) {
                playerController.postAtFront(sizeTask);
                playerController.postIdle(sizeTask);
            }
        } else {
            playerController.post(sizeTask);
        }
    }

    /**
     * Runnable carrying the view and the most recent width, height and orientation. Each run sends
     * those current values to view.videoSizeChanged, so a task posted twice delivers whatever size
     * it holds when it runs.
     */
    private static class VideoSizeTask implements Runnable {
        PlayerView view;
        int videoWidth;
        int videoHeight;
        int orientation;

        VideoSizeTask(PlayerView v, int videoWidth, int videoHeight, int orientation) {
            this.view = v;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.orientation = orientation;
        }

        /**
         * Returns true and stores the values if any of the three differs. For example, going from
         * 1280x720 at orientation 0 to 1280x720 at orientation 1 returns true; the same three
         * values return false and change nothing.
         */
        boolean updateSize(int videoWidth, int videoHeight, int orientation) {
            if (videoWidth != this.videoWidth || videoHeight != this.videoHeight
                    || orientation != this.orientation) {
                this.videoWidth = videoWidth;
                this.videoHeight = videoHeight;
                this.orientation = orientation;
                return true;
            }
            return false;
        }

        @Override
        public void run() {
            // The captured view is null when the first size arrived before any view was created,
            // and then the run does nothing.
            if (view != null) {
                view.videoSizeChanged(videoWidth, videoHeight, orientation);
            }
        }
    }

    @Override
    public int getVideoIndex() {
        // Returns the view's render height, or 0 with no view.
        if (surfaceView != null) {
            return surfaceView.getRenderHeight();
        }
        return 0;
    }

    @Override
    public void restart() {
        // Null-check only, so it runs after dispose too.
        if (core != null) {
            core.restart();
        }
    }

    @Override
    public String getMovieId() {
        // Null once disposed.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.getMovieId();
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return null;
    }

    @Override
    public boolean isCompleted() {
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.isCompleted();
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return false;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        // Taken from the view, null before it exists. setScaleMode reads the same params.
        return surfaceView != null ? surfaceView.getLayoutParams() : null;
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        // Null once disposed, the same as a core that has no video info.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.getVideoInfo();
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return null;
    }

    @Override
    public void setVolume(int volume) {
        // Dropped after dispose; setMuted, by contrast, only null-checks core.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.setVolume(volume);
            } catch (Throwable t) {
                callCounter.getAndDecrement();
                throw t;
            }
        }
        callCounter.getAndDecrement();
    }

    @Override
    public int getVideoWidth() {
        // The view's render width, 0 with no view; it pairs with getVideoHeight, which asks the
        // core.
        return surfaceView != null ? surfaceView.getRenderWidth() : 0;
    }

    /**
     * Replaces the core reference each time it is called. It must run before prepare,
     * setPlayerConfig and any guarded call.
     */
    public void createPlayerCore(Context context, int pid) {
        PlayerLog.logErrorFormatted("PLAY_SDK_CORE", logTag, " forceUseSystemCore:", config.isForceUseSystemCore(), " coreType:" + pid);
        // Example: pid 5 with force off gives BigCorePlayerCore; pid 1 with force on, or pid 2
        // with force off, gives SystemPlayerAdapter.
        if (!config.isForceUseSystemCore() && (pid == 1 || pid == 5)) {
            core = new BigCorePlayerCore(context, playerCallback, config, playerId);
        } else {
            core = new SystemPlayerAdapter(context, playerCallback, playerId);
        }
    }

    /**
     * Builds or reuses the video view, wires its surface events to the core and places it in the
     * container. init calls it directly on the main thread and otherwise posts it to the handler.
     */
    private void createSurfaceAndWatermark(Context context) {
        TraceUtils.beginSection(logTag + ".createSurfaceViewAndWaterMark");
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE", logTag, "; createSurfaceViewAndWaterMark:" + config.getSurfaceType());

        if (playerCallback != null) {
            playerCallback.getDebugInfo().recordEvent("surfaceCreate");
        }
        // A view of the configured type is reused and only re-added or laid out below; otherwise a
        // new one replaces it.
        if (surfaceView == null || surfaceView.getType() != config.getSurfaceType()) {
            // The old view is detached before it is replaced. The placeholder is inflated only
            // when no view existed yet, without being attached, since it is added further down.
            if (surfaceView != null) {
                container.removeView(surfaceView.getView());
            } else if (placeholderView == null) {
                placeholderView = LayoutInflater.from(context).inflate(R.layout.qiyi_sdk_player_watermark_ly, container, false);
            }
            // Type 1 gives a SurfaceView-based view; every other value gives a texture view with
            // its texture reuse and release options.
            if (config.getSurfaceType() == 1) {
                surfaceView = new QYSurfaceView(context, config.getVideoScaleType(), playerId);
            } else {
                surfaceView = new QYTextureView(context, config.getVideoScaleType(), playerId);
                ((QYTextureView) surfaceView).setUseSameSurfaceTexture(config.isUseSameSurfaceTexture());
                ((QYTextureView) surfaceView).setReleaseEnabled(config.isNeedReleaseSurface4TextureView());
            }
            // Config and z-order are applied before the listener is added and before the view
            // enters the container.
            surfaceView.updatePlayerConfig(config);
            surfaceView.setZOrderTop(config.getSurfaceZOrderOnTop());
            surfaceView.setZOrderMediaOverlay(config.isZOrderMediaOverlay());
            surfaceView.setPlayer(playerCallback);
            surfaceView.addSurfaceListener(new PlayerView.SurfaceListener() {
                @Override
                public void onSurfaceAvailable(@NonNull PlayerView.SurfaceSupplier supplier, int width, int height) {
                    PlayerLog.logDebugFormatted("PLAY_SDK_CORE", logTag, "; onSurfaceCreated:");
                    // The core receives the surface before the player listener hears of it.
                    dispatchSurfaceCreated(supplier.getSurface(), width, height);
                    if (playerCallback != null) {
                        playerCallback.onSurfaceCreate(width, height);
                    }
                }

                @Override
                public void onSurfaceSizeChanged(@NonNull PlayerView.SurfaceSupplier supplier, int format, int width, int height) {
                    PlayerLog.logDebugFormatted("PLAY_SDK_CORE", logTag, "; onSurfaceChanged: width=", width, " height=", height);
                    dispatchSurfaceChanged(supplier.getSurface(), format, width, height);
                    // The listener's onSurfaceChanged is only called for texture views; for other
                    // views, only the core is told.
                    if (surfaceView instanceof QYTextureView && playerCallback != null) {
                        playerCallback.onSurfaceChanged(width, height);
                    }

                }

                @Override
                public void onSurfaceReleased(@NonNull PlayerView.SurfaceSupplier surface) {
                    PlayerLog.logDebugFormatted("PLAY_SDK_CORE", logTag, "; onSurfaceDestroyed:");
                    // The core is detached from the surface before the listener is told the
                    // surface is gone.
                    safeDetachCore();
                    if (playerCallback != null) {
                        playerCallback.onSurfaceDestroy();
                    }
                }
            });
            // Reapplies a callback that was set before this view was built.
            if (preLogic != null) {
                surfaceView.setPreLogicWithVideoSizeChange(preLogic);
            }
            View view = surfaceView.getView();
            if (view != null) {
                // Reads this.context from setContainer, not the method's parameter.
                view.setContentDescription(this.context.getResources().getString(R.string.player_talkback_video_player));
            }
        }
        // Only a view without a parent is added, so repeated init calls do not add it twice.
        if (((View) surfaceView).getParent() == null) {//SurfaceView未添加
            // Size precedence: explicit width and height, both above 0; then a single size above
            // 0; then the default. Example: width 640, height 0 and size 200 with the flag off
            // gives a 200x200 view. Index 0 keeps the video behind the container's other children.
            if (config.getCreateSurfaceViewWidth() > 0 && config.getCreateSurfaceViewHeight() > 0) {
                int surfaceWidth = config.getCreateSurfaceViewWidth();
                int surfaceHeight = config.getCreateSurfaceViewHeight();
                container.addView(surfaceView.getView(), 0, new ViewGroup.LayoutParams(surfaceWidth, surfaceHeight));
            } else if (config.getCreateSurfaceViewSize() > 0) {
                if (FeatureConfigHolder.isDanmakuEnabled()) {
                    int surfaceWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                    int surfaceHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                    container.addView(surfaceView.getView(), 0, new ViewGroup.LayoutParams(surfaceWidth, surfaceHeight));
                } else {
                    int surfaceSize = config.getCreateSurfaceViewSize();
                    container.addView(surfaceView.getView(), 0, new ViewGroup.LayoutParams(surfaceSize, surfaceSize));
                }
            } else {
                if (FeatureConfigHolder.isDanmakuEnabled()) {
                    int surfaceWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                    int surfaceHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                    container.addView(surfaceView.getView(), 0, new ViewGroup.LayoutParams(surfaceWidth, surfaceHeight));
                } else {
                    // Uses the container's default layout params for the view.
                    container.addView(surfaceView.getView(), 0);
                }
            }
            // Placed at index 1, directly above the video at index 0, filling the container.
            if (placeholderView != null && placeholderView.getParent() == null) {
                container.addView(placeholderView, 1, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        // When both show sizes are set, the aspect ratio is applied, then the view is laid out
        // with orientation 1, not full screen, and fill type 0.
        if (config.getShowWidth() > 0 && config.getShowHeight() > 0) {
            surfaceView.setVideoWHRatio(config.getVideoAspectRatio());
            surfaceView.layoutSurface(config.getShowWidth(), config.getShowHeight(), 1, config.getVideoScaleType(), false, 0);
        }
        TraceUtils.endSection();
    }

    /**
     * Only stores references; a view already in the old container is not moved.
     */
    public void setContainer(@NonNull ViewGroup container, Context context) {
        this.container = container;
        this.context = context;
    }

    @Override
    public void setParam(int key, String value) {
        // Dropped after dispose; when active, it requires a created core.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.setParam(key, value);
            } catch (Throwable t) {
                callCounter.getAndDecrement();
                throw t;
            }
        }
        callCounter.getAndDecrement();
    }

    @Override
    public AudioTrack getCurrentAudioTrack() {
        // Null once disposed.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.getCurrentAudioTrack();
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return null;
    }

    @Override
    public void setVideoListener(AudioTrackFilter filter) {
        // Null-check only; it is skipped before createPlayerCore and works after dispose.
        if (core != null) {
            core.setVideoListener(filter);
        }
    }

    @Override
    public void setControllerVisible(boolean visible) {
        // Sends the flag to the view's setUseSameSurfaceTexture, while this class's
        // setUseSameSurfaceTexture sends it to the core.
        if (surfaceView != null) {
            surfaceView.setUseSameSurfaceTexture(visible);
        }
    }

    @Override
    public void setMuted(boolean muted) {
        if (core != null) {
            core.setMuted(muted);
        }
    }

    @Override
    public void setMuteWithIntercept(int muteType) {
        if (core != null) {
            core.setMuteWithIntercept(muteType);
        }
    }

    @Override
    public void setFullScreen(boolean keepViewOnStop) {
        // Only stores the flag that onActivityStop reads; nothing is laid out here.
        this.keepViewOnStop = keepViewOnStop;
    }

    @Override
    public void setZoomRatio(float ratio) {
        if (core != null) {
            core.setZoomRatio(ratio);
        }
    }

    @Override
    public void setSpeed(int speed) {
        // Dropped after dispose.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.setSpeed(speed);
            } catch (Throwable t) {
                callCounter.getAndDecrement();
                throw t;
            }
        }
        callCounter.getAndDecrement();
    }

    @Override
    public void init(final Context context) {
        // A disposed wrapper builds no view and configures nothing.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                if (playerController != null) {
                    // On the main thread the view is built at once. Elsewhere it is posted for
                    // idle time, so the configure call below reaches the core before the view
                    // exists.
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        createSurfaceAndWatermark(context);
                    } else {
                        playerController.postIdle(new Runnable() {
                            @Override
                            public void run() {
                                createSurfaceAndWatermark(context);
                            }
                        });
                    }
                }
                // Starts the core with zero sizes, the configured scale type, not full screen, and
                // fill type -1. configure later supplies real sizes.
                if (core != null) {
                    core.configure(0, 0, 0, config.getVideoScaleType(), false, -1);
                }
            } catch (Throwable t) {
                callCounter.getAndDecrement();
                throw t;
            }
        }
        callCounter.getAndDecrement();
    }


    /**
     * Not guarded. It enqueues with the current core reference, so createPlayerCore must run
     * first.
     */
    @Override
    public void prepare(MediaInfo mediaInfo, MctoPlayerUserInfo userInfo) {
        messageQueue.enqueue(new SetUserInfoMessage(core, mediaInfo, userInfo));
    }

    @Override
    public void setPlayerConfig(QYPlayerMovie movieInfo) {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE", logTag, "add message SetVideoPath");
        // The big core gets its movie through the queue; any other core is called directly under
        // the guard.
        if (core instanceof BigCorePlayerCore) {
            messageQueue.enqueue(new SetVideoPathMessage(core, movieInfo));
        } else {
            if (callCounter.getAndIncrement() >= 0) {
                try {
                    core.setPlayerConfig(movieInfo);
                } catch (Throwable t) {
                    callCounter.getAndDecrement();
                    throw t;
                }
            }
            callCounter.getAndDecrement();
        }
        // Always runs, even when disposed, where init's own guard then skips the work. It uses the
        // context stored by setContainer.
        init(context);
    }

    @Override
    public void setRate(PlayerRate mctoplayerrate) {
        // Dropped after dispose.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.setRate(mctoplayerrate);
            } catch (Throwable t) {
                callCounter.getAndDecrement();
                throw t;
            }
        }
        callCounter.getAndDecrement();
    }

    @Override
    public void bindConfig(QYPlayerMovie movieInfo) {
        // Dropped after dispose, like setPlayerConfig's direct path.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.bindConfig(movieInfo);
            } catch (Throwable t) {
                callCounter.getAndDecrement();
                throw t;
            }
        }
        callCounter.getAndDecrement();
    }

    /**
     * The view is laid out first and then the core is configured with the same values; each step
     * is skipped when its target is null.
     */
    @Override
    public void configure(int w, int h, int oritation, int scale, boolean fullscreen, int fullfillScaleType) {
        PlayerLog.logDebugFormatted("PLAY_SDK_CORE", logTag, "; setVideoSize:width=", w, " height=", h, " orien=", oritation, " scaleType=", scale);

        if (surfaceView != null) {
            surfaceView.layoutSurface(w, h, oritation, scale, fullscreen, fullfillScaleType);
        }
        if (null != core) {
            core.configure(w, h, oritation, scale, fullscreen, fullfillScaleType);
        }

    }

    @Override
    public AudioTrack findAudioTrack(int key, int atid) {
        // With key 1, a found track also resets the core. Other keys, or no match, only look it
        // up. Example: key 1 with a match returns the track after reset; key 2 with a match
        // returns it with no reset.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                AudioTrack audio_track = core.findAudioTrack(key, atid);
                if (key == 1 && audio_track != null) {
                    core.reset();
                }
                return audio_track;
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return null;
    }

    @Override
    public void setSurfaceSize(int w, int h) {
        // Dropped after dispose.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.setSurfaceSize(w, h);
            } catch (Throwable t) {
                callCounter.getAndDecrement();
                throw t;
            }
        }
        callCounter.getAndDecrement();
    }

    @Override
    public void setScreenMode(int mode) {
        // Dropped after dispose.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.setScreenMode(mode);
            } catch (Throwable t) {
                callCounter.getAndDecrement();
                throw t;
            }
        }
        callCounter.getAndDecrement();
    }

    @Override
    public void setLoop(boolean isLoop, boolean isloopback) {
        // Null-check only.
        if (core != null) {
            core.setLoop(isLoop, isloopback);
        }
    }

    @Override
    public void setScaleMode(int handle) {
        // Needs both a view and a core; with either missing, the call does nothing.
        if (surfaceView != null && core != null) {
            ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            // The handle is rescaled only for margin params and a non-zero handle; otherwise it
            // reaches the core unchanged.
            if (params instanceof ViewGroup.MarginLayoutParams && handle != 0) {
                int height = ((ViewGroup.MarginLayoutParams) params).height;
                if (height > 0) {
                    // Removes the bottom margin and scales from the params height to the fixed
                    // height, multiplying before the integer division. Example: handle 300, margin
                    // 100, fixed height 1080, height 540 gives (300-100)*1080/540 = 400.
                    int adjustHandle = (handle - ((ViewGroup.MarginLayoutParams) params).bottomMargin) * surfaceView.getFixedHeight() / height;
                    core.setScaleMode(adjustHandle);
                } else {
                    core.setScaleMode(handle);
                }
            } else {
                core.setScaleMode(handle);
            }
        }
    }

    @Override
    public String getParamByKey(int key, String defaultValue) {
        // Once disposed this returns an empty string, not defaultValue.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.getParamByKey(key, defaultValue);
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return "";
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Null-check only.
        if (core != null) {
            core.setEnabled(enabled);
        }
    }

    @Override
    public String getPlayerParam(int mPlayerKey, String mDefaultValue) {
        // Like getParamByKey, it returns an empty string, not mDefaultValue, once disposed.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                return core.getPlayerParam(mPlayerKey, mDefaultValue);
            } finally {
                callCounter.getAndDecrement();
            }
        }
        callCounter.getAndDecrement();
        return "";
    }

    @Override
    public void setUserInfo(MctoPlayerUserInfo userInfo) {
        // Direct guarded call; prepare instead sends user info through the queue.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                core.setUserInfo(userInfo);
            } catch (Throwable t) {
                callCounter.getAndDecrement();
                throw t;
            }
        }
        callCounter.getAndDecrement();
    }

    /**
     * Only null-checked, so a new surface still reaches the core after dispose, while surface size
     * changes are guarded.
     */
    public void dispatchSurfaceCreated(Surface surface, int width, int height) {
        if (this.core != null) {
            this.core.surfaceCreated(surface, width, height);
        }

    }

    public void dispatchSurfaceChanged(Surface surface, int format, int width, int height) {
        // Guarded and null-checked, since it runs from the view's listener whether or not a core
        // exists.
        if (callCounter.getAndIncrement() >= 0) {
            try {
                if (this.core != null) {
                    this.core.onSurfaceChanged(surface, format, width, height);
                }
            } catch (Throwable t) {
                callCounter.getAndDecrement();
                throw t;
            }
        }
        callCounter.getAndDecrement();
    }

    @Override
    public void hideLoading() {
        // Re-adds the view once per removal and clears the flag. Index 0 matches creation and
        // keeps the video behind every other child of the container.
        if (viewRemoved) {
            viewRemoved = false;
            if (null != surfaceView && container != null) {
                container.addView(surfaceView.getView(), 0);
            }
        }
    }

    @Override
    public int getVideoType() {
        // This and the getters below are null-checked only and return 0, false or an empty string
        // when no core exists.
        return core != null ? core.getVideoType() : 0;
    }

    @Override
    public int getCoreStatus() {
        return core != null ? core.getCoreStatus() : 0;
    }

    @Override
    public int getCoreVariant() {
        return core != null ? core.getCoreVariant() : 0;
    }

    @Override
    public int getLoadState() {
        return core != null ? core.getLoadState() : 0;
    }

    @Override
    public int getAdCountDown() {
        return core != null ? core.getAdCountDown() : 0;
    }

    @Override
    public boolean isActive() {
        return core != null ? core.isActive() : false;
    }

    @Override
    public boolean isStarted() {
        return core != null ? core.isStarted() : false;
    }

    @Override
    public boolean isDisplayStopped() {
        return core != null ? core.isDisplayStopped() : false;
    }

    @Override
    public String getBigCoreInfo() {
        // An empty string when no core exists.
        return core != null ? core.getBigCoreInfo() : "";
    }

    @Override
    public String getCoreInfoJson() {
        return core != null ? core.getCoreInfoJson() : "";
    }

    @Override
    public void onActivityStart() {
        // Null-check only.
        if (core != null) {
            core.onActivityStart();
        }
    }

    @Override
    public void loadCacheData() {
        if (core != null) {
            core.loadCacheData();
        }
    }

    @Override
    public void clearView() {
        if (core != null) {
            core.clearView();
        }
    }

    @Override
    public void stopDisplay() {
        if (core != null) {
            core.stopDisplay();
        }
    }

    @Override
    public void startLoad() {
        if (core != null) {
            core.startLoad();
        }
    }

    @Override
    public void cancelNextMovie() {
        if (core != null) {
            core.cancelNextMovie();
        }
    }

    @Override
    public void setUseSameSurfaceTexture(boolean enabled) {
        // Goes to the core; the view's option of the same name is set by setControllerVisible.
        if (core != null) {
            core.setUseSameSurfaceTexture(enabled);
        }
    }

    @Override
    public void setForeground(boolean foreground) {
        if (core != null) {
            core.setForeground(foreground);
        }
    }

    @Override
    public void setVideoMode(int mode) {
        if (core != null) {
            core.setVideoMode(mode);
        }
    }

    @Override
    public void updateViewMode(int mode) {
        if (core != null) {
            core.updateViewMode(mode);
        }
    }

    @Override
    public void setNextMovie(QYPlayerMovie movie) {
        if (core != null) {
            core.setNextMovie(movie);
        }
    }

    @Override
    public void setCoreAudio(boolean enable, boolean continueVideo) {
        // Null-check only, like the other setters at the end of the class.
        if (core != null) {
            core.setCoreAudio(enable, continueVideo);
        }
    }
}
