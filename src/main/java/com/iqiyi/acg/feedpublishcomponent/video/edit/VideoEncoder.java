/*
 * Exports an edited project to a video file through the MuseEditor engine and relays the engine's
 * start, progress, end and errors to a PublishStateCallback. encodeVideo reads the output size
 * from the project and builds the encoder settings in configureMediaInfo. startEngine then loads
 * the clip and renders the first frame, and when the previewer reports Prepared, OnStateChanged
 * starts the encode, passing this object as the listener. Every report to the callback is posted
 * to the main thread through runOnMain. When built with an Activity, it follows that Activity's
 * lifecycle and releases the engine when it is destroyed.
 */
package com.iqiyi.acg.feedpublishcomponent.video.edit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.acg.feedpublishcomponent.a21aux.PublishStateCallback;
import com.iqiyi.acg.feedpublishcomponent.video.record.RecordConfig;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.muses.core.MuseEditor;
import com.iqiyi.muses.core.callback.VideoPlayerListener;
import com.iqiyi.muses.model.VideoConfig;
import com.iqiyi.muses.model.VideoClip;
import com.iqiyi.nle_editengine.editengine.EditEngine_Enum;
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct;
import com.iqiyi.nle_editengine.editengine.ErrorListener;
import com.iqiyi.nle_editengine.editengine.PreviewerListener;
import com.iqiyi.nle_editengine.editengine.ProgressListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

/**
 * 视频编码
 */
public class VideoEncoder implements ErrorListener, PreviewerListener, ProgressListener, Application.ActivityLifecycleCallbacks {

    private static final String TAG = VideoEncoder.class.getSimpleName();
    private PublishStateCallback listener;
    private MuseEditor engine;
    private Context context;
    private EditEngine_Struct.MediaInfo mediaInfo;
    private String outputPath;
    /**
     * Defaults from RecordConfig, replaced by the project's video size when createProject reports
     * one.
     */
    private int outWidth = RecordConfig.width;
    private int outHeight = RecordConfig.height;
    private int rangeStart;
    private int rangeEnd;
    private boolean encoding;
    private boolean previewerPrepared;

    public VideoEncoder(Context context, PublishStateCallback listener) {
        // The constructor throws on the main thread, so the encoder must be built from a worker
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new RuntimeException("encode not allow on mainThread");
        }
        this.context = context;
        this.listener = listener;
        bindContext(context);
    }

    private void reportError(final int errorCode, final String errorMessage) {
        // Logs the failure and posts onPublishFailed to the main thread; nothing is posted if
        // context is null.
        AcgLog2.warn(TAG, "nle error,code:" + errorCode+"    "+errorMessage);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPublishFailed(errorCode, errorMessage);
                }
            }
        });
    }

    void bindContext(Context context) {
        // Only an Activity context registers lifecycle callbacks; with any other context the
        // engine is never released by this class.
        if (context instanceof Activity) {
            ((Activity) context).getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void OnStart() {
        AcgLog2.warn(TAG, "encode start");
        if (listener != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onPublishStart();
                }
            });
        }
    }

    @Override
    public void OnWaiting(boolean b) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Callbacks fire for every activity of the application, so only the bound one, or a null
        // argument, goes on to unregister and release the engine.
        if (activity != null && activity != context) {
            return;
        }
        if (context instanceof Activity) {
            ((Activity) context).getApplication().unregisterActivityLifecycleCallbacks(this);
        }
        if (engine != null) {
            engine.stop();
            engine.getNleEngine().uninitialize();
        }
        if (previewerPrepared) {
            previewerPrepared = false;
        }
    }

    private void runOnMain(Runnable task) {
        // Without a context the task is dropped, so no callback reaches the listener.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            // runOnUiThread is used while the Activity is live. Once it is finishing, and for
            // non-Activity contexts, the task goes to the RxAndroid main-thread scheduler instead.
            if (!((Activity) context).isFinishing()) {
                ((Activity) context).runOnUiThread(task);
            } else {
                AndroidSchedulers.mainThread().scheduleDirect(task);
            }
        } else {
            AndroidSchedulers.mainThread().scheduleDirect(task);
        }
    }

    private void startExport(String output) {
        // Needs mediaInfo from configureMediaInfo and an initialized engine; in this class it is
        // called only from the Prepared state.
        engine.getNleEngine().startEncode(output, mediaInfo, this);
    }

    public void setRange(int from, int to) {
        // Stored for the next startEngine call, so it must be set before encodeVideo to take
        // effect.
        this.rangeStart = from;
        this.rangeEnd = to;
    }

    /**
     * Flow: createProject, configureMediaInfo, startEngine opens the previewer, and the Prepared
     * state starts the export. Calls made while encoding are ignored. Only OnError or OnEnd
     * clears the flag.
     */
    public void encodeVideo(String projectPath, String targetPath) {
        if (encoding) {
            return;
        }
        outputPath = targetPath;
        // An empty path or a directory is reported as a missing resource (code 90001) before the
        // encoding flag is set, so a later call can retry.
        if (TextUtils.isEmpty(projectPath) || new File(projectPath).isDirectory()) {
            reportError(EditErrorCodes.ERROR_CODE_7, EditErrorCodes.ERROR_MESSAGE_7);
            return;
        }
        encoding = true;
        // Only the project's video size is used here; a null config or size keeps the previous
        // dimensions.
        VideoConfig videoConfig = NleController.createProject(projectPath);
        if (videoConfig != null && videoConfig.videoSize != null) {
            outWidth = videoConfig.videoSize.width;
            outHeight = videoConfig.videoSize.height;
        }
        // configureMediaInfo must run after the size is read, since it copies outWidth and
        // outHeight.
        configureMediaInfo();
        startEngine(projectPath);
    }

    private void configureMediaInfo() {
        mediaInfo = new EditEngine_Struct.MediaInfo();
        mediaInfo.Audio_Info = new EditEngine_Struct.AudioInfo();
        mediaInfo.Video_Info = new EditEngine_Struct.VideoInfo();
        // 音频设置
        mediaInfo.Audio_Info.Channels = 2;
        // 视频设置
        mediaInfo.Video_Info.FrameRate = 30;
        mediaInfo.Video_Info.Width = outWidth;
        mediaInfo.Video_Info.Height = outHeight;
        // Fixed encoder settings: 2 audio channels, 30 fps, 4000000 bit/s (4 Mbit/s), with the
        // picture scaled to keep its ratio.
        mediaInfo.Video_Info.Bitrate = 4000000;
        mediaInfo.Video_Info.ScaleMode = EditEngine_Enum.PictureScaleMode.KeepRatio;
        mediaInfo.Video_Info.OnlyIntraFrame = 0;
        mediaInfo.Video_Info.HighQualityEncoder = 0;
    }

    private void startEngine(String projectPath) {
        // The engine is created once and reused; later calls only stop it before appending the new
        // clip.
        if (engine == null) {
            engine = new MuseEditor();
            VideoConfig config = new VideoConfig(new VideoConfig.VideoSize(outWidth, outHeight));
            engine.initialize("NLE_UseIn_Bada", config, new VideoPlayerListener() {
                @Override
                public void videoPlayProgress(int position) {

                }

                @Override
                public void videoStateChanged(int state) {

                }

                @Override
                public void handlerError(int code, String msg) {
                    // Engine errors during playback go through the same code mapping as encoder
                    // errors.
                    VideoEncoder.this.OnError(code, msg);
                }
            });
        } else if (engine != null) {
            engine.stop();
        }
        // The range is applied only when rangeEnd is positive, so without setRange it is left out.
        if (rangeEnd > 0 && rangeEnd > 0) {
            engine.setClipVolume(rangeStart, rangeEnd);
        }
        engine.appendClip(new VideoClip.Builder(projectPath).build());
        engine.getNleEngine().setPreviewListener(this);
        engine.renderFrame(0, true, false);
    }

    @Override
    public void OnError(int errorCode, final String errorMessage) {
        // The flag is cleared even when no listener is set, so a new export can start after any
        // error.
        encoding = false;
        if (listener == null) {
            return;
        }
        // The five known engine codes are reported with their own messages; any other code becomes
        // code 0 with the generic failure message.
        if (errorCode == EditErrorCodes.ERROR_CODE_1) {
            reportError(EditErrorCodes.ERROR_CODE_1, EditErrorCodes.ERROR_MESSAGE_1);
        } else if (errorCode == EditErrorCodes.ERROR_CODE_2) {
            reportError(EditErrorCodes.ERROR_CODE_2, EditErrorCodes.ERROR_MESSAGE_2);
        } else if (errorCode == EditErrorCodes.ERROR_CODE_3) {
            reportError(EditErrorCodes.ERROR_CODE_3, EditErrorCodes.ERROR_MESSAGE_3);
        } else if (errorCode == EditErrorCodes.ERROR_CODE_4) {
            reportError(EditErrorCodes.ERROR_CODE_4, EditErrorCodes.ERROR_MESSAGE_4);
        } else if (errorCode == EditErrorCodes.ERROR_CODE_5) {
            reportError(EditErrorCodes.ERROR_CODE_5, EditErrorCodes.ERROR_MESSAGE_5);
        } else {
            reportError(EditErrorCodes.ERROR_CODE_6, EditErrorCodes.ERROR_MESSAGE_6);
        }
    }

    @Override
    public void OnProgress(final int progress) {
        if (listener != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onPublishProgress(progress);
                }
            });
        }
    }

    @Override
    public void OnEnd(final boolean isSuccess) {
        // Cleared whether or not the export succeeded.
        encoding = false;
        AcgLog2.warn(TAG, "encode end:" + isSuccess);
        if (listener != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onPublishFinished(isSuccess);
                }
            });
        }
    }

    @Override
    public void OnStateChanged(EditEngine_Enum.PreviewerState state) {
        AcgLog2.warn(TAG, "PreviewerState:" + state.name());
        switch (state) {
            case PreviewerState_Prepared:
                // Only Prepared is handled, and other previewer states are just logged. Each
                // Prepared report starts an export to the stored output path.
                previewerPrepared = true;
                startExport(outputPath);
                break;
        }
    }
}
