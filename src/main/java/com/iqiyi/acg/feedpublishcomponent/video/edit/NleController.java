/*
 * Runs a MuseEditor preview inside an NleVideoView that the constructor adds to the host
 * container. When the surface is created, the editor is built if needed, gets the surface, and,
 * once the activity is resumed, loads the source. applyEditConfig then appends either the single
 * video path or the image clips and renders from 0. Editor callbacks go through playerListener
 * into handleState, which records the state code, updates the view and notifies an
 * INleEventListener and the host activity. Background music, overlay music and image/text effects
 * are kept in lists that mirror what was applied to the editor, so they can be removed and
 * reapplied when the images change.
 */
package com.iqiyi.acg.feedpublishcomponent.video.edit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.iqiyi.acg.feedpublishcomponent.a21aux.PlayerEventCallback;
import com.iqiyi.acg.feedpublishcomponent.a21aux.VideoSurfaceCallback;
import com.iqiyi.acg.feedpublishcomponent.twowaylist.TwoWayBean;
import com.iqiyi.acg.feedpublishcomponent.utils.VideoUtils;
import com.iqiyi.acg.feedpublishcomponent.video.music.MusicHelper;
import com.iqiyi.acg.feedpublishcomponent.widgets.NleVideoView;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.AssetsUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.commonwidget.comic.MusesTransition;
import com.iqiyi.dataloader.beans.iface.IPreviewProgressListener;
import com.iqiyi.acg.feedpublishcomponent.video.edit.FrameImageModel;
import com.iqiyi.dataloader.beans.video.INleEventListener;
import com.iqiyi.muses.core.MuseEditor;
import com.iqiyi.muses.core.callback.EncodeListener;
import com.iqiyi.muses.core.callback.ModelListener;
import com.iqiyi.muses.core.callback.VideoPlayerListener;
import com.iqiyi.muses.model.AudioInfo;
import com.iqiyi.muses.model.EditorInitParam;
import com.iqiyi.muses.model.FrameBuffer;
import com.iqiyi.muses.model.ImageInfo2;
import com.iqiyi.muses.model.TransitionInfo;
import com.iqiyi.muses.model.VideoClip;
import com.iqiyi.muses.model.VideoConfig;
import com.iqiyi.muses.nle.NleInitializer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.velreren.basecore.constant.ApplicationContext;

public class NleController implements VideoSurfaceCallback, Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final String TAG = NleController.class.getSimpleName();

    private Activity activity;
    private NleVideoView videoView;
    private ViewGroup container;
    /**
     * Set in surfaceCreated once the editor holds the surface; loadVideoWithSize only builds the
     * timeline while it is true, and the lifecycle callbacks only touch the editor when it is
     * true.
     */
    private boolean surfaceReady;
    /**
     * Set true on state 3 (only while resumed) and false on states 2 and 5; surfaceCreated skips
     * loading while it is true, and releasePlayer uses it to choose a branch.
     */
    private boolean isVideoPlaying;
    private boolean isActivityResumed;
    /**
     * One-shot flags: hasReadyNotified limits onVideoReady to the first state 1, and
     * hasCoverNotified limits the duration update to the first state 1 when hosted by
     * VideoCoverEditActivity.
     */
    private boolean hasCoverNotified;
    private boolean hasReadyNotified;
    private boolean keepAudio;
    /**
     * Last state code from videoStateChanged; lastState is a copy taken in onActivityPaused, and
     * pendingState is a copy taken in pausePlayback and read by restorePlayback.
     */
    private int state = 0;
    private int lastState = 0;
    private int pendingState = 0;
    /**
     * frameIndex counts frames delivered to frameCallback; isExtractingFrames makes extractFrames
     * ignore calls while a batch is still running.
     */
    private int frameIndex;
    private boolean isExtractingFrames;

    private MuseEditor editor;
    private boolean seekEnabled = true;

    private EncodeOptions config = new EncodeOptions();
    private String projectPath;
    /**
     * Fallback editor size and default frame size, replaced by the probed size in
     * loadVideoWithSize when mode is 0; both must be non-zero before the timeline is built.
     */
    private int outputWidth, outputHeight;
    private boolean autoPlay = true;
    /**
     * Copied from config.bitrate and passed as the clip type; only mode 0 requires a readable file
     * path in loadVideoWithSize.
     */
    private int mode;
    private boolean showBottomController = true;
    /**
     * Start and end of the preview range: changeResolution stores its start in width and its end
     * in height, and seekTo applies the end limit only when height is positive, so the initial -1
     * means no limit.
     */
    private int width = 0, height = -1;

    /**
     * Background music segments (setMusicTrack), overlay music whose ids are stored shifted by
     * 3000, and image/text overlays whose non-text ids are shifted by 1000.
     */
    private List<AudioInfo> musicTracks = new ArrayList<>();
    private List<AudioInfo> overlayList = new ArrayList<>();
    private List<ImageInfo2> effectList = new ArrayList<>();

    private INleEventListener eventListener;
    private IPreviewProgressListener previewProgressListener;

    /**
     * Sends the editor's error, progress and state callbacks to reportError, the preview progress
     * listener and handleState.
     */
    private VideoPlayerListener playerListener = new VideoPlayerListener() {
        @Override
        public void handlerError(int code, String message) {
            reportError(code, message);
        }

        @Override
        public void videoPlayProgress(int progress) {
            if (previewProgressListener != null) {
                previewProgressListener.onUpdateProgress(progress);
            }
        }

        @Override
        public void videoStateChanged(int state) {
            handleState(state);
        }
    };

    /**
     * Builds the editor only when none exists yet. If probing projectPath gives no config (NLE not
     * initialized, or empty path), it falls back to outputWidth x outputHeight. scaleMode is set
     * on both paths.
     */
    private void initEditor() {
        if (editor == null) {
            VideoConfig videoConfig = createProject(projectPath);
            if (videoConfig != null) {
                AcgLog2.warn(TAG, "create edit,width:" + videoConfig.videoSize.width + "    height:" + videoConfig.videoSize.height);
            }
            if (videoConfig == null) {
                videoConfig = new VideoConfig(outputWidth, outputHeight);
            }
            videoConfig.scaleMode = 1;
            editor = new MuseEditor();
            EditorInitParam initParam = new EditorInitParam(false, videoConfig, "default");
            editor.initialize("NLE_UseIn_Bada", initParam, playerListener);
        }
    }

    /**
     * Re-evaluated on every call, so a check followed by a second call still sees a null once the
     * activity starts finishing.
     */
    private PlayerEventCallback getPublishCallback() {
        if (!activity.isFinishing() && activity instanceof PlayerEventCallback) {
            return (PlayerEventCallback) activity;
        }
        return null;
    }

    /**
     * An explicitly set listener takes precedence; otherwise the activity is used, but only while
     * it is not finishing and implements the interface.
     */
    private INleEventListener getNleEventListener() {
        if (eventListener != null) {
            return eventListener;
        } else {
            if (!activity.isFinishing() && activity instanceof INleEventListener) {
                return (INleEventListener) activity;
            }
            return null;
        }
    }

    /**
     * Copies option fields under different names: audioEnabled drives the bottom controller,
     * videoEnabled drives autoPlay, bitrate becomes mode and hardwareEncode becomes keepAudio. A
     * null options keeps the default EncodeOptions.
     */
    public NleController(Activity activity, ViewGroup container, EncodeOptions options) {
        this.activity = activity;
        this.container = container;
        if (options != null) {
            this.config = options;
        }
        if (config != null) {
            this.outputWidth = this.config.width;
            this.outputHeight = this.config.height;
            this.showBottomController = this.config.audioEnabled;
            this.autoPlay = this.config.videoEnabled;
            this.projectPath = this.config.path;
            this.mode = this.config.bitrate;
            this.keepAudio = this.config.hardwareEncode;
        }
        initVideoView();
    }

    /**
     * With no container, videoView stays null and no surface is requested. Otherwise the view goes
     * in at index 0, below the container's other children.
     */
    private void initVideoView() {
        if (videoView == null) {
            if (container == null) {
                return;
            }
            videoView = new NleVideoView(activity);
            videoView.setNeedBottomPlayController(showBottomController);
            videoView.setINleVideoView(this);
            if (config != null) {
                videoView.setPingBackParams(config.name, config.label);
            }
            container.addView(videoView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // Create the surface on the main thread once the view has been added
            AcgLog2.warn(TAG, "start initSurface");
            // Posted to the main thread with zero delay, so createSurfaceView runs on a later loop
            // pass, after addView; it is skipped if the activity is finishing by then.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    if (activity != null && !activity.isFinishing()) {
                        videoView.createSurfaceView();
                    }
                }
            }, 0L, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Adds up the durations of the current images and drops effects that start at or after that
     * total. For example, images of 3000 and 2000 give 5000, so an effect starting at 5000 is
     * dropped and one at 4999 kept. Every effect is removed from the editor, then the remaining
     * ones are applied again.
     */
    private void removeExpiredEffects() {
        if (editor != null && !CollectionUtils.isEmpty(effectList)) {
            int duration = 0;
            for (MusessImageBean model : imageList) {
                duration += model.getDuration();
            }
            Iterator<ImageInfo2> iterator = effectList.iterator();
            while (iterator.hasNext()) {
                ImageInfo2 overlayInfo = iterator.next();
                if (overlayInfo.timelineStart >= duration) {
                    iterator.remove();
                }
                editor.removeOverlay(overlayInfo);
            }
            for (ImageInfo2 overlayInfo : effectList) {
                editor.applyOverlay(overlayInfo);
            }
        }
    }

    /**
     * initEditor always leaves a non-null editor, so the calls below need no null check. The
     * view's duration, time and progress are reset to 0 before clips are appended.
     */
    private void applyEditConfig() {
        initEditor();
        if (videoView != null) {
            videoView.setDuration(0);
            videoView.updateCurrentTime(0);
            videoView.setProgress(0);
            videoView.setBottomBarVisible(true);
        }
        if (!TextUtils.isEmpty(projectPath)) {
            VideoClip.Builder builder = new VideoClip.Builder(projectPath);
            builder.setType(mode);
            // Limits the clip to the current preview range; height -1 is passed as is when no
            // range has been set.
            builder.setInnerRange(width, height);
            editor.appendClip(builder.build());
        }

        // Image clips are used only when the video path added nothing to track 0. An image whose
        // clip type is 1 gets type 0; any other gets type 1.
        if (editor.getClipCount(0) == 0 && !CollectionUtils.isEmpty(imageList)) {
            int type;
            String path;
            for (MusessImageBean model : imageList) {
                type = model.getClip().getClipType() == 1 ? 0 : 1;
                path = model.getFilePath();
                AcgLog2.warn(TAG, path + " " + (new File(path).exists()) + "   " + type);
                VideoClip.Builder builder = new VideoClip.Builder(path);
                builder.setType(type);
                VideoClip clip = builder.build();
                // The engine gets the image's duration truncated to int instead of a probed value.
                clip.origDuration = (int) model.getDuration();
                editor.appendClip(clip);
            }
        }

        // Renders from position 0, passing the negation of autoPlay and keepAudio as the editor's
        // flags.
        editor.renderFrame(0, !autoPlay, keepAudio);
    }

    /**
     * Uses the start of the preview range as the position.
     */
    public void refreshPlayback() {
        resumeOrSeek(width);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate(LifecycleOwner owner) {

    }

    /**
     * The annotated lifecycle methods forward to the ActivityLifecycleCallbacks methods with a
     * null activity, so none of those bodies may read their argument.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(LifecycleOwner owner) {
        onActivityResumed(null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        onActivityDestroyed(null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(LifecycleOwner owner) {
        onActivityStopped(null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause(LifecycleOwner owner) {
        onActivityPaused(null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(LifecycleOwner owner) {
        onActivityStarted(null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Lets surfaceCreated load the source and lets handleState accept state 3.
        isActivityResumed = true;
        if (surfaceReady && lastState == 3) {
            if (editor != null) {
                editor.pause();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        isActivityResumed = false;
        // Saves the state code at pause time for the check in onActivityResumed.
        lastState = state;
        if (surfaceReady && editor != null) {
            editor.resume();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * The editor is stopped and its engine uninitialized only if a surface was ever attached. The
     * listener is dropped and the shared MusicHelper is cleared in every case.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (surfaceReady && editor != null) {
            editor.stop();
            if (editor.getNleEngine() != null) {
                editor.getNleEngine().uninitialize();
            }
        }
        if (previewProgressListener != null) {
            previewProgressListener = null;
        }
        MusicHelper.INSTANCE.clear();
    }


    /**
     * Loads only when nothing is playing and the activity is resumed. With a non-zero mode it also
     * requires state 0, that is, no state yet reported by the editor.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        AcgLog2.warn(TAG, "playvideo:surfaceCreated");
        initEditor();
        if (editor != null) {
            editor.setSurface(holder.getSurface());
            surfaceReady = true;
            if (!isVideoPlaying && isActivityResumed) {
                if (mode == 0) {
                    loadVideoWithSize(projectPath, autoPlay, keepAudio, width, height);
                } else if (state == 0) {
                    loadVideoWithSize(projectPath, autoPlay, keepAudio, width, height);
                }
            }
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (editor != null) {
            try {
                // Detaches the surface from the editor; any exception from the editor is ignored
                // here.
                editor.setSurface((Surface) null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The view only takes positive durations, but the listener is told every value, including 0.
     */
    private void updateDuration(int duration) {
        if (duration > 0 && videoView != null) {
            videoView.setDuration(duration);
        }
        if (getNleEventListener() != null) {
            getNleEventListener().videoDurationUpdate(duration);
        }
    }

    @Override
    public int getPlayPosition() {
        return this.state;
    }

    @Override
    public void pausePlayback() {
        // Keeps the state code so restorePlayback can tell whether it was 1.
        pendingState = state;
        if (editor != null) {
            editor.startPlayback();
        }
    }

    /**
     * Pauses the editor's preview (a range drag keeps the picture still).
     */
    public void pausePreview() {
        if (editor != null) {
            editor.pause();
        }
    }

    /**
     * In state 5 the editor plays the frame at pos; in any other state it is paused.
     */
    public void resumeOrSeek(int pos) {
        if (editor != null) {
            if (this.state == 5) {
                editor.playFrame(pos);
            } else {
                editor.pause();
            }
        }
    }

    /** Plays the preview on (the editor's resume). */
    public void startPlayback() {
        if (editor != null) {
            editor.resume();
        }
    }

    /**
     * Picks a branch by state: state 3 hides the bottom bar; isVideoPlaying without state 3 shows
     * it; otherwise nothing has played yet, so autoPlay is forced on and the timeline is rebuilt.
     * videoView is used without a null check here.
     */
    @Override
    public void releasePlayer() {
        if (editor != null) {
            if (isPlaying()) {
                editor.resume();
                videoView.setBottomBarVisible(false);
            } else if (isVideoPlaying) {
                editor.pause();
                videoView.setBottomBarVisible(true);
            } else {
                autoPlay = true;
                if (config != null) {
                    config.setVideoEnabled(true);
                }
                applyEditConfig();
                videoView.setBottomBarVisible(true);
            }
        }
    }

    /**
     * Sends progress to updateVolume for every background segment, including the looped copies
     * added by setMusicTrack.
     */
    public void updateMusicPosition(int progress) {
        if (musicTracks == null || musicTracks.isEmpty() || editor == null) {
            return;
        }
        for (AudioInfo info : musicTracks) {
            editor.updateVolume(progress, info.audioId);
        }
    }

    /**
     * The caller's object is changed: its id is shifted by 3000 and its order set to 2. For
     * example, id 7 is ignored if 3007 is already stored; otherwise it is stored and applied as
     * 3007.
     */
    public void addOverlayMusic(AudioInfo musicInfo) {
        if (musicInfo != null && editor != null) {
            for (AudioInfo info : overlayList) {
                if (info.audioId == musicInfo.audioId + 3000) {
                    return;
                }
            }
            overlayList.add(musicInfo);
            musicInfo.audioId += 3000;
            musicInfo.order = 2;
            editor.applyMusic(musicInfo);
        }
    }

    /**
     * The state code is always recorded first, even for state 3 while not resumed, which then
     * returns before any flags or listeners change. State 1 reports the editor's current position
     * as the duration.
     */
    private void handleState(int state) {
        this.state = state;
        AcgLog2.warn(TAG, "" + state);
        if (state == 1) {
            if (videoView != null) {
                videoView.setPauseSelected(false);
            }
            if (getNleEventListener() != null) {
                getNleEventListener().onVideoStateChanged(false);
            }
            if (getPublishCallback() != null && !hasReadyNotified) {
                hasReadyNotified = true;
                getPublishCallback().onVideoReady();
            }
            if (activity instanceof VideoCoverEditActivity) {
                if (!hasCoverNotified) {
                    hasCoverNotified = true;
                    updateDuration(editor.getCurrentPosition());
                }
            } else {
                updateDuration(editor.getCurrentPosition());
            }
        } else if (state == 2) {
            isVideoPlaying = false;
            if (videoView != null) {
                videoView.setPauseSelected(false);
            }
            if (getNleEventListener() != null) {
                getNleEventListener().onVideoStateChanged(false);
            }
        } else if (state == 3) {
            if (!isActivityResumed) {
                return;
            }
            isVideoPlaying = true;
            if (videoView != null) {
                videoView.setPauseSelected(true);
            }
            if (getNleEventListener() != null) {
                getNleEventListener().onVideoStateChanged(true);
            }
        } else if (state == 4) {
            if (videoView != null) {
                videoView.setPauseSelected(false);
            }
            if (getNleEventListener() != null) {
                getNleEventListener().onVideoStateChanged(false);
            }
        } else if (state == 5) {
            isVideoPlaying = false;
            if (videoView != null) {
                videoView.setPauseSelected(false);
                videoView.setBottomBarVisible(false);
            }
            if (getNleEventListener() != null) {
                getNleEventListener().onVideoStateChanged(false);
            }
        }
    }

    /**
     * id is the unshifted id; matching entries are compared against id + 3000 and get position
     * through updateVolume.
     */
    public void updateOverlayPosition(int id, int position) {
        if (editor == null) {
            return;
        }
        for (AudioInfo info : overlayList) {
            if (info.audioId == id + 3000) {
                editor.updateVolume(position, info.audioId);
            }
        }
    }

    /**
     * Keeps the current preview range.
     */
    public void loadVideo(String path, boolean autoPlay, boolean keepAudio) {
        loadVideoWithSize(path, autoPlay, keepAudio, width, height);
    }

    /**
     * For mode 0, an empty path or a directory reports error 7 and returns before anything is
     * stored. A successful probe also replaces outputWidth/outputHeight. If the size is still zero
     * or no surface exists, the values are only stored, and surfaceCreated later calls this again
     * with the stored path.
     */
    public void loadVideoWithSize(String path, boolean autoPlay, boolean keepAudio, int width, int height) {
        if (mode == 0) {
            boolean failed = false;
            if (TextUtils.isEmpty(path)) {
                failed = true;
            } else {
                File file = new File(path);
                VideoConfig videoConfig = createProject(path);
                if (videoConfig != null && videoConfig.videoSize != null) {
                    outputWidth = videoConfig.videoSize.width;
                    outputHeight = videoConfig.videoSize.height;
                }
                if (TextUtils.isEmpty(path) || file.isDirectory()) {
                    failed = true;
                }
            }
            if (failed) {
                reportError(EditErrorCodes.ERROR_CODE_7, EditErrorCodes.ERROR_MESSAGE_7);
                return;
            }
        }
        AcgLog2.warn(TAG, "playvideo:initFinish:" + surfaceReady + "   path=" + path);

        if (config != null) {
            config.setVideoEnabled(autoPlay);
            config.path = path;
        }
        this.projectPath = path;
        this.keepAudio = keepAudio;
        this.width = width;
        this.height = height;
        this.autoPlay = autoPlay;
        if (outputWidth != 0 && outputHeight != 0 && surfaceReady) {
            applyEditConfig();
        }
    }

    /**
     * Only the first match is removed; the break stops the for-each loop right after the list is
     * changed.
     */
    public void removeOverlay(int id) {
        if (editor == null) {
            return;
        }
        for (AudioInfo info : overlayList) {
            if (info.audioId == id + 3000) {
                editor.removeMusic(info);
                overlayList.remove(info);
                break;
            }
        }
    }

    /**
     * Seeks without the range checks of seekTo and sends the position through playerListener, so
     * the progress listener sees it at once.
     */
    public void seekTo2(int seconds) {
        if (editor == null) {
            return;
        }
        editor.seekTo(seconds);

        if (playerListener != null) {
            playerListener.videoPlayProgress(seconds);
        }
    }

    /**
     * Ignored without an editor, when the target is past the editor's current position, when it is
     * past a positive range end in height, or when seekEnabled is false. For example, with height
     * 8000 a seek to 9000 does nothing.
     */
    @Override
    public void seekTo(int seconds) {
        if (editor == null) {
            return;
        }
        if (seconds > editor.getCurrentPosition()) {
            return;
        }

        if (height > 0 && seconds > height) {
            return;
        }

        if (seekEnabled) {
            editor.seekTo(seconds);
        }
    }

    /**
     * State 3 is the only code counted as playing.
     */
    public boolean isPlaying() {
        return state == 3;
    }

    /**
     * The ordered image clips on track 0; replaceImages relies on its size to know how many clips
     * to remove.
     */
    private List<MusessImageBean> imageList = new ArrayList<>();

    /**
     * Returns null, with a toast, while NLE is not initialized, and null for an empty path;
     * otherwise it returns the probe result.
     */
    public static VideoConfig createProject(String projectPath) {
        if (!NleInitializer.INSTANCE.isInitialized()) {
            ToastHelper.showToast(ApplicationContext.app, "nle init unfinish..");
            return null;
        }
        if (TextUtils.isEmpty(projectPath)) {
            return null;
        }
        return MuseEditor.probeMedia(projectPath);
    }

    @Override
    public void restorePlayback() {
        if (editor != null) {
            // Passes whether the state saved by pausePlayback was 1.
            editor.restoreState(pendingState == 1);
        }
    }

    /**
     * Called once per extracted frame. frameIndex keeps counting, and isExtractingFrames is
     * cleared once the count reaches frameTimes.length or no times were requested.
     */
    private ModelListener frameCallback = new ModelListener() {
        @Override
        public void onModelChanged(final FrameBuffer buffer) {
            frameIndex++;
            if (frameTimes == null || frameTimes.length == 0 || frameIndex >= frameTimes.length) {
                isExtractingFrames = false;
            }

            if (buffer != null && getNleEventListener() != null) {
                FrameImageModel model = null;
                Bitmap bitmap = buffer.bitmap;
                if (bitmap != null) {
                    model = new FrameImageModel(buffer.bitmap, buffer.format, buffer.index, buffer.count,
                            frameTimes == null || frameTimes.length <= 1);
                } else if (buffer.planes != null && buffer.planes.length > 0) {
                    bitmap = VideoUtils.bitmapFromBytes(buffer.planes[0], buffer.index, buffer.count);
                    if (bitmap != null) {
                        model = new FrameImageModel(bitmap, buffer.format, buffer.index, buffer.count,
                                frameTimes == null || frameTimes.length <= 1);
                    }
                }
                if (model != null) {
                    FrameImageModel finalModel = model;
                    runOnUiThread(() -> getNleEventListener().getFrameImageResult(finalModel));
                }
            }
        }
    };


    /**
     * Logs at once, but the callback is posted to the UI thread and dropped if the activity is
     * finishing.
     */
    private void reportError(int code, String message) {
        AcgLog2.warn(TAG, "nle error,code:" + code + "    " + message);
        runOnUiThread(() -> {
            if (getPublishCallback() != null) {
                getPublishCallback().onPlayerEvent(code, message);
            }
        });
    }

    /**
     * Removes the old clips by deleting at index 0 of track 0 once per old image: each removal
     * shifts the rest forward, so the leading block goes. The new list must be in place before
     * overlays and effects are trimmed, because both sum its durations.
     */
    private void replaceImages(List<MusessImageBean> imageList, AudioInfo musicTrack, boolean removeBgMusic, int index) {
        if (editor != null) {
            for (int i = 0; i < this.imageList.size(); i++) {
                editor.removeClipAt(0, 0);
            }
        }
        this.imageList.clear();
        this.imageList.addAll(imageList);

        setMusicTrack(musicTrack);

        removeInvalidOverlays(removeBgMusic, index);

        removeExpiredEffects();
    }

    /**
     * Does nothing when either list is empty or there is no editor. Otherwise all overlay music is
     * removed from the editor, the entry at index is optionally dropped, entries starting at or
     * after the total image duration are dropped, and the rest are applied again.
     */
    private void removeInvalidOverlays(boolean removeBgMusic, int index) {
        if (!CollectionUtils.isEmpty(overlayList) && !CollectionUtils.isEmpty(imageList) && editor != null) {
            for (AudioInfo audioInfo : overlayList) {
                editor.removeMusic(audioInfo);
            }
            if (removeBgMusic && index >= 0 && index < overlayList.size()) {
                overlayList.remove(index);
            }
            int duration = 0;
            for (MusessImageBean model : imageList) {
                duration += model.getDuration();
            }
            Iterator<AudioInfo> iterator = overlayList.iterator();
            while (iterator.hasNext()) {
                AudioInfo audioInfo = iterator.next();
                if (audioInfo.timelineStart >= duration) {
                    iterator.remove();
                }
            }
            for (AudioInfo audioInfo : overlayList) {
                editor.applyMusic(audioInfo);
            }
        }
    }

    /**
     * With playNow false, the lists are updated but the timeline is not rebuilt until
     * applyEditConfig runs later.
     */
    public void setImagesAndReload(List<MusessImageBean> images, AudioInfo backgroundMusic, boolean removeBgMusic, int bgMusicIndex, boolean playNow) {
        replaceImages(images, backgroundMusic, removeBgMusic, bgMusicIndex);
        this.autoPlay = playNow;
        if (playNow) {
            applyEditConfig();
        }
    }

    public void setClipRange(int min, int max) {
        // Maps to clipTrack 0, analysisTrack min and value max.
        setClipValue(0, min, max);
    }

    /**
     * Forwards only when clipTrack is below the image count and analysisTrack is below the
     * editor's clip count on that track.
     */
    public void setClipValue(int clipTrack, int analysisTrack, int value) {
        if (editor != null && clipTrack < imageList.size() && analysisTrack < editor.getClipCount(clipTrack)) {
            editor.setBackgroundMusicVolume(clipTrack, analysisTrack, value);
        }
    }

    private int[] frameTimes;

    /**
     * Zero width or height falls back to the output size. With no times, the listener gets a null
     * result and the editor is not asked.
     */
    public void extractFrames(int[] frameTimes, int width, int height) {
        if (isExtractingFrames) {
            return;
        }
        isExtractingFrames = true;
        this.frameTimes = frameTimes;
        if (width == 0) {
            width = this.outputWidth;
        }
        if (height == 0) {
            height = this.outputHeight;
        }
        if (frameTimes == null || frameTimes.length == 0) {
            if (getNleEventListener() != null) {
                getNleEventListener().getFrameImageResult(null);
            }
            return;
        }
        if (editor != null) {
            editor.getFrames(frameTimes, 0, width, height, false, frameCallback);
        }
    }

    public int getPlayPosition2() {
        if (editor == null) {
            // Returns 0 without an editor; otherwise it returns the editor's getAudioClipCount2.
            return 0;
        }
        return editor.getAudioClipCount2();
    }

    /**
     * Removes the old segments from the editor, then adds a copy of bgMusicInfo. While the summed
     * duration is below the editor's current position, it changes bgMusicInfo into the next
     * segment and adds a copy. Example: duration 3000, innerEnd 3000, timelineEnd 2999, position
     * 7000 gives timelines 3000–6000 and 6001–9001, three copies in all. Later segments get
     * audioId +1 each and order 1.
     */
    public void setMusicTrack(AudioInfo bgMusicInfo) {
        if (musicTracks != null) {
            if (editor != null) {
                for (AudioInfo music : musicTracks) {
                    editor.removeMusic(music);
                }
            }
            musicTracks.clear();
        }

        if (bgMusicInfo != null && musicTracks != null && editor != null) {
            int duration = bgMusicInfo.duration;
            musicTracks.add(new AudioInfo(bgMusicInfo));

            while (duration < editor.getCurrentPosition()) {
                bgMusicInfo.innerStart = 0;
                bgMusicInfo.duration = bgMusicInfo.innerEnd;
                bgMusicInfo.timelineStart = bgMusicInfo.timelineEnd + 1;
                bgMusicInfo.timelineEnd = bgMusicInfo.timelineStart + bgMusicInfo.innerEnd;
                bgMusicInfo.audioId += 1;
                bgMusicInfo.order = 1;
                musicTracks.add(new AudioInfo(bgMusicInfo));
                duration += bgMusicInfo.duration;
            }
            for (AudioInfo music : musicTracks) {
                editor.applyMusic(music);
            }
        }
    }

    /**
     * Returns the previous start/end pair and truncates the floats (1500.7 becomes 1500). Without
     * an editor the stored range is unchanged.
     */
    public int[] changeResolution(float start, float end, boolean seekTo) {
        int startPos = (int) start;
        int endPos = (int) end;
        int[] result = new int[]{this.width, this.height};
        if (editor != null) {
            if (seekTo) {
                editor.seekTo(startPos);
            }

            editor.previewRange(startPos, endPos);

            this.width = startPos;
            this.height = endPos;
        }
        return result;
    }

    /**
     * Restarts from the stored range start and applies the stored range again.
     */
    public void restartPlayback(boolean wantStart, boolean keepAudio) {
        if (editor != null) {
            editor.stop();
            editor.renderFrame(width, !wantStart, keepAudio);
            editor.previewRange(width, height);
        }
    }

    public void setPreviewProgressListener(IPreviewProgressListener previewListener) {
        this.previewProgressListener = previewListener;
    }


    /**
     * Runnables posted after the activity starts finishing are dropped.
     */
    private void runOnUiThread(Runnable runnable) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Exports at screen width by config.height, or by screen height without config. editor is used
     * without a null check, so it must already exist.
     */
    public void exportVideo(String outputPath, EncodeListener listener) {
        VideoConfig config = new VideoConfig(ScreenUtils.getScreenWidth(),
                this.config != null ? this.config.height : ScreenUtils.getScreenHeight());
        editor.exportVideo(outputPath, config, listener);
    }

    public void setVideoRect(Rect rect) {
        if (videoView != null) {
            videoView.layoutSurface(rect);
        }
    }

    /**
     * The caller's model gets its id changed: text keeps its id and other types add 1000, so
     * sticker id 4 becomes 1004. A stored match is modified in place; otherwise the model is added
     * and applied.
     */
    public void addEffect(ImageInfo2 model, TwoWayBean.ITEM_TYPE type) {
        if (editor == null) {
            return;
        }
        model.imageId += (type == TwoWayBean.ITEM_TYPE.TEXT ? 0 : 1000);

        for (ImageInfo2 info : effectList) {
            if (info.imageId == model.imageId) {
                editor.modifyOverlay(model);
                return;
            }
        }
        effectList.add(model);
        editor.applyOverlay(model);
    }

    /**
     * With no style or NON, the transition is removed instead. Every other style uses a fixed
     * duration of 1000 and overlap; BLACK turns overlap off. The duration argument goes to the
     * editor's second parameter.
     */
    public void applyTransition(int duration, MusesTransition transitionStyle) {
        if (editor == null) {
            initEditor();
        }
        if (editor == null) {
            return;
        }
        if (transitionStyle == null || transitionStyle == MusesTransition.NON) {
            setTransitionTime(duration);
            return;
        }

        TransitionInfo transitionInfo = new TransitionInfo(2);
        transitionInfo.duration = 1000;
        transitionInfo.isOverlap = true;
        switch (transitionStyle) {
            case LR_SCROLL:
                transitionInfo.transitionPath = resolveTransitionPath(AppGlobals.appContext, "zuoyi.zip");
                break;
            case TB_SCROLL:
                transitionInfo.transitionPath = resolveTransitionPath(AppGlobals.appContext, "shangyi.zip");
                break;
            case OVERLAY:
                transitionInfo.transitionPath = resolveTransitionPath(AppGlobals.appContext, "diehua.zip");
                break;
            case SCALE:
                transitionInfo.scaleFromX = 1.0f;
                transitionInfo.scaleToX = 2f;
                transitionInfo.transitionPath = resolveTransitionPath(AppGlobals.appContext, "fangshe.zip");
                break;
            case BLACK:
                transitionInfo.isOverlap = false;
                transitionInfo.transitionPath = resolveTransitionPath(AppGlobals.appContext, "shanhei.zip");
                break;
            default:
        }

        AcgLog2.warn("NleController", "applyTransition=>" + duration);
        editor.applyTransition(0, duration, transitionInfo);
    }

    /**
     * Copies the asset into cache/transitions only when the file is missing. Returns an empty path
     * when the context or name is missing or the copy left no file.
     */
    private String resolveTransitionPath(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return "";
        }
        File scenesDir = new File(context.getCacheDir().getAbsolutePath() + File.separator + "transitions", path);
        if (!scenesDir.exists()) {
            AssetsUtils.copyAssetToFile(context, "transitions" + "/" + path, scenesDir.getAbsolutePath());

        }
        return scenesDir.exists() ? scenesDir.getAbsolutePath() : "";
    }

    /**
     * Removes the transition; editor exceptions are printed and not passed on.
     */
    public void setTransitionTime(int duration) {
        if (editor != null) {
            try {
                editor.removeTransition(0, duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the same +1000 id shift as addEffect. The match is removed straight from the list,
     * and the method returns before the iterator moves on.
     */
    public void removeEffect(int id, TwoWayBean.ITEM_TYPE type) {
        if (editor == null || CollectionUtils.isEmpty(effectList)) {
            return;
        }
        id += type == TwoWayBean.ITEM_TYPE.TEXT ? 0 : 1000;
        Iterator<ImageInfo2> iterator = effectList.iterator();
        while (iterator.hasNext()) {
            ImageInfo2 info = iterator.next();
            if (info.imageId == id) {
                effectList.remove(info);
                editor.removeOverlay(info);
                return;
            }
        }
    }
}
