/*
 * Wraps the NLE edit engine for an editing session. Static methods call NLEGlobal directly for
 * work that needs no session, such as engine preparation, media info, frame and PCM extraction and
 * resource preload. They also keep one shared engine, which getEngine creates on demand. An
 * instance attaches to that shared engine in initialize, and its instance methods then forward to
 * the engine's editor, previewer, encoder, media preprocessor or projector. Most of these log
 * first, then do nothing or return 0/false unless initialize has succeeded and the needed
 * sub-object exists. uninitialize detaches the instance and puts the engine back in the shared
 * slot for reuse.
 */
package com.iqiyi.muses.nle;

import android.content.Context;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.muses.core.callback.ResultCallback;
import com.iqiyi.muses.utils.MuseLog;
import com.iqiyi.nle_editengine.editengine.ErrorListener;
import com.iqiyi.nle_editengine.editengine.EditEngine_Enum.PreloadResourceType;
import com.iqiyi.nle_editengine.editengine.EditEngine_Enum.VideoPictureType;
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct.MediaInfo;
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct.PingbackInfo;
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct.ReverseVideoParams;
import com.iqiyi.nle_editengine.editengine.EditEngine_Struct.VideoInfo;
import com.iqiyi.nle_editengine.editengine.FrameGetterListener;
import com.iqiyi.nle_editengine.editengine.NLEEditEngine;
import com.iqiyi.nle_editengine.editengine.NLEEditor;
import com.iqiyi.nle_editengine.editengine.NLEGlobal;
import com.iqiyi.nle_editengine.editengine.PcmGetterListener;
import com.iqiyi.nle_editengine.editengine.PreloadListener;
import com.iqiyi.nle_editengine.editengine.PreviewerListener;
import com.iqiyi.nle_editengine.editengine.ProgressListener;
import com.iqiyi.nle_editengine.editengine.ReverseVideoProgressListener;

import muses.core.manager.MusesManager;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * NLE视频编辑引擎代理类，负责启动和管理NLE服务
 */
public class NleProxy {
    /**
     * Log tag shared by every MuseLog call in this class.
     */
    private static final String TAG = "a";

    /**
     * Set to true by prepareEngine once NLE and the face model status are both ready, and never
     * reset in this class. initialize accepts it in place of an initialized MusesManager. Being
     * static and volatile, it is shared by every instance and visible across threads.
     */
    private static volatile boolean faceModelReady = false;

    /**
     * The one engine that every NleProxy uses, created on first use and destroyed by destroyGlobal.
     */
    private static NLEEditEngine engine;

    /**
     * This instance's handle on the shared engine: set in initialize, cleared in uninitialize, and
     * null-checked by every method that forwards to it.
     */
    private NLEEditEngine editEngine;
    /**
     * Stored by initialize and kept after uninitialize; getVideoInfo reads it without a check, so
     * initialize must have run first.
     */
    private MediaInfo mediaInfo;
    /**
     * Gate tested at the top of most instance methods; volatile, so a change made on one thread is
     * seen by the others.
     */
    private volatile boolean initialized = false;

    /**
     * N 编引擎初始化
     */
    public static boolean prepareEngine(Context context) {
        // NLE is initialized on demand, and the check is repeated below because initialize() may
        // leave it still uninitialized.
        if (!NleInitializer.INSTANCE.isInitialized()) {
            NleInitializer.INSTANCE.initialize();
        }
        if (NleInitializer.INSTANCE.isInitialized()) {
            MuseLog.logInfo(TAG, "NLE is ready...");
            // A missing faceModelStatus entry counts as ready because the default is true. Only a
            // stored false makes this return false, and that does not clear a faceModelReady set
            // by an earlier call.
            boolean ready = SharedPreferencesFactory.get(context, "faceModelStatus", true);
            if (ready) {
                MuseLog.logInfo(TAG, "face model is ready...");
                faceModelReady = true;
                return true;
            }
        }
        return false;
    }

    /**
     * 清除预加载的资源（ResourcePreloadManager 在计数归零时调用）
     */
    public static void setResourceDir(String path) {
        // Passes path to NLEGlobal.clearPreloadResource; no state is set here.
        NLEGlobal.clearPreloadResource(path);
    }

    /**
     * 获得mediainfo的类
     */
    public static MediaInfo getMediaInfo(String filePath) {
        return NLEGlobal.getMediaInfo(filePath);
    }

    /**
     * 获得全局唯一的engine对象
     */
    public static NLEEditEngine getEngine() {
        // Created on the first call and returned as is afterwards, until destroyGlobal clears it
        // or setEngine replaces it.
        if (engine == null) {
            engine = NLEGlobal.createEditEngine();
        }
        return engine;
    }

    /**
     * 获得sdk的版本号
     */
    public static String getSdkVersion() {
        return NLEGlobal.getJarVersion();
    }

    /**
     * 释放全局engine
     */
    public static void releaseGlobal() {
        // Only uninitializes NLEGlobal. The cached engine reference is left as it is;
        // destroyGlobal is what destroys and clears it.
        NLEGlobal.uninitialize();
    }

    /**
     * 销毁全局资源
     */
    public static void destroyGlobal() {
        if (engine != null) {
            NLEGlobal.destroyEditEngine(engine);
            // Clearing the reference makes the next getEngine create a new engine instead of
            // returning the destroyed one.
            engine = null;
        }
    }

    /**
     * 设置全局engine
     */
    public static void setEngine(NLEEditEngine engine) {
        // Replaces the shared engine without destroying the old one; passing null makes the next
        // getEngine create a fresh engine.
        NleProxy.engine = engine;
    }

    /**
     * 抽帧
     */
    public static int extractPictures(
            String filePath,
            int[] ntps,
            int width,
            int height,
            VideoPictureType pixelFormat,
            FrameGetterListener listener) {
        // Needs no initialize call; the int comes straight from NLEGlobal.getMediaPicture.
        return NLEGlobal.getMediaPicture(filePath, ntps, width, height, pixelFormat, listener);
    }

    /**
     * 创建一个抽PCM任务
     */
    public static long createTask(
            String filePath,
            int startTimeMs,
            int endTimeMs,
            float sampleRate,
            PcmGetterListener listener) {
        // The long returned here has the type releaseTask takes, which cancels through
        // NLEGlobal.cancelGetPCM.
        return NLEGlobal.getPCM(filePath, startTimeMs, endTimeMs, sampleRate, listener);
    }

    /**
     * 释放抽PCM任务
     */
    public static void releaseTask(long taskId) {
        NLEGlobal.cancelGetPCM(taskId);
    }

    /**
     * 预加载资源接口
     * <p>
     * resourceType 资源类型 0:Gif 1:PngZip 2:GeZip
     */
    public static void preloadResource(
            String tag,
            int resourceType,
            boolean clearCache,
            ResultCallback callback) {
        // GEZIP is the fallback: 0 maps to GIF, 1 to PNGZIP, and 2 or any other value, such as 5
        // or -1, to GEZIP.
        PreloadResourceType type = PreloadResourceType.PreloadResourceType_GEZIP;
        if (resourceType == 0) {
            type = PreloadResourceType.PreloadResourceType_GIF;
        } else if (resourceType == 1) {
            type = PreloadResourceType.PreloadResourceType_PNGZIP;
        }

        // The listener relays the result to callback, which must be non-null or the relay throws
        // when the preload ends.
        NLEGlobal.preloadResource(tag, type, clearCache, new PreloadListener() {
            @Override
            public void OnPreloadEnd(boolean ret, String message) {
                callback.onResult(ret, message);
            }
        });
    }

    /**
     * 初始化NLE服务
     */
    public boolean initialize(
            MediaInfo mediaInfo,
            PingbackInfo info,
            ErrorListener errorListener) {
        // A second call without uninitialize in between returns false and leaves the current
        // engine and media info untouched.
        if (initialized) {
            MuseLog.logInfo(TAG, "NleProxy has been initialized");
            return false;
        }

        // Refuses only when MusesManager is uninitialized and prepareEngine has not marked the
        // face model ready; either one alone is enough.
        if (!MusesManager.getInstance().isInitialized() && !faceModelReady) {
            MuseLog.logInfo(TAG, "NleGlobal has not been initialized yet, Global=" + faceModelReady);
            return false;
        }

        MuseLog.logInfo(TAG, "NleProxy initialized begin");

        // initialized is still false at this point, so setMediaInfo only logs and returns; the
        // next line is what stores mediaInfo.
        setMediaInfo(mediaInfo);
        this.mediaInfo = mediaInfo;

        // Every instance gets the same shared engine here, so initializing a second instance
        // re-initializes that same engine object with the new media info.
        editEngine = getEngine();

        editEngine.initialize(errorListener, mediaInfo, info);
        // Set only after editEngine.initialize has returned, so the gated methods see true only
        // once the engine has been set up.
        initialized = true;

        return true;
    }

    /**
     * 反初始化，在NleProxy不再被使用时调用
     */
    public void uninitialize() {
        // Returns early, only logging, when the instance was never initialized or is already
        // uninitialized.
        if (!initialized) {
            MuseLog.logInfo(TAG, "uninitialize");
            return;
        }

        // Cleared before the engine is torn down, so the gated methods stop forwarding from here
        // on.
        initialized = false;

        if (editEngine != null) {
            editEngine.uninitialize();
            // The engine is uninitialized but not destroyed; storing it back as the shared engine
            // lets the next initialize reuse it.
            setEngine(editEngine);
            editEngine = null;
        }
    }

    /**
     * 获取视频信息
     */
    public VideoInfo getVideoInfo() {
        // Not gated: valid after initialize, and it still returns the last media info after
        // uninitialize.
        return mediaInfo.Video_Info;
    }

    /**
     * 获取编辑器
     */
    public NLEEditor getEditor() {
        // Not gated by initialized; after uninitialize editEngine is null, so this returns null.
        if (editEngine == null) {
            return null;
        }
        return editEngine.getEditor();
    }

    /**
     * 设置视频媒体信息
     */
    public void setMediaInfo(@NonNull MediaInfo mediaInfo) {
        MuseLog.logInfo(TAG, "setMediaInfo");

        // Ignored until initialize has completed; initialize itself stores the first media info.
        if (!initialized) {
            return;
        }

        this.mediaInfo = mediaInfo;
        if (editEngine != null) {
            editEngine.setMediaInfo(mediaInfo);
        }
    }

    /**
     * 执行异步逆序视频生成
     *
     * @param sourcePath       源视频路径
     * @param destPath         逆序视频输出路径
     * @param progressListener 执行进度监听器
     * @param params           逆序视频参数
     */
    public void reverseVideo(
            @NonNull String sourcePath,
            @NonNull String destPath,
            @NonNull ReverseVideoProgressListener progressListener,
            ReverseVideoParams params) {
        MuseLog.logInfo(TAG, "reverseVideo, sourceFile=" + sourcePath +
                ", destFile=" + destPath);

        if (!initialized) {
            return;
        }

        if (editEngine != null && editEngine.getMediaPreprocessor() != null) {
            // A null params is replaced by a default ReverseVideoParams; nothing happens when the
            // engine has no media preprocessor.
            editEngine.getMediaPreprocessor().reverseVideo(sourcePath, destPath, progressListener,
                    params != null ? params : new ReverseVideoParams());
        }
    }

    /**
     * 停止异步逆序视频生成
     */
    public void stopReverseVideo() {
        MuseLog.logInfo(TAG, "stopReverseVideo");

        if (!initialized) {
            return;
        }

        if (editEngine != null && editEngine.getMediaPreprocessor() != null) {
            editEngine.getMediaPreprocessor().stopReverseVideo();
        }
    }

    /**
     * 重置timeline到初始状态
     */
    public void resetStoryboard() {
        MuseLog.logInfo(TAG, "resetStoryboard");

        if (!initialized) {
            return;
        }

        if (editEngine != null && editEngine.getEditor() != null) {
            editEngine.getEditor().resetStoryboard();
        }
    }

    /**
     * 设置输出视频时间轴的区间
     */
    public void setOutputClipTimeSpan(int startPosition, int endPosition) {
        MuseLog.logInfo(TAG, "setOutputClipTimeSpan: timelinePosStart=" + startPosition + ",timelinePosEnd=" + endPosition);

        if (!initialized) {
            return;
        }

        if (editEngine != null && editEngine.getEditor() != null) {
            editEngine.getEditor().setOutputClipTimeSpan(startPosition, endPosition);
        }
    }

    /**
     * 添加素材到时间轴上
     */
    public void addMaterial(
            @NonNull String path,
            int startTimelinePos,
            int endTimelinePos,
            int stickerVideoZ,
            int stickerAudioZ,
            int startInnerPos,
            int endInnerPos) {
        MuseLog.logInfo(TAG, "addMaterial: path=" + path + ",timelinePosStart=" + startTimelinePos +
                ",timelinePosEnd=" + endTimelinePos + ",videoZOrder=" + stickerVideoZ +
                ",audioZOrder=" + stickerAudioZ + ",innerPosStart=" + startInnerPos +
                ",innerPosEnd=" + endInnerPos);

        if (!initialized) {
            return;
        }

        if (editEngine != null && editEngine.getEditor() != null) {
            // All seven values reach the editor in the order received. Nothing is checked here,
            // so, for example, an end before its start is forwarded unchanged.
            editEngine.getEditor().addMaterial(path,
                    startTimelinePos,
                    endTimelinePos,
                    stickerVideoZ,
                    stickerAudioZ,
                    startInnerPos,
                    endInnerPos);
        }
    }

    /**
     * 设置播放区间
     */
    public void setPlayRegion(int startSourcePosition, int endSourcePosition) {
        MuseLog.logInfo(TAG, "setPlayRegion: startPos=" + startSourcePosition +
                ",endPos=" + endSourcePosition);

        // Like the other previewer calls, this is dropped silently, with no error to the caller,
        // when the proxy is not initialized or the engine has no previewer.
        if (!initialized) {
            return;
        }

        if (editEngine != null && editEngine.getPreviewer() != null) {
            editEngine.getPreviewer().setPlayRegion(startSourcePosition, endSourcePosition);
        }
    }

    /**
     * 设置是否循环播放
     */
    public void setLoop(boolean loop) {
        MuseLog.logInfo(TAG, "setLoop: loop=" + loop);

        if (!initialized) {
            return;
        }

        if (editEngine != null && editEngine.getPreviewer() != null) {
            editEngine.getPreviewer().setLoop(loop);
        }
    }

    /**
     * 清空预览器资源
     */
    public void clearPreviewer() {
        MuseLog.logInfo(TAG, "clearPreviewer");

        if (!initialized) {
            return;
        }

        if (editEngine != null) {
            if (editEngine.getPreviewer() != null) {
                editEngine.getPreviewer().clearPreviewer();
            }
        }
    }

    /**
     * 开始播放
     */
    public void start(int startTime, boolean pause, boolean loop) {
        MuseLog.logInfo(TAG, "start, startPosition=" + startTime +
                ",pause=" + pause + ",loop=" + loop);

        if (!initialized) {
            return;
        }

        if (editEngine != null && editEngine.getPreviewer() != null) {
            editEngine.getPreviewer().start(startTime, pause, loop);
        }
    }

    /**
     * 开始快速拖动或者慢速拖动
     */
    public void beginFastSeek() {
        MuseLog.logInfo(TAG, "beginFastSeek");

        if (!initialized) {
            return;
        }

        if (editEngine != null && editEngine.getPreviewer() != null) {
            // beginFastSeek and endFastSeek are forwarded independently, so the previewer receives
            // them in whatever order the caller uses.
            editEngine.getPreviewer().beginFastSeek();
        }
    }

    /**
     * 停止快速拖动或者慢速拖动
     */
    public void endFastSeek(boolean startPlayAfterSeek) {
        MuseLog.logInfo(TAG, "endFaskSeek: resumeAfterSeek=" + startPlayAfterSeek);

        if (!initialized) {
            return;
        }

        if (editEngine != null && editEngine.getPreviewer() != null) {
            editEngine.getPreviewer().endFastSeek(startPlayAfterSeek);
        }
    }

    /**
     * 获得当前的播放时间
     */
    public int getCurrentPosition() {
        MuseLog.logInfo(TAG, "getTime");

        if (!initialized) {
            // 0 comes back when not initialized or without a previewer, the same value as a real
            // position at the start.
            return 0;
        }

        if (editEngine != null && editEngine.getPreviewer() != null) {
            return editEngine.getPreviewer().getTime();
        }

        return 0;
    }

    /***
     * 是否初始化等工作
     */
    public boolean isActive() {
        // True only between a successful initialize and the next uninitialize, because both
        // conditions change together there.
        return initialized && editEngine != null;
    }

    /**
     * 跳转到指定位置
     */
    public void seek(int time) {
        MuseLog.logInfo(TAG, "seek: position=" + time);

        if (!initialized) {
            return;
        }

        if (editEngine != null && editEngine.getPreviewer() != null) {
            editEngine.getPreviewer().seek(time);
        }
    }

    /**
     * 实时拖动获得拖动处的帧图像
     */
    public int getFramePicture(
            int startTime,
            boolean seekCombope,
            int picWidth,
            int picHeight,
            int mediaType,
            VideoPictureType outputFormat,
            @NonNull FrameGetterListener listener) {
        MuseLog.logInfo(TAG, "getFramePicture: position=" + startTime);

        if (!initialized) {
            // Returns 0 instead of forwarding when the proxy is not initialized or the engine has
            // no previewer.
            return 0;
        }

        if (editEngine != null && editEngine.getPreviewer() != null) {
            return editEngine.getPreviewer().getFramePicture(
                    startTime,
                    seekCombope,
                    picWidth,
                    picHeight,
                    mediaType,
                    outputFormat,
                    listener);
        }

        return 0;
    }

    /**
     * 取消获得拖动时的帧图像
     */
    public void cancelGetFramePicture(int sessionId) {
        MuseLog.logInfo(TAG, "cancelGetFramePicture: taskId=" + sessionId);

        // Ignored once uninitialized, so a request made earlier is not cancelled through this
        // proxy afterwards.
        if (!initialized) {
            return;
        }

        if (editEngine != null && editEngine.getPreviewer() != null) {
            editEngine.getPreviewer().cancelGetFramePicture(sessionId);
        }
    }

    /**
     * 批量获取拖动处的帧图像
     */
    public int getFramePictureList(
            @NonNull int[] startTimes,
            int port,
            int picWidth,
            int picHeight,
            int orderType,
            boolean seekCombope,
            VideoPictureType outputFormat,
            @NonNull FrameGetterListener listener) {
        MuseLog.logInfo(TAG, "getFramePictureList: positions=" + startTimes);

        if (!initialized) {
            // As with getFramePicture, 0 is returned when the call cannot be forwarded.
            return 0;
        }

        if (editEngine != null && editEngine.getPreviewer() != null) {
            return editEngine.getPreviewer().getFramePictureList(
                    startTimes,
                    picWidth,
                    picHeight,
                    orderType,
                    seekCombope,
                    outputFormat,
                    listener);
        }

        return 0;
    }

    /**
     * 设置播放/拖动 进度的监听器
     */
    public void setPreviewListener(@NonNull PreviewerListener previewListener) {
        MuseLog.logInfo(TAG, "setPreviewListener");

        if (!initialized) {
            return;
        }

        if (editEngine != null && editEngine.getPreviewer() != null) {
            // The listener is attached only once initialized; one set before initialize is dropped
            // and must be set again.
            editEngine.getPreviewer().setPreviewerListener(previewListener);
        }
    }

    /**
     * 设置渲染的目标Surface
     */
    public void setWindow(@Nullable Surface window) {
        MuseLog.logInfo(TAG, "setWindow");

        if (!initialized) {
            return;
        }

        if (editEngine != null && editEngine.getPreviewer() != null) {
            // A null window is passed on to the previewer as is.
            editEngine.getPreviewer().setWindow(window);
        }
    }

    /**
     * 设置渲染背景色
     */
    public void setWindowClearColor(float r, float g, float b) {
        MuseLog.logInfo(TAG, "setWindowClearColor: r=" + r + ",g=" + g + ",b=" + b);

        if (!initialized) {
            return;
        }

        if (editEngine != null && editEngine.getPreviewer() != null) {
            editEngine.getPreviewer().setWindowClearColor(r, g, b);
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        MuseLog.logInfo(TAG, "stop");

        if (!initialized) {
            return;
        }

        if (editEngine != null && editEngine.getPreviewer() != null) {
            editEngine.getPreviewer().stop();
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        MuseLog.logInfo(TAG, "pause");

        if (!initialized) {
            return;
        }

        if (editEngine != null && editEngine.getPreviewer() != null) {
            editEngine.getPreviewer().pause();
        }
    }

    /**
     * 恢复播放
     */
    public void resume() {
        MuseLog.logInfo(TAG, "resume");

        if (!initialized) {
            return;
        }

        if (editEngine != null && editEngine.getPreviewer() != null) {
            editEngine.getPreviewer().resume();
        }
    }

    /**
     * 重播
     */
    public void replay() {
        MuseLog.logInfo(TAG, "replay");

        if (!initialized) {
            return;
        }

        if (editEngine != null && editEngine.getPreviewer() != null) {
            editEngine.getPreviewer().replay();
        }

    }

    /**
     * 获得总时长
     */
    public int getDuration() {
        MuseLog.logInfo(TAG, "getDuration");

        if (!initialized) {
            return 0;
        }

        if (editEngine != null && editEngine.getPreviewer() != null) {
            // Returns 0 when the call cannot be forwarded, which a caller cannot tell apart from a
            // real duration of 0.
            return editEngine.getPreviewer().getDuration();
        }

        return 0;
    }

    /**
     * 导出输出视频
     */
    public boolean startEncode(
            @NonNull String filePath,
            @NonNull MediaInfo encodeInfo,
            @NonNull ProgressListener listener) {
        MuseLog.logInfo(TAG, "startEncode: path" + filePath + ",mediaInfo=" +
                encodeInfo + ",callback=" + listener);

        if (!initialized) {
            return false;
        }

        if (editEngine != null && editEngine.getEncoder() != null) {
            // Returns the encoder's own result; false can also mean the call was not forwarded, in
            // which case listener is never invoked.
            return editEngine.getEncoder().encode(filePath, encodeInfo, listener);
        }
        return false;
    }

    /**
     * 停止导出输出视频
     */
    public void stopEncode() {
        MuseLog.logInfo(TAG, "stopEncode");

        if (!initialized) {
            return;
        }

        if (editEngine != null && editEngine.getEncoder() != null) {
            editEngine.getEncoder().stop();
        }
    }

    /**
     * 保存草稿信息
     */
    public void saveDraft(@NonNull String jsonFilePath, @NonNull ProgressListener listener) {
        MuseLog.logInfo(TAG, "saveDraft: draftPath=" + jsonFilePath + ",callback=" + listener);

        if (!initialized) {
            return;
        }

        // When the proxy is not initialized or the engine has no projector, nothing is called, so
        // listener is never notified and a caller waiting on it gets no signal.
        if (editEngine != null && editEngine.getProjector() != null) {
            editEngine.getProjector().saveDraft(jsonFilePath, listener);
        }
    }

    /**
     * 加载草稿信息
     */
    public void loadDraft(@NonNull String jsonFilePath, @NonNull ProgressListener listener) {
        MuseLog.logInfo(TAG, "loadDraft: draftPath=" + jsonFilePath + ",callback=" + listener);

        if (!initialized) {
            return;
        }

        if (editEngine != null && editEngine.getProjector() != null) {
            // As in saveDraft, listener stays silent when the call is not forwarded.
            editEngine.getProjector().loadDraft(jsonFilePath, listener);
        }
    }

    /**
     * 是否硬解码
     */
    public void setHWDecode(boolean value) {
        MuseLog.logInfo(TAG, "setHWDecode: enable=" + value);

        if (!initialized) {
            return;
        }

        if (editEngine != null && editEngine.getPreviewer() != null) {
            // Sets decoding for the previewer only; setEncoderHWDecode sets it for the encoder.
            editEngine.getPreviewer().setHWDecode(value);
        }
    }

    /**
     * 导出是否硬解码
     */
    public void setEncoderHWDecode(boolean value) {
        MuseLog.logInfo(TAG, "setEncoderHWDecode " + value);

        if (!initialized) {
            return;
        }

        if (editEngine != null && editEngine.getEncoder() != null) {
            // Applies to the object from getEncoder(), the same accessor that startEncode and
            // stopEncode use.
            editEngine.getEncoder().setHWDecode(value);
        }
    }
}
