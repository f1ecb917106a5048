/*
 * Adapts one of two player cores, chosen once at construction, to the IPlayerCore interface, and
 * owns the render view the core draws into. Init, SetVideoPath and Release are handed to a message
 * thread, while most other calls go straight to the core inside a guard on the shared counter
 * mState. After dispose() drives that counter far negative, guarded calls skip the core and return
 * a default. Creating, resizing and removing the render view is posted to the main thread through
 * the callback's scheduler, and the view's surface events are forwarded into the core and then to
 * the play callback. setVideoPath is the call that first builds the render view, so the size and
 * scale getters return 0 before it.
 */
package com.iqiyi.video.qyplayersdk.core.impl;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.core.IPlayerCore;
import com.iqiyi.video.qyplayersdk.core.MessagesHandlerThread;
import com.iqiyi.video.qyplayersdk.core.data.model.BigCoreBitRate;
import com.iqiyi.video.qyplayersdk.core.data.model.PlayerSetting;
import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.core.message.Init;
import com.iqiyi.video.qyplayersdk.core.message.Release;
import com.iqiyi.video.qyplayersdk.core.message.SetVideoPath;
import com.iqiyi.video.qyplayersdk.core.view.IQYRenderView;
import com.iqiyi.video.qyplayersdk.core.view.QYSurfaceView;
import com.iqiyi.video.qyplayersdk.core.view.QYTextureView;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.IDisposable;
import com.iqiyi.video.qyplayersdk.player.IPlayCoreCallback;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.config.IQYPlayerCtrlConfigObserver;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrackInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.VideoWaterMarkInfo;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONArray;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.coreplayer.utils.TraceUtils;

/**
 * Wraps a player core and guards calls to it with a disposal state counter.
 */
public class PlayerCoreWrapper implements IPlayerCore, IDisposable, IQYPlayerCtrlConfigObserver {
    /**
     * Container the render view is added to at index 0, and removed from on release or when the
     * surface type changes; it is stored by setParentView from the constructor.
     */
    private ViewGroup parentView;

    /**
     * Worker that receives the Init, SetVideoPath and Release messages instead of the caller's
     * thread running them; release() adds Release and then calls terminate() on it.
     */
    private final MessagesHandlerThread mHandlerThread = new MessagesHandlerThread();

    /**
     * Starts as the default config and is replaced by a non-null constructor argument or by
     * notifyConfigChanged; it decides the core type, surface type, scale type and the texture view
     * options.
     */
    private QYPlayerControlConfig mQYPlayerCtrlConfig = QYPlayerControlConfig.getDefault();

    /**
     * Assigned once in the constructor to either QYSystemCore or QYBigCorePlayerCore; no method
     * here reassigns it.
     */
    private AbstractPlayerCore playerCore;

    /**
     * Built lazily on the main thread by createSurfaceView and replaced when its type differs from
     * the configured surface type; while it is null the size and scale getters fall back to 0.
     */
    private IQYRenderView mRenderView;

    /**
     * Main-thread scheduler taken from the play callback; when it is null, view creation,
     * videoSizeChanged forwarding and view removal in release are all skipped.
     */
    private IScheduledAsyncTask mScheduledAsyncTask;

    /**
     * Told about each surface event only after the core has handled it.
     */
    private IPlayCoreCallback mPlayCoreCallback;

    /**
     * Context used to build render views; it is stored together with parentView by setParentView.
     */
    private Context mContext;

    /**
     * The config is settled first because the core choice below reads it; no render view is
     * created here, only in setVideoPath.
     */
    public PlayerCoreWrapper(@NonNull Context context, @NonNull IPlayCoreCallback playCoreCallback,
                             int coreType, @NonNull ViewGroup parentView,
                             QYPlayerControlConfig oldQYPlayerCtrlConfig) {

        // A null old config keeps QYPlayerControlConfig.getDefault(), so a fresh wrapper chooses
        // its core from the default settings.
        if (oldQYPlayerCtrlConfig != null) {
            this.mQYPlayerCtrlConfig = oldQYPlayerCtrlConfig;
        }

        DebugLog.e("PLAY_SDK_CORE", "{PlayerCoreWrapper}", " forceUseSystemCore:",
            mQYPlayerCtrlConfig.isForceUseSystemCore(), " coreType:" + coreType);
        // core types 1 and 5 use the big core unless the system core is forced
        if (mQYPlayerCtrlConfig.isForceUseSystemCore() || (coreType != 1
            && coreType != 5)) {
            // Example: coreType 2, or coreType 5 while the system core is forced, lands here; this
            // core gets no control config at construction.
            playerCore = new QYSystemCore(context, playCoreCallback);
        } else {
            // Example: coreType 1 with forcing off; only this core receives the control config
            // when it is created.
            playerCore = new QYBigCorePlayerCore(context, playCoreCallback, mQYPlayerCtrlConfig);
        }

        // Cached once; a callback that returns null here switches off every main-thread task of
        // this wrapper.
        mScheduledAsyncTask = playCoreCallback.getScheduledAsyncTask();

        mPlayCoreCallback = playCoreCallback;

        setParentView(parentView, context);
    }

    /**
     * Null configs and configs equal to the current one are ignored, so the core hears only of
     * real changes; an existing render view is not rebuilt here, and a new surface type takes
     * effect at the next createSurfaceView.
     */
    @Override
    public void notifyConfigChanged(QYPlayerControlConfig qyPlayerCtrlConfig) {
        if (qyPlayerCtrlConfig != null
            && !qyPlayerCtrlConfig.equals(mQYPlayerCtrlConfig)) {
            mQYPlayerCtrlConfig = qyPlayerCtrlConfig;
            if (this.playerCore != null) {
                this.playerCore.updatePlayerCtrlConfig(mQYPlayerCtrlConfig);
            }
        }
    }

    /**
     * Only stores the references; a render view already attached to the earlier parent is not
     * moved.
     */
    public void setParentView(@NonNull ViewGroup parentView, Context context) {
        this.parentView = parentView;
        this.mContext = context;
    }

    /**
     * Does nothing until the render view exists; createSurfaceView applies the config value again
     * to each new texture view.
     */
    @Override
    public void useSameSurfaceTexture(boolean useSame) {
        if (mRenderView != null) {
            mRenderView.useSameSurfaceTexture(useSame);
        }
    }

    @Override
    public void resetInterceptor() {
        if (playerCore != null) {
            playerCore.resetInterceptor();
        }
    }

    /**
     * Uses try/finally instead of the catch pattern: the finally releases the slot on both return
     * and throw, so the trailing decrement runs only when the counter was already negative and the
     * answer is false.
     */
    @Override
    public boolean startNextMovie() {
        AtomicInteger state = mState;
        if (state.getAndIncrement() >= 0) {
            try {
                // Not null-checked, relying on the constructor having set the core.
                return playerCore.startNextMovie();
            } finally {
                state.getAndDecrement();
            }
        }
        state.getAndDecrement();
        return false;
    }

    /**
     * All view work happens inside a main-thread task, so this returns before the view exists;
     * without a scheduler nothing is created.
     */
    private void createSurfaceView(final Context context) {

        if (mScheduledAsyncTask != null) {
            mScheduledAsyncTask.executeInMainThread(new Runnable() {
                @Override
                public void run() {
                    TraceUtils.beginSection("{PlayerCoreWrapper}.createSurfaceView");

                    DebugLog.d("PLAY_SDK_CORE", "{PlayerCoreWrapper}", "; createSurfaceView:" + mQYPlayerCtrlConfig.getSurfaceType());
                    // The current view is reused when its type matches the config, so repeated
                    // setVideoPath calls keep one view and only re-attach it if it has no parent.
                    if (mRenderView == null
                        || mRenderView.getType() != mQYPlayerCtrlConfig.getSurfaceType()) {
                        // The old view must leave the parent before the field is overwritten,
                        // since its reference is lost afterwards.
                        if (mRenderView != null) {
                            //remove old surface
                            parentView.removeView(mRenderView.getView());

                        }
                        // Surface type 1 gives a SurfaceView; any other value gives a TextureView,
                        // and only that kind gets the same-texture and release-surface options.
                        if (mQYPlayerCtrlConfig.getSurfaceType() == 1) {
                            mRenderView = new QYSurfaceView(context, mQYPlayerCtrlConfig.getVideoScaleType());
                        } else {
                            mRenderView = new QYTextureView(context, mQYPlayerCtrlConfig.getVideoScaleType());
                            mRenderView.useSameSurfaceTexture(mQYPlayerCtrlConfig.isUseSameSurfaceTexture());
                            mRenderView.needReleaseSurface4TextureView(mQYPlayerCtrlConfig.isNeedReleaseSurface4TextureView());
                        }
                        // The z-order setting applies to both view kinds.
                        mRenderView.setZOrderTop(mQYPlayerCtrlConfig.getSurfaceZOrderOnTop());
                        // Each callback hands the surface to the core first and notifies the play
                        // callback after, so the listener sees an event only once the core has it.
                        mRenderView.addRenderCallback(new IQYRenderView.IRenderCallback() {
                            @Override
                            public void onSurfaceCreated(@NonNull IQYRenderView.ISurfaceHolder holder,
                                                         int width, int height) {
                                DebugLog.d("PLAY_SDK_CORE", "{PlayerCoreWrapper}",
                                    "; onSurfaceCreated:");
                                // onCoreSurfaceCreated is not counter-guarded, so the core still
                                // receives a new surface after dispose, unlike changed and
                                // destroyed events.
                                onCoreSurfaceCreated(holder.openSurface(), width, height);
                                if (mPlayCoreCallback != null) {
                                    mPlayCoreCallback.onSurfaceCreate();
                                }
                            }

                            @Override
                            public void onSurfaceChanged(@NonNull IQYRenderView.ISurfaceHolder holder,
                                                         int format, int width, int height) {
                                DebugLog.d("PLAY_SDK_CORE", "{PlayerCoreWrapper}", "; onSurfaceChanged: width=", width,
                                    " height=", height);
                                onCoreSurfaceChanged(holder.openSurface(), format, width, height);
                                if (mPlayCoreCallback != null) {
                                    mPlayCoreCallback.onSurfaceChanged();
                                }
                            }

                            @Override
                            public void onSurfaceDestroyed(@NonNull IQYRenderView.ISurfaceHolder holder) {
                                DebugLog.d("PLAY_SDK_CORE", "{PlayerCoreWrapper}",
                                    "; onSurfaceDestroyed:");
                                onCoreSurfaceDestroy();
                                if (mPlayCoreCallback != null) {
                                    mPlayCoreCallback.onSurfaceDestroy();
                                }
                            }
                        });
                    }

                    // The cast requires the render view to be a View itself. The view is attached
                    // only when it has no parent, so it is never added twice, and index 0 puts it
                    // behind the parent's other children in drawing order.
                    final ViewGroup mParentViewGroup = (ViewGroup) ((View) mRenderView).getParent();
                    if (mParentViewGroup == null) {
                        parentView.addView(mRenderView.getView(), 0);
                    }
                    TraceUtils.endSection();
                }
            });
        }
    }

    @Override
    public void buildPlayer(PlayerSetting playerSetting, MctoPlayerUserInfo userInfo) {
        // Not counter-guarded, so Init is still queued after dispose; the user info travels inside
        // the message.
        mHandlerThread.addMessage(new Init(this.playerCore, playerSetting, userInfo));
    }

    @Override
    public void setVideoPath(QYPlayerMovie movie) {
        DebugLog.d("PLAY_SDK_CORE", "{PlayerCoreWrapper}", "add message SetVideoPath");
        // SetVideoPath is queued before the view is requested, so path setup goes through the
        // handler thread while the surface is built on the main thread, and neither waits for the
        // other here.
        this.mHandlerThread.addMessage(new SetVideoPath(this.playerCore, movie));

        // The guard used by most methods: getAndIncrement claims a slot, and its old value shows
        // whether dispose() has run. The catch releases the slot on a throw and rethrows; the
        // decrement after the if releases it on success or when disposed. Example: an idle counter
        // at 0 becomes 1 during the call and 0 after; after dispose it goes from -1073741824 to
        // -1073741823 and back without touching the core.
        if (mState.getAndIncrement() >= 0) {
            try {
                createSurfaceView(mContext);
                // Calls the core directly rather than this class's setVideoSize, so the render
                // view is left alone; only the configured scale type is passed, with zero width,
                // height and orientation.
                this.playerCore.setVideoSize(0, 0, 0, mQYPlayerCtrlConfig.getVideoScaleType(), false);
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
    }

    @Override
    public void start() {
        // After dispose the call is dropped without any sign to the caller; pause, stop and seekTo
        // behave the same.
        if (mState.getAndIncrement() >= 0) {
            try {
                this.playerCore.start();
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
    }

    @Override
    public void pause() {
        if (mState.getAndIncrement() >= 0) {
            try {
                this.playerCore.pause();
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
    }

    @Override
    public void stop() {
        if (mState.getAndIncrement() >= 0) {
            try {
                this.playerCore.stop();
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
    }

    @Override
    public void seekTo(long seekToTime) {
        if (mState.getAndIncrement() >= 0) {
            try {
                // seekToTime is passed on unchanged; no range check happens here.
                this.playerCore.seekTo(seekToTime);
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
    }

    @Override
    public int getBufferLength() {
        // The 0 returned after dispose looks the same as a core that reports an empty buffer.
        int result = 0;
        if (mState.getAndIncrement() >= 0) {
            try {
                result = playerCore.getBufferLength();
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
        return result;
    }

    @Override
    public int getSurfaceHeight() {
        // 0 until createSurfaceView has built a view on the main thread.
        return mRenderView != null ? mRenderView.getRenderHeight() : 0;
    }

    @Override
    public void setVolume(final int leftVolume, final int rightVolume) {
        if (mState.getAndIncrement() >= 0) {
            try {
                // Both channel volumes go to the core unchanged, with no clamping here.
                this.playerCore.setVolume(leftVolume, rightVolume);
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
    }

    @Override
    public void setMute(int mute) {
        if (mState.getAndIncrement() >= 0) {
            try {
                this.playerCore.setMute(mute);
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
    }

    @Override
    public void setMuteWithIntercept(int mute) {
        if (mState.getAndIncrement() >= 0) {
            try {
                playerCore.setMuteWithIntercept(mute);
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
    }

    @Override
    public void changeRate(BigCoreBitRate playBitRate) {
        if (mState.getAndIncrement() >= 0) {
            try {
                // The bit rate object is passed through as given, null included.
                this.playerCore.changeRate(playBitRate);
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
    }

    @Override
    public QYVideoInfo getVideoInfo() {
        // null after dispose, so callers must check before use; getCurrentBitRate,
        // getSubtitleInfo, getAudioTrackInfo, getCurrentAudioTrack and switchAudioMode share this
        // default.
        QYVideoInfo result = null;
        if (mState.getAndIncrement() >= 0) {
            try {
                result = playerCore.getVideoInfo();
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
        return result;
    }

    @Override
    public long getDuration() {
        // 0 after dispose, the same value as a core reporting no duration; getCurrentPosition,
        // getEPGServerTime and getAdsTimeLength use the same default.
        long result = 0;
        if (mState.getAndIncrement() >= 0) {
            try {
                result = playerCore.getDuration();
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
        return result;
    }

    @Override
    public long getCurrentPosition() {
        long result = 0;
        if (mState.getAndIncrement() >= 0) {
            try {
                result = playerCore.getCurrentPosition();
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
        return result;
    }

    @Override
    public void setNextMovieInfo(QYPlayerMovie movieInfo) {
        if (mState.getAndIncrement() >= 0) {
            try {
                this.playerCore.setNextMovieInfo(movieInfo);
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
    }

    @Override
    public String invokeQYPlayerCommand(int number, String json) {
        // The default after dispose is an empty string, not null, here and in
        // invokeQYPlayerAdCommand and getMovieJSON; number and json reach the core untouched.
        String result = "";
        if (mState.getAndIncrement() >= 0) {
            try {
                result = playerCore.invokeQYPlayerCommand(number, json);
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
        return result;
    }

    @Override
    public String invokeQYPlayerAdCommand(int number, String json) {
        String result = "";
        if (mState.getAndIncrement() >= 0) {
            try {
                result = playerCore.invokeQYPlayerAdCommand(number, json);
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
        return result;
    }

    @Override
    public void setLiveMessage(int what, String message) {
        if (mState.getAndIncrement() >= 0) {
            try {
                this.playerCore.setLiveMessage(what, message);
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
    }

    @Override
    public void stopLoad() {
        if (mState.getAndIncrement() >= 0) {
            try {
                this.playerCore.stopLoad();
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
    }

    @Override
    public void startLoad() {
        if (mState.getAndIncrement() >= 0) {
            try {
                playerCore.startLoad();

            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
    }

    @Override
    public void login(MctoPlayerUserInfo mctoPlayerUserInfo) {
        // Unlike buildPlayer, which queues user info with Init, login reaches the core on the
        // calling thread and is dropped after dispose.
        if (mState.getAndIncrement() >= 0) {
            try {
                playerCore.login(mctoPlayerUserInfo);
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
    }

    @Override
    public long getEPGServerTime() {
        long epgServerTime = 0;
        if (mState.getAndIncrement() >= 0) {
            try {
                epgServerTime = playerCore.getEPGServerTime();
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
        return epgServerTime;
    }

    @Override
    public int getAdsTimeLength() {
        int adsTimeLength = 0;
        if (mState.getAndIncrement() >= 0) {
            try {
                adsTimeLength = playerCore.getAdsTimeLength();
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
        return adsTimeLength;
    }

    @Override
    public String getMovieJSON() {
        String movieJSON = "";
        if (mState.getAndIncrement() >= 0) {
            try {
                movieJSON = playerCore.getMovieJSON();
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
        return movieJSON;
    }

    @Override
    public BigCoreBitRate getCurrentBitRate() {
        BigCoreBitRate currentBitRate = null;
        if (mState.getAndIncrement() >= 0) {
            try {
                currentBitRate = playerCore.getCurrentBitRate();
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
        return currentBitRate;
    }

    @Override
    public List<PlayerRate> getAllBitRates() {
        // The default after dispose is null, not an empty list.
        List<PlayerRate> allBitRates = null;
        if (mState.getAndIncrement() >= 0) {
            try {
                allBitRates = playerCore.getAllBitRates();
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
        return allBitRates;
    }

    /**
     * dolby live support
     */
    @Override
    public List<PlayerRate> getLiveDolbyList() {
        // Only null-checked, not counter-guarded, so it still queries the core after dispose;
        // getWaterMarkInfo, isSupportDolbyForLive, clearSavePosition, skipSlide, releaseCacheData
        // and releaseCoreCallback work the same way.
        if (playerCore != null) {
            return playerCore.getLiveDolbyList();
        }
        return null;
    }

    @Override
    public VideoWaterMarkInfo getWaterMarkInfo() {
        if (playerCore != null) {
            return playerCore.getWaterMarkInfo();
        }
        return null;
    }

    @Override
    public SubtitleInfo getSubtitleInfo() {
        SubtitleInfo subtitleInfo = null;
        if (mState.getAndIncrement() >= 0) {
            try {
                subtitleInfo = playerCore.getSubtitleInfo();
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
        return subtitleInfo;
    }

    @Override
    public void changeSubtitle(Subtitle subtitle) {
        if (mState.getAndIncrement() >= 0) {
            try {
                playerCore.changeSubtitle(subtitle);
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
    }

    @Override
    public AudioTrackInfo getAudioTrackInfo() {
        AudioTrackInfo audioTrackInfo = null;
        if (mState.getAndIncrement() >= 0) {
            try {
                audioTrackInfo = playerCore.getAudioTrackInfo();
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
        return audioTrackInfo;
    }

    @Override
    public JSONArray getOnlyYouData() {
        // null after dispose rather than an empty array.
        JSONArray onlyYouJsonArray = null;
        if (mState.getAndIncrement() >= 0) {
            try {
                onlyYouJsonArray = playerCore.getOnlyYouData();
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
        return onlyYouJsonArray;
    }

    @Override
    public AudioTrack getCurrentAudioTrack() {
        AudioTrack currentAudioTrack = null;
        if (mState.getAndIncrement() >= 0) {
            try {
                currentAudioTrack = playerCore.getCurrentAudioTrack();
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
        return currentAudioTrack;
    }

    @Override
    public void changeAudioTrack(AudioTrack audioTrack) {
        if (mState.getAndIncrement() >= 0){
            try {
                playerCore.changeAudioTrack(audioTrack);
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
    }

    @Override
    public void changeVideoSpeed(int speed) {
        if (mState.getAndIncrement() >= 0) {
            try {
                playerCore.changeVideoSpeed(speed);
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
    }

    /**
     * Public so the render callback can reach it; it forwards without the counter guard.
     */
    public void onCoreSurfaceCreated(Surface holder, int width, int height) {
        if (this.playerCore != null) {
            this.playerCore.onCoreSurfaceCreated(holder, width, height);
        }
    }

    /**
     * Guarded like most calls, so after dispose, size changes of the surface stop at this wrapper.
     */
    public void onCoreSurfaceChanged(Surface holder, int format, int w, int h) {
        if (mState.getAndIncrement() >= 0) {
            try {
                if (this.playerCore != null) {
                    this.playerCore.onCoreSurfaceChanged(holder, format, w, h);
                }
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
    }

    /**
     * After dispose the core no longer hears that its surface is gone, while the render callback
     * still calls onSurfaceDestroy on the play callback.
     */
    public void onCoreSurfaceDestroy() {
        if (mState.getAndIncrement() >= 0) {
            try {
                if (this.playerCore != null) {
                    this.playerCore.onCoreSurfaceDestroy();
                }
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
    }

    @Override
    public int getScaleType() {
        // 0 when no render view exists, whatever scale type is configured.
        return mRenderView != null ? mRenderView.getScaleType() : 0;
    }

    @Override
    public int getSurfaceWidth() {
        return mRenderView != null ? mRenderView.getRenderWidth() : 0;
    }

    @Override
    public void videoSizeChanged(final int width, final int height) {
        // Without a scheduler the size change is dropped; mRenderView is read when the task runs,
        // not when it is posted.
        if (null == mScheduledAsyncTask) {
            return;
        }
        mScheduledAsyncTask.executeInMainThread(new Runnable() {
            @Override
            public void run() {
                if (mRenderView != null) {
                    mRenderView.videoSizeChanged(width, height);
                }
            }
        });
    }

    /**
     * Updates the render view and then the core on the calling thread, each only if present, and
     * without the counter guard, so it still reaches the core after dispose.
     */
    @Override
    public void setVideoSize(final int width, final int height,
                             final int orientation, final int scaleType, final boolean onSizeChanged) {
        DebugLog.d("PLAY_SDK_CORE", "{PlayerCoreWrapper}", "; setVideoSize:width=", width, " height=", height, " orien=", orientation,
            " scaleType=", scaleType);

        if (mRenderView != null) {
            mRenderView.setVideoSize(width, height, orientation, scaleType, onSizeChanged);
        }

        if (playerCore != null) {
            playerCore.setVideoSize(width, height, orientation, scaleType, onSizeChanged);
        }
    }

    @Override
    public void capturePicture() {
        if (mState.getAndIncrement() >= 0) {
            try {
                this.playerCore.capturePicture();
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
    }

    @Override
    public void clearSavePosition() {
        if (playerCore != null) {
            this.playerCore.clearSavePosition();
        }
    }

    @Override
    public void release() {
        // View removal is posted to the main thread when a scheduler exists. Release is queued
        // after it and terminate() follows, so Release is the last message added to the handler
        // thread.
        if (mScheduledAsyncTask != null) {
            // Removal runs later on the main thread; the Release message below is added at once
            // and does not wait for this task.
            mScheduledAsyncTask.executeInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mRenderView != null) {
                        parentView.removeView(mRenderView.getView());
                    }
                }
            });
        }
        // This wrapper is passed to the Release message along with the core.
        mHandlerThread.addMessage(new Release(playerCore, this));
        mHandlerThread.terminate();
    }

    @Override
    public boolean isHdcpLimit() {
        boolean isHdcpLimit = false;
        // false after dispose, here and in isSupportAudioMode, so a disposed wrapper reports
        // neither limit nor support.
        if (mState.getAndIncrement() >= 0) {
            try {
                isHdcpLimit = playerCore.isHdcpLimit();
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
        return isHdcpLimit;
    }

    @Override
    public boolean isSupportAudioMode() {
        boolean isSupportAudio = false;
        if (mState.getAndIncrement() >= 0) {
            try {
                isSupportAudio = playerCore.isSupportAudioMode();
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
        return isSupportAudio;
    }

    @Override
    public boolean isSupportDolbyForLive() {
        if (playerCore != null) {
            return playerCore.isSupportDolbyForLive();
        }
        return false;
    }

    @Override
    public AudioTrack switchAudioMode(int audiMode) {
        AudioTrack audioTrack = null;
        if (mState.getAndIncrement() >= 0) {
            try {
                audioTrack = playerCore.switchAudioMode(audiMode);
            } catch (Throwable e) {
                mState.getAndDecrement();
                throw e;
            }
        }
        mState.getAndDecrement();
        return audioTrack;
    }

    @Override
    public void skipSlide(boolean isSkip) {
        if (playerCore != null) {
            playerCore.skipSlide(isSkip);
        }
    }

    @Override
    public void releaseCacheData() {
        if (playerCore != null) {
            playerCore.releaseCacheData();
        }
    }

    @Override
    public void releaseCoreCallback() {
        if (this.playerCore != null) {
            this.playerCore.releaseCoreCallback();
        }
    }

    //////////////////////////////// lifecycle ////////////////////////////////
    // count of calls in progress; a negative value means the core is disposed
    private AtomicInteger mState = new AtomicInteger(0);

    /**
     * Sets -(1 << 30), which is -1073741824, so every later getAndIncrement sees a negative old
     * value. Calls already inside still decrement and push the counter further below zero, and it
     * would take about a billion outstanding increments to reach 0 again. The core itself is not
     * released here; release() queues that.
     */
    public void dispose() {
        mState.set(-(1 << 30));
        DebugLog.i("PLAY_SDK_CORE", "{PlayerCoreWrapper}", " dispose the playcore.");
    }

    /**
     * True only while at least one guarded call is running and dispose() has not run, because 0
     * (idle) and any negative value both give false. Example: during one start() the counter is 1,
     * so the answer is true; after it returns the counter is 0, so false.
     */
    public boolean isCoreActive() {
        int state = mState.get();
        return state > 0;
    }
}
