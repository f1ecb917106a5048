/*
 * Runs a live camera effects session. Camera frames arrive on a camera handler thread and are
 * copied into a two-slot frame buffer. A detect handler thread takes the newest frame, runs face
 * and hand detection, and passes the bytes, metadata and last detection JSON to the render module.
 * A GLSurfaceView renderer paces drawing to about 30 frames per second, wakes the detect thread
 * and draws once frames have arrived. Settings travel as JSON command strings routed by prefix to
 * the camera, render or capture module, and render-side calls are queued on the GL thread while
 * the caller waits up to 600 ms on the render module's monitor. Call order is initLibrary, open,
 * setRenderView and startPreview; close stops capture, effect, preview and threads and releases
 * the modules.
 */
package com.iqiyi.videoar.video_ar_sdk;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import androidx.core.content.PermissionChecker;

import com.iqiyi.iig.shai.detect.DetectionFeature;
import com.iqiyi.iig.shai.detect.DetectionManager;
import com.iqiyi.iig.shai.detect.DetectionMode;
import com.iqiyi.iig.shai.detect.DetectionUtil;
import com.iqiyi.iig.shai.detect.IDetectionCallBack;
import com.iqiyi.iig.shai.detect.bean.DetectionConfig;
import com.iqiyi.videoar.video_ar_sdk.gles.EglCore;
import com.iqiyi.videoar.video_ar_sdk.gles.EglSurface;
import com.iqiyi.videoar.video_ar_sdk.gles.GlUtil;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ARSession {

    private final String tag = ARSession.class.getSimpleName();
    /**
     * Process-wide flag set only by initLibrary; openSession refuses to run and isOpen reports
     * false while it is false, for every session instance.
     */
    private static boolean libraryLoaded = false;
    /**
     * 支持的预览分辨率
     */
    public enum PreviewPresets {
        PreviewPreset_1920x1080, // 1080P The camera preview with this resolution uses the 16:9 aspect
        PreviewPreset_1280x960, // -  The camera preview with this resolution uses the 4:3 aspect
        PreviewPreset_1280x720, // 720P The camera preview with this resolution uses the 16:9 aspect
        PreviewPreset_960x540, // 540P The camera preview with this resolution uses the 16:9 aspect
        PreviewPreset_720x540, // -  The camera preview with this resolution uses the 4:3 aspect
        PreviewPreset_720x480, // 480P The camera preview with this resolution uses the 3:2 aspect
        PreviewPreset_640x480, // -  The camera preview with this resolution uses the 4:3 aspect
        PreviewPreset_3840x2160, // 超清 The camera preview with this resolution uses the 16:9 aspect
    }

    /**
     * 对焦模式
     */
    public enum FocusMode {
        /**
         * setCameraFocusMode sends each constant's ordinal as the mode value, so reordering these
         * changes what the camera module receives; only Face switches on the per-frame automatic
         * focus logic in processNextFrame.
         */
        Auto,
        ContinuousAuto,
        Face,
        Fixed
    };

    /**
     * 对焦重试间隔（帧数）
     */
    private static int focusRetryInterval = 20;

    /**
     * FPS，每60帧更新
     */
    private float fps;
    /**
     * A lastFpsTimeMs of zero marks the first updateFpsStats call, which only starts the measuring
     * window; fpsFrameCount counts renderer draws inside the current 60-draw window.
     */
    private long lastFpsTimeMs;
    private int fpsFrameCount;

    /**
     * 各种回调
     */
    public  interface IARCallback {
        /**
         * The return value gates detection in processNextFrame: true runs the detector on the
         * frame, false skips it and renders the frame with an empty detection string.
         */
        public boolean OnGotFrame(byte[] buffer, String metadata);
        /**
         * Receives JSON event strings from face tracking, capture, camera and render module
         * listeners, such as face_count_changes, capture_started or preview_error.
         */
        public void OnStats(String stats);
    }

    /**
     * openSession replaces this with a callback that accepts every frame and drops stats, so a
     * callback passed to SetCallback before open is overwritten; set it after open.
     */
    private IARCallback arCallback;
    /**
     * The caller's own detection callback, registered directly on detectionManager and swapped or
     * removed by SetDetectCallback and close.
     */
    private IDetectionCallBack detectCallback;

    /**
     * 人脸位置，会根据检测结果更新
     */
    private PointF facePosition = new PointF(-1f, -1f);

    /**
     * Width and height of the frame the last face was measured in, after the 90/270 swap;
     * processNextFrame multiplies facePosition by it to get a focus point in pixels. Stays at -1
     * until a face is seen.
     */
    private PointF detectFrameSize = new PointF(-1f, -1f);

    /**
     * Created in openSession, registered on detectionManager after a successful attach in
     * startPreview and unregistered in stopCameraPreview, so face tracking state changes only
     * while a preview runs.
     */
    private IDetectionCallBack internalDetectCallback = null;
    /**
     * Counts and face ID from the previous detection result; events fire only when a new result
     * differs. startPreview resets them to 0, 0 and -1 after each successful attach.
     */
    private int lastFaceCount = 0;
    private int lastHandCount = 0;
    private int lastFaceId = -1;

    /**
     * 内部模块
     */
    DetectionManager detectionManager = new DetectionManager();
    /**
     * Copy of the caller's feature set from setDetectFeature; null means only the features
     * applyDetectFeatures adds on its own.
     */
    Set<DetectionFeature> detectionFeatures = null;
    /**
     * Parsed as a JSON object by applyDetectFeatures; a null or empty value is replaced by "{}"
     * there before parsing.
     */
    private String detectJson = "{}";
    /**
     * Sticker action ID from the last effect or layer reply; zero means no action-driven features
     * are added.
     */
    long actionId = 0;
    /**
     * Feature names from the "additional_feature" array of the last effect or layer reply; cleared
     * on every effect change and whenever a reply lacks the key.
     */
    ArrayList<String> additionalFeatures = new ArrayList<String>();
    /**
     * Latest non-empty detection JSON, handed with every frame to the render module; set to an
     * empty string when the app callback rejects a frame.
     */
    private String lastDetectResult = "{}";

    /**
     * Guards preview start and stop, the camera and render frame counters and the fps values; the
     * camera-thread runnable in startPreview takes it too, so it runs only after the posting call
     * returns.
     */
    private Object lock = new Object();
    private RenderModule renderModule = new RenderModule();
    /**
     * Replaced by switchCameraType; each replacement is initialized and gets a fresh preview
     * through startPreview.
     */
    private ICaptureModule cameraModule = new CameraModule();
    /**
     * 0 for the plain camera module, 1 for the module loaded by class name, and -1 after a module
     * failed to initialize so that any later switch runs again.
     */
    private int cameraType = 0;
    /**
     * Handles "cp_" commands and video recording; close resets it.
     */
    private RecordController captureModule = new RecordController();
    private Context context = null;
    private GLSurfaceView renderView = null;

    /**
     * 目录
     */
    private String rootDirectory = null;
    /**
     * Each directory getter falls back to a subfolder of rootDirectory when its field is null;
     * openSession sends the filter and render resource paths once, so setters must run before open
     * to affect them.
     */
    private String effectDirectory = null;
    private String filterDirectory = null;
    /**
     * Sent to the render module by applyWhitenLutPath from openSession and setWhitenLutPath.
     */
    private String whitenLutPath = "";
    private String modelDirectory = null;
    private String spriteDirectory = null;
    private String renderResourceDirectory = null;
    private String audioFileCachePath = null;
    /**
     * Last path given to startCapture, stored even when the start fails, and named in the
     * capture_error and capture_complete events of stopCapture.
     */
    private String captureFilePath = null;

    /**
     * 内部状态
     */
    private boolean opened = false;
    /**
     * close releases the native detect module and closes detectionManager only while this is true.
     */
    private boolean nativeDetectEnabled = true;
    private int processedFrameCount = 0;
    /**
     * Face is the default, so automatic face and center focus run from the first frame until a
     * caller picks another mode.
     */
    private FocusMode focusMode = FocusMode.Face;
    /**
     * Frames seen in a row with the face near the center; a focus request goes out whenever the
     * count is a multiple of focusRetryInterval.
     */
    private int faceFrameCount = 0;
    /**
     * While true, processNextFrame sends no automatic interest points; startPreview and the
     * release callback clear it.
     */
    private boolean focusLocked = false;
    /**
     * previewing records that a preview was started and not stopped; pausePreview leaves it set so
     * resumePreview knows to restart the camera.
     */
    private boolean previewing = false;
    /**
     * Set by resumePreview when the surface is not ready; onSurfaceChanged consumes it and
     * restarts the preview if previewing is still set.
     */
    private boolean previewPending = false;
    /**
     * While paused is set, onDrawFrame does no work at all, so the detect thread is not woken from
     * the renderer.
     */
    private boolean paused = false;
    /**
     * Becomes true only in the renderer's onSurfaceChanged and false in surfaceDestroyed; drawing
     * and immediate resume both require it.
     */
    private boolean surfaceReady = false;
    /**
     * Only surfaceDestroyed changes state; readiness is restored through the GL renderer, not
     * through surfaceCreated or surfaceChanged.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.info(tag, "surfaceChanged");
        }
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.info(tag, "surfaceCreated");
        }
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.info(tag, "surfaceDestroyed");
            surfaceReady = false;
        }
    };
    /**
     * Overwritten on the camera thread from the chosen preset, which is landscape width first;
     * internalDetectCallback swaps them when the camera reports 90 or 270.
     */
    private int previewWidth = 720;
    private int previewHeight = 1280;
    private PreviewPresets previewPreset = PreviewPresets.PreviewPreset_1280x720;
    /**
     * Frames seen in a row without a usable face; a center focus request goes out whenever the
     * count is a multiple of focusRetryInterval.
     */
    private int centerFocusFrames = 0;
    /**
     * Created lazily by startPreview and quit by close; all interest point and focus commands from
     * processNextFrame are posted to its handler.
     */
    private HandlerThread cameraThread = null;
    private Handler cameraHandler = null;
    /**
     * Created by startDetectThread; its handler runs processNextFrame for each message 1234 while
     * the session is open.
     */
    private HandlerThread detectThread = null;
    private Handler detectHandler = null;

    /**
     * 帧缓存
     */
    private class FrameBuffer {
        /**
         * One slot of the buffer; sequence holds the write count at push time and stays -1 for a
         * slot never written.
         */
        public class Frame {
            ByteBuffer data = null;
            String metadata = "";
            int sequence = -1;
        }

        /**
         * FrameBuffer keeps only the newest camera frame: the writer fills the slot opposite
         * readIndex, and the reader moves to that slot only when its sequence is newer.
         */
        private Object lock = new Object();
        /**
         * Both slots are created lazily on the first push into each.
         */
        Frame[] frames = new Frame[2];
        /**
         * Slot handed to the reader by the last poll; pushes never write into it, so the returned
         * frame stays intact until the next poll.
         */
        int readIndex = 0;
        /**
         * Monotonic sequence source; each push stamps the slot with the current value before
         * incrementing.
         */
        int writeCount = 0;
        /**
         * True until the first push after creation or clear; the renderer skips drawing and sleeps
         * 500 ms while it is true.
         */
        boolean idle = true;

        /**
         * Only marks the buffer idle; slots, sequences and readIndex are left as they are.
         */
        public void clear() {
            synchronized (lock) {
                idle = true;
            }
        }

        /**
         * Copies the caller's bytes so the camera can reuse its buffer; the slot's ByteBuffer is
         * reallocated only when it is smaller than the new frame.
         */
        public void pushFrame(byte[] data, String metadata) {
            synchronized (lock) {
                // Several pushes between two polls all land in this same slot, so only the newest
                // of them is ever read.
                int writeIndex = (readIndex + 1) % 2;
                if(frames[writeIndex] == null) {
                    frames[writeIndex] = new Frame();
                }
                frames[writeIndex].metadata = metadata;
                frames[writeIndex].sequence = writeCount;
                ByteBuffer buffer = frames[writeIndex].data;
                if (buffer == null || buffer.capacity() < data.length) {
                    buffer = ByteBuffer.allocate(data.length);
                    frames[writeIndex].data = buffer;
                }
                // Rewind before put so the copy starts at position 0 of a reused buffer.
                buffer.rewind();
                buffer.put(data);
                writeCount++;
                idle = false;
            }
        }

        /**
         * Returns null when the other slot is empty or not newer. Example: slot 0 holds sequence 4
         * and was read, slot 1 holds 5, so the poll moves to slot 1; the next poll compares 5 with
         * 4 and returns null until a push into slot 0 stamps 6.
         */
        public Frame pollFrame() {
            synchronized (lock) {
                int nextReadIndex = (readIndex + 1) % 2;
                if (frames[nextReadIndex] == null
                        || (frames[readIndex] != null
                        && frames[readIndex].sequence >= frames[nextReadIndex].sequence)) {
                    return null;
                }
                readIndex = nextReadIndex;
                frames[readIndex].data.rewind();
            }
            // Returned outside the lock; this is only sound because the writer targets the other
            // slot.
            return frames[readIndex];
        }
    }

    private FrameBuffer frameBuffer = new FrameBuffer();
    /**
     * 显示模式
     */
    private int displayScaleMode = 2;
    /**
     * 0.5625 is 9/16; this field only backs getClipAspectRatio, while setClipAspectRatio also
     * sends the value to the render module.
     */
    private double clipAspectRatio = 0.5625;
    /**
     * Zip path of the effect applied by the last successful synchronous change; startPreview
     * reapplies it after each attach and close disables it.
     */
    private String effectContent = null;
    private boolean capturing = false;

    /**
     * Plain width and height pair used both for preview presets and for the cached screen size.
     */
    private class PreviewSize {
        public int width = 0;
        public int height = 0;

        public PreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    };

    /**
     * Maps a preset to width then height; 1280x720 is also the result for any unmatched constant.
     * The switch throws NullPointerException for a null preset.
     */
    private PreviewSize toPreviewSize(PreviewPresets presets) {
        switch(presets) {
            case PreviewPreset_1280x960:
                return new PreviewSize(1280, 960);
            case PreviewPreset_1920x1080:
                return new PreviewSize(1920, 1080);
            case PreviewPreset_640x480:
                return new PreviewSize(640, 480);
            case PreviewPreset_960x540:
                return new PreviewSize(960, 540);
            case PreviewPreset_720x480:
                return new PreviewSize(720, 480);
            case PreviewPreset_720x540:
                return new PreviewSize(720, 540);
            case PreviewPreset_3840x2160:
                return new PreviewSize(3840, 2160);
            case PreviewPreset_1280x720:
            default:
                return new PreviewSize(1280, 720);
        }
    }

    /**
     * Cached after the first lookup that had a context, and kept even after close clears the
     * context.
     */
    private PreviewSize screenSize = null;
    /**
     * Returns null while no context has been set and nothing is cached; the focus code multiplies
     * its width and height directly.
     */
    private PreviewSize getScreenSize() {
        if (screenSize != null) {
            return screenSize;
        }

        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            screenSize = new PreviewSize(width, height);
        }

        return screenSize;
    }

    /**
     * 帧率统计
     */
    private int cameraFrameCount = 0;
    /**
     * Incremented once per processed frame on the detect thread, so getDetectFPS measures
     * detection passes, not draws.
     */
    private int renderFrameCount = 0;
    private float cameraFps = 0.0f;
    private float detectFps = 0.0f;

    /**
     * 渲染窗体的物理分辨率
     */
    private int videoWidth = 0;
    /**
     * Set by initializeGl from the render view's size in onSurfaceCreated.
     */
    private int videoHeight = 0;

    /**
     * Called from openSession only when the config carries features, and released by close under
     * the detectionManager lock.
     */
    private native boolean initNativeDetectModule(Context context, String modelDir);
    private native boolean releaseNativeDetectModule();
    /**
     * Native methods need initLibrary to have loaded the libraries; otherwise the call throws
     * UnsatisfiedLinkError.
     */
    private native void nativeSetLogLevel(int level);

    /**
     * Runs on the GL thread: directly from initializeGl, and through queueEvent from close.
     */
    private void uninitializeGl() {
        Logger.info(tag, "uninitializeGl call");
        JSONObject params = new JSONObject();
        String retvalue = dispatchCommand("rm_uninitialize_gl", params.toString());
        Logger.info(tag, "uninitializeGl with retvalue : " + retvalue);
    }

    /**
     * Uninitializes first so every surface creation starts from a torn-down render state, then
     * records the view size returned by getVideoWidth and getVideoHeight.
     */
    private String initializeGl(int w, int h) {
        uninitializeGl();

        Logger.info(tag, "initializeGl call w " + w +" h " + h);
        JSONObject params = new JSONObject();
        try {
            params.put("w", w);
            params.put("h", h);
        } catch(Exception e) {
            e.printStackTrace();
        }
        String retvalue = dispatchCommand("rm_initialize_gl", params.toString());
        Logger.info(tag, "initializeGl with retvalue : " + retvalue);
        videoWidth = w;
        videoHeight = h;
        return retvalue;
    }

    private String setFilterFileDirectory(String directory) {
        JSONObject params = new JSONObject();
        try {
            params.put("filter_file_directory", directory);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retvalue = dispatchCommand("rm_set_filter_file_directory", params.toString());
        Logger.info(tag, "setFilterFileDirectory with retvalue :" + retvalue);
        return retvalue;
    }

    /**
     * Routes by case-sensitive prefix: "cm_" to the camera module, "rm_" to the render module,
     * "cp_" to the capture module; "dt_change_detect_action" is matched ignoring case and feeds
     * params to handleDetectChangeResult. Anything else, or a null module, yields "{}". Example:
     * "rm_set_filter" goes to renderModule. A null cmd throws at startsWith.
     */
    private String dispatchCommand(String cmd, String params) {
        if (cmd.startsWith("cm_") && cameraModule != null) {
            return cameraModule.handleCommand(cmd, params);
        } else if (cmd.startsWith("rm_") && renderModule != null) {
            return renderModule.handleCommand(cmd, params);
        } else if (cmd.startsWith("cp_") && captureModule != null) {
            return captureModule.handleCommand(cmd, params);
        } else if (cmd.equalsIgnoreCase("dt_change_detect_action")) {
            boolean[] result = new boolean[1];
            result[0] = false;
            // The success flag is discarded here; only the feature updates matter for this route.
            handleDetectChangeResult(params, result);
            return "{}";
        } else {
            return "{}";
        }
    }

    /**
     * Unregisters face tracking first, then drops the frame callback so no new frames reach the
     * buffer, then stops the camera.
     */
    private void stopCameraPreview() {
        detectionManager.unregisterCallback(internalDetectCallback);
        cameraModule.setFrameCallback(null);
        cameraModule.stop();
    }

    /**
     * quit discards queued messages; clearing the field lets startDetectThread build a new thread
     * on the next open.
     */
    private void stopDetectThread() {
        if (detectThread != null) {
            detectThread.quit();
        }
        detectThread = null;
    }

    /**
     * Each new camera texture frame asks both the render module and the view to draw.
     */
    private void setFrameListener(SurfaceTexture texture) {
        texture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture texture) {
                if(renderModule != null) {
                    renderModule.requestRender();
                }
                if (renderView != null) {
                    renderView.requestRender();
                }
            }
        });
    }

    /**
     * Reads an effect reply. retValue[0] becomes true when "result" is 1 and is otherwise left as
     * the caller set it. Example: with actionId 7 and reply {"result":1}, retValue turns true,
     * actionId drops to 0, and the drop counts as a change, so applyDetectFeatures runs. With
     * actionId 0 and reply {}, nothing is reapplied.
     */
    private void handleDetectChangeResult(String result, boolean[] retValue) {
        try {
            JSONObject json = new JSONObject(result);
            if(json.has("result")) {
                if(json.getInt("result") == 1) {
                    retValue[0] = true;
                }
            }

            boolean bDetectCategoryChanged = false;
            if(json.has("sticker_action")) {
                actionId = json.optLong("sticker_action", 0);
                bDetectCategoryChanged = true;
            } else {
                // A reply without sticker_action counts as a change only when an action was active
                // before.
                bDetectCategoryChanged = actionId != 0;
                actionId = 0;
            }
            if(json.has("additional_feature")) {
                JSONArray arr = json.optJSONArray("additional_feature");
                additionalFeatures.clear();
                for(int i = 0; i < arr.length(); i++) {
                    String value = arr.optString(i);
                    if(value != null) {
                        additionalFeatures.add(value);
                    }
                }
                // A reply that carries the array always triggers a reapply, even when the list is
                // unchanged.
                bDetectCategoryChanged = true;
            } else {
                additionalFeatures.clear();
            }
            if(bDetectCategoryChanged) {
                applyDetectFeatures();
                Logger.info(tag, "dt_change_detect_action with ret value : " + result);
            }
        } catch (Exception e) {
            // Any parse error leaves retValue and any fields not yet updated as they were.
            e.printStackTrace();
        }
    }

    /*
    * 切换摄像头类型，arType = 0 普通相机 1 AR相机
    * 类型未变、切换到普通相机或成功加载AR相机时返回 TRUE，否则返回 FALSE
    * */
    private boolean switchCameraType(int arType) {
        // arType is rewritten to 0 when the named class cannot be loaded, so the requested value
        // is kept for the return statement.
        final int requestedType = arType;
        /*
        * 相同直接返回
        * */
        if (arType == cameraType) {
            return true;
        }

        /*
        * 切换过程，需要停止之前的摄像头模块，然后再重新启动摄像头模块，再进行Attach操作
        * */
        stopPreview();
        // The old module is released before the new one is built; clear marks the frame buffer
        // idle so the renderer stops drawing until the new camera delivers frames.
        cameraModule.release();
        cameraModule = null;
        frameBuffer.clear();

        boolean bUseDetectModule = false;

        if (arType == 0) {
            /*
            * 普通相机
            * */
            cameraModule = new CameraModule();
        }
        else if (arType == 1) {
            /*
            * AR相机，需要使用Wikitude相机
            * */
            cameraModule = null;
            try {
                Logger.info(tag, "Try to find and load WikitudeModule");
                // Loading by name lets the SDK run without that class; any Throwable, including a
                // missing class, a failing constructor or a failed cast to ICaptureModule, leaves
                // cameraModule null and triggers the plain-camera fallback below.
                Class cls = Class.forName("com.iqiyi.videoar.video_ar_sdk.WikitudeModule");
                Object clsObj = cls.getConstructor().newInstance();

                bUseDetectModule = true;

                cameraModule = (ICaptureModule) clsObj;
                Logger.info(tag, "WikitudeModule: " + clsObj);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            if (cameraModule == null) {
                Logger.info(tag, "WikitudeModule load failed!");
                bUseDetectModule = false;
                cameraModule = new CameraModule();
                arType = 0;
            }
        }

        // On failure cameraType is set to -1, which matches no type, so the next switch to any
        // type runs again. The preview is not restarted.
        if (cameraModule.initialize(this.context) == false) {
            cameraType = -1;
            return false;
        }

        // Restarts with the stored preset; startPreview returns false and does nothing unless the
        // session is open.
        startPreview(previewPreset);

        cameraType = arType;

        // True when the plain camera was requested, or when the module loaded by name is in use.
        return requestedType == 0 || bUseDetectModule;
    }

    /**
     * Requires initLibrary to have succeeded. Sets up the default root, the modules, optional
     * detection, the render directories and both callbacks; the session counts as open only when
     * the camera, render and capture checks all passed.
     */
    private boolean openSession(Context context, DetectionConfig config) {
        if(libraryLoaded == false) {
            Log.e(tag, "Library not load! Call initLibrary first!");
            return false;
        }

        this.context = context;
        if(rootDirectory == null) {
            // Default root is a "qyar" folder under the app's external files directory;
            // setRootDirectoryPath before open overrides it.
            rootDirectory = this.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "qyar";
        }

        // The && chain stops at the first failure, so a camera that fails to initialize skips the
        // render attach and the capture support check.
        boolean settingOK = cameraModule.initialize(context) &&
                renderModule.attachContext(context) &&
                captureModule.isSupported();

        // Detection is set up only when a config with features is given; the model directory comes
        // from getModelDirectoryPath, so setModelDirectoryPath must precede open.
        if(config != null && config.mFeatures != null) {
            detectionManager.initLibrary(config.mLibraryJson);
            detectionManager.Open(context);
            detectionManager.setDetectionMode(config.mDetectionMode);
            detectionManager.setModelDir(getModelDirectoryPath());
            detectionManager.setDetectionFeatures(config.mFeatures);
            detectionManager.enable(true);
            initNativeDetectModule(context, getModelDirectoryPath());
        }
        // These three send the paths once; later directory setters do not resend them, except
        // setWhitenLutPath.
        setFilterFileDirectory(getFilterDirectoryPath());
        applyWhitenLutPath(getWhitenLutPath());
        applyRenderResourceDirectory(getRenderResourceDirectoryPath());

        arCallback = new IARCallback() {
            @Override
            public boolean OnGotFrame(byte[] buffer, String metadata) {
                return true;
            }

            @Override
            public void OnStats(String stats) {
            }
        };

        // Turns the first face's rect center into fractions of the frame and emits events when
        // face count, hand count or a new face's gender appear. Example: preview 1280x720 with
        // getFrameCount 90 gives a 720x1280 frame; rect l=200, r=520, t=400, b=880 gives a center
        // of (360, 640) and facePosition (0.5, 0.5).
        internalDetectCallback = new IDetectionCallBack() {
            @Override
            public boolean OnDetect(String result) {
                int frameType = cameraModule.getFrameCount();
                int detectWidth = previewWidth;
                int detectHeight = previewHeight;
                // For 90 or 270 the frame is measured with width and height exchanged.
                if (frameType == 90 || frameType == 270) {
                    detectWidth = previewHeight;
                    detectHeight = previewWidth;
                }

                if (TextUtils.isEmpty(result) == false) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if (json.has("faces")) {
                            JSONArray faces = json.getJSONArray("faces");
                            if(faces.length() > 0) {
                                // update current face
                                JSONObject firstFace = faces.getJSONObject(0);
                                // Throws when score is missing or not numeric, which skips the
                                // rest of this result's events; lastDetectResult is still updated
                                // below.
                                firstFace.getDouble("score");
                                int faceId = firstFace.getInt("ID");
                                JSONObject faceRect = firstFace.getJSONObject("rect");
                                int fl = faceRect.getInt("l");
                                int fr = faceRect.getInt("r");
                                int ft = faceRect.getInt("t");
                                int fb = faceRect.getInt("b");

                                facePosition.x = (fl + fr) / 2.0f / detectWidth;
                                facePosition.y = (ft + fb) / 2.0f / detectHeight;
                                detectFrameSize.x = detectWidth;
                                detectFrameSize.y = detectHeight;

                                // Gender is reported once per new face ID and only when age is
                                // positive; lastFaceId moves to this ID whenever gender is
                                // present, so the same ID is not examined again.
                                if (firstFace.has("attribute") && faceId != lastFaceId) {
                                    if (firstFace.getJSONObject("attribute").has("gender")) {
                                        int gender = firstFace.getJSONObject("attribute").getInt("gender");
                                        double age = firstFace.getJSONObject("attribute").getDouble("age");
                                        if (arCallback != null && age > 0) {
                                            arCallback.OnStats("{\"detect_event\":\"gender_changes\",\"gender\":[" + gender + "],\"id\":[" + faceId + "]}");
                                        }
                                        lastFaceId = faceId;
                                    }
                                }
                            }
                            // Counts are compared only when the key is present, so a result
                            // without "faces" leaves lastFaceCount unchanged.
                            int currentFaceCount = faces.length();
                            if (currentFaceCount != lastFaceCount) {
                                if (arCallback != null) {
                                    arCallback.OnStats("{\"detect_event\":\"face_count_changes\",\"last_face_count\":" + lastFaceCount + ",\"current_face_count\":" + currentFaceCount + "}");
                                }
                            }
                            lastFaceCount = currentFaceCount;
                        }

                        if (json.has("hands")) {
                            int currenthHandCount = json.getJSONArray("hands").length();
                            if (currenthHandCount != lastHandCount) {
                                if (arCallback != null) {
                                    arCallback.OnStats("{\"detect_event\":\"hand_count_changes\",\"last_hand_count\":" + lastHandCount + ",\"current_hand_count\":" + currenthHandCount + "}");
                                }
                            }
                            lastHandCount = currenthHandCount;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Any non-empty result is stored even when parsing failed; null or empty
                    // results return false and keep the previous one.
                    lastDetectResult = result;
                    return true;
                }
                return false;
            }
        };

        // startDetectThread returns true in every path, so the outcome rests on settingOK; on
        // failure the callbacks and detection setup stay in place but opened is false.
        boolean ret = startDetectThread() && settingOK;
        if (ret) {
            opened = true;
        } else {
            opened = false;
        }

        // Sent again after opened is set, when a path has been given, because
        // setAudioFileCachePath only forwards the path while isOpen() is true.
        if (audioFileCachePath != null) {
            setAudioFileCachePath(audioFileCachePath);
        }

        Logger.info(tag, "AR Session open ret value is " + ret);
        return ret;
    }

    /**
     * Swaps the sticker on the GL thread: disables the current one, loads the new zip, switches
     * camera type if the reply names one, then updates detection features or falls back to the
     * plain camera. With bSync the caller waits up to 600 ms and records effectContent; without
     * it, it returns true at once.
     */
    private boolean changeEffect(String zipPath, boolean bSync) {
        if (this.renderView == null) {
            return false;
        }

        final String targetEffectPath = zipPath;
        final boolean[] ret = new boolean[1];
        // ret starts true, so a result read after the wait reports success unless the GL task has
        // already set it false.
        ret[0] = true;

        this.renderView.queueEvent(new Runnable() {
            @Override
            public void run() {

                if (effectContent != null) {
                    JSONObject disableParams = new JSONObject();
                    dispatchCommand("rm_disable_sticker", disableParams.toString());
                }

                additionalFeatures.clear();
                JSONObject json = new JSONObject();
                try {
                    json.put("zip_path", targetEffectPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String retvalue = dispatchCommand("rm_change_sticker", json.toString());
                Logger.info(tag, "rm_change_sticker with ret value : " + retvalue);

                try {
                    JSONObject arInfoJson = new JSONObject(retvalue);
                    if (arInfoJson.has("arcamera") == true) {
                        int arType = arInfoJson.getInt("arcamera");
                        ret[0] = switchCameraType(arType);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                if (ret[0] == true) {
                    // ret[0] is already true here, so handleDetectChangeResult only updates the
                    // detection features.
                    handleDetectChangeResult(retvalue, ret);
                } else {
                    JSONObject disableParams = new JSONObject();
                    dispatchCommand("rm_disable_sticker", disableParams.toString());
                    /*
                    * 切换到普通的相机
                    * */
                    switchCameraType(0);
                }

                // Every GL task in this class notifies the same renderModule monitor, so a waiter
                // wakes when any of them finishes or after 600 ms.
                synchronized (renderModule) {
                    renderModule.notifyAll();
                }
            }
        });

        if (bSync) {
            synchronized (renderModule) {
                try {
                    renderModule.wait(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // effectContent is updated only on the synchronous path, so startPreview's restore
            // call leaves it alone.
            effectContent = ret[0] ? targetEffectPath : null;
        }
        detectionManager.getFeature();
        Logger.info(tag, "changeEffectContent with ret value : " + ret[0]);

        return ret[0];
    }

    /**
     * Sends the path stored in whitenLutPath as lut_path and returns the render module's reply.
     */
    private String applyWhitenLutPath(String path) {
        JSONObject json = new JSONObject();
        try {
            json.put("lut_path", whitenLutPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retvalue = dispatchCommand("rm_set_whiten_lut_path", json.toString());
        Logger.info(tag, "rm_set_whiten_lut_path with retvalue :" + retvalue);
        return retvalue;
    }

    /**
     * Runs on the detect thread for each message 1234: takes the newest frame, optionally detects,
     * hands the frame to the render module and drives automatic focus. Returns false when no newer
     * frame is waiting, or the detector's result.
     */
    private boolean processNextFrame() {
        FrameBuffer.Frame frame = frameBuffer.pollFrame();
        if (frame == null) {
            return false;
        }

        processedFrameCount += 1;
        // Reset so the focus logic below sees only faces found in this frame; -1 falls into the
        // no-face branch.
        facePosition.x = -1.0f;
        facePosition.y = -1.0f;

        // get next frame and detect
        byte[] bytes = frame.data.array();
        String metadata = frame.metadata;
        boolean retValue = false;

        // Detection runs when there is no app callback or when it accepts the frame.
        if((arCallback != null && arCallback.OnGotFrame(bytes, metadata)) || arCallback == null) {
            // detect
            synchronized (detectionManager) {
                // Held while detecting so close cannot release the detector mid-call.
                retValue = detectionManager.Detect(bytes, metadata);
            }
        } else {
            lastDetectResult = "";
        }

        // render
        renderModule.onCameraFrame(bytes, metadata, lastDetectResult);
        if (renderView != null) {
            renderView.requestRender();
        }

        synchronized (lock) {
            this.renderFrameCount += 1;
        }

        // automatic focus
        if (focusMode == FocusMode.Face) {
            if (facePosition.x > 0.1 && facePosition.x < 0.9 && facePosition.y > 0.1 && facePosition.y < 0.9) {
                // Example: facePosition (0.5, 0.4) in a 720x1280 frame sends x 360 and y 512 with
                // width 720 and height 1280.
                if(!focusLocked && (faceFrameCount % focusRetryInterval) == 0) {
                    // The count restarts at 0 and becomes 1 below, which makes the continuous-auto
                    // command follow this request.
                    faceFrameCount = 0;
                    final float faceX = detectFrameSize.x * facePosition.x;
                    final float faceY = detectFrameSize.y * facePosition.y;

                    JSONObject json = new JSONObject();
                    try {
                        json.put("x", (int)faceX);
                        json.put("y", (int)faceY);
                        json.put("width", detectFrameSize.x);
                        json.put("height", detectFrameSize.y);
                        json.put("exposure", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final String params = json.toString();
                    cameraHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dispatchCommand("cm_set_interest_point", params);
                        }
                    });
                }
                faceFrameCount += 1;
                centerFocusFrames = 0;
            } else if (facePosition.x > 0 && facePosition.x < 1 && facePosition.y > 0 && facePosition.y < 1) {
                // stay same, do nothing
                centerFocusFrames = 0;
            } else {
                faceFrameCount = 0;
                if (!focusLocked && (centerFocusFrames % focusRetryInterval) == 0) {
                    // center focus
                    PreviewSize screenSize = getScreenSize();
                    final float centerX = screenSize.width * 0.5f;
                    final float cetnerY = screenSize.height * 0.5f;
                    JSONObject centerPoint = new JSONObject();
                    try {
                        centerPoint.put("x", (int)centerX);
                        centerPoint.put("y", (int)cetnerY);
                        centerPoint.put("width", screenSize.width);
                        centerPoint.put("height", screenSize.height);
                        centerPoint.put("exposure", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final String params = centerPoint.toString();
                    cameraHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dispatchCommand("cm_set_interest_point", params);
                        }
                    });
                    centerFocusFrames = 0;
                }
                centerFocusFrames += 1;
            }

            // Either counter equals 1 right after a focus request or on the first frame in a zone,
            // so cm_active_continuous_auto is posted behind the interest point on the camera
            // thread.
            if (faceFrameCount == 1 || centerFocusFrames == 1) {
                focusLocked = false;
                cameraHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject json = new JSONObject();
                        dispatchCommand("cm_active_continuous_auto", json.toString());
                    }
                });
            }
        }

        return retValue;
    }

    /**
     * Returns at once if a thread exists. Both senders post 1234 only when none is queued, so at
     * most one processing request waits, and it is ignored while the session is not open.
     */
    private boolean startDetectThread() {
        if (detectThread != null) {
            return true;
        }

        detectThread = new HandlerThread("DetectThread");
        detectThread.start();
        detectHandler = new Handler(detectThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == 1234 && opened) {
                    processNextFrame();
                }
            }
        };

        return true;
    }

    private String applyRenderResourceDirectory(String path) {
        JSONObject json = new JSONObject();
        try {
            json.put("render_resource_directory", path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retvalue = dispatchCommand("rm_set_render_resource_directory", json.toString());
        Logger.info(tag, "setRenderResourceDirectory " + path + " with retvalue :" + retvalue);
        return retvalue;
    }

    /**
     * Reads the camera module's values into locals named for orientations. The rotation passed on
     * is (sensor_ort + display_ort) % 360, and width and height are swapped when (cam_orientation
     * + display_ort) % 180 is non-zero. Example: size 1280x720, cam_orientation 90, display_ort 0
     * gives 90, so setCameraInfo receives 720, 1280; orpos 0 passes true.
     */
    private void updateCameraOrientation() {
        ICaptureModule.Size2 size = cameraModule.getSize();
        int cam_orientation = cameraModule.getStatus();
        int cam_display_ort = cameraModule.getFrameCount();
        int display_ort = cameraModule.getWidth();
        int sensor_ort = cameraModule.getRotation2();
        int orpos = cameraModule.getHeight();
        Logger.info(tag, "camera info " + size.width + "x" + size.height + " , camera_ort " + cam_orientation + ", camera_display_ort " + cam_display_ort + ", sensor_ort " + sensor_ort + ", display_ort " + display_ort + ", pos " + orpos);

        int sensor_display_ort = (sensor_ort + display_ort) % 360;
        int camera_display_ort = (cam_orientation + display_ort) % 180;
        if (camera_display_ort != 0) {
            renderModule.setCameraInfo(size.height, size.width, sensor_display_ort, orpos == 0 ? true : false, cam_display_ort);
        } else {
            renderModule.setCameraInfo(size.width, size.height, sensor_display_ort, orpos == 0 ? true : false, cam_display_ort);
        }
    }

    /**
     * Builds the effective set from a copy of the caller's features, the action's features and the
     * face base feature, then hands it with additionalFeatures and detectJson to the detector.
     * Returns false when detectJson does not parse; the detector is enabled either way.
     */
    private boolean applyDetectFeatures() {
        Set<DetectionFeature> features = (detectionFeatures == null)?
            new HashSet<DetectionFeature>() :
            new HashSet<DetectionFeature>(detectionFeatures);

        if (actionId != 0) {
            features.addAll(DetectionUtil.getFeatureFromActionId(actionId));
        }

        // The face base feature is added every time, even when the caller's set is empty.
        features.add(DetectionFeature.QYAR_HUMAN_FACE_BASE);
        Logger.debug(tag, "_setDetectionFeatures " + features);

        boolean ret = false;

        try {
            if(detectJson == null || detectJson.isEmpty()) {
                detectJson = "{}";
            }
            JSONObject json = new JSONObject(detectJson);
            ret = detectionManager.setDetectionFeatures(features, additionalFeatures, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        detectionManager.enable(true);
        Logger.debug(tag, "_setDetectionFeatures " + features + " end ");
        return ret;
    }

    /**
     * Draws only while open, telling the render module which camera type is active.
     */
    private void renderFrame() {
        if (opened) {
            renderModule.renderFrame(false, cameraType);
        }
    }


    /**
     * Called once per active draw on the GL thread. The first call only starts the clock; after 60
     * more draws it computes rates over the elapsed time. Example: 60 draws and 50 camera frames
     * in 2000 ms give fps 30 and cameraFps 25.
     */
    private void updateFpsStats() {
        if(lastFpsTimeMs == 0) {
            lastFpsTimeMs = SystemClock.elapsedRealtime();
            fpsFrameCount = 0;
            cameraFrameCount = 0;
            renderFrameCount = 0;
        } else if(++fpsFrameCount == 60) {
            long now = SystemClock.elapsedRealtime();
            long duration = now - lastFpsTimeMs;

            synchronized(lock) {
                fps = 1000.0f / 1.0f * 60 / duration;
                cameraFps = 1000.0f / 1.0f * cameraFrameCount / duration;
                detectFps =  1000.0f / 1.0f * renderFrameCount / duration;
            }
            lastFpsTimeMs = now;

            fpsFrameCount = 0;
            synchronized(lock) {
                cameraFrameCount = 0;
                renderFrameCount = 0;
            }
        }
    }

    /**
     * 接口
     */
    public static String getARSDKVersion() {
        return "1.0.36.221";
    }

    /**
     * Requires a kernel version of at least 3.10: "3.4.0" fails because 4 < 10, "4.14.117-perf"
     * passes. A version that cannot be parsed throws into the catch below, which only logs, so
     * loading continues.
     */
    public static boolean initLibrary(String libraryJson) {
        Log.i("ARSession", "ARSession " + getARSDKVersion() + " initLibrary: " + libraryJson);

        // check os version
        try {
            String vs = System.getProperty("os.version");
            if(vs != null) {
                Log.d("ARSession", "OS Version: " + vs);
                TextUtils.SimpleStringSplitter sp = new TextUtils.SimpleStringSplitter('.');
                sp.setString(vs);
                if (sp.hasNext()) {
                    int major = Integer.parseInt(sp.next());
                    if (sp.hasNext()) {
                        int minor = Integer.parseInt(sp.next());
                        if (major > 3 || (major == 3 && minor >= 10)) {
                            Log.i("ARSession", "OS Version is OK for SmileAR, ver: " + major + "." + minor);
                        } else {
                            Log.e("ARSession", "OS Version is too low for SmileAR, ver: " + major + "." + minor);
                            return false;
                        }
                    } else {
                        throw new Exception("Invalid os version format " + vs);
                    }
                } else {
                    throw new Exception("Invalid os version format " + vs);
                }
            } else {
                Log.e("ARSession", "Can't get os version");
            }
        } catch(Throwable t) {
            t.printStackTrace();
        }

        // With no JSON, the two default libraries are loaded from the app's library path by name.
        if(libraryJson == null || libraryJson.isEmpty()) {
            try {
                // use default
                System.loadLibrary("videoar_render");
                System.loadLibrary("video_ar_sdk");
                libraryLoaded = true;
                Log.i("ARSession", "initLibrary succeed with loadLibrary");
                return true;
            } catch(Throwable t) {
                t.printStackTrace();
                libraryLoaded = false;
                return false;
            }
        }

        try {
            JSONObject json = new JSONObject(libraryJson);
            JSONArray files = json.getJSONArray("files");
            // Each entry needs a path, since the physics test reads it before the has checks; a
            // missing path throws and marks the load failed. Entries whose path contains "physics"
            // are skipped below Lollipop.
            for(int i = 0; i < files.length(); ++i) {
                JSONObject file = files.getJSONObject(i);
                if(file.getString("path").contains("physics") && Build.VERSION_CODES.LOLLIPOP > android.os.Build.VERSION.SDK_INT) {
                    Log.e("ARSession", "Can't load physics, current sdk version: " + android.os.Build.VERSION.SDK_INT);
                } else {
                    if (file.has("path") && file.has("name")) {
                        Log.i("ARSession", "Try load " + file.getString("name") + ": " + file.getString("path"));
                    }
                    if (file.has("path")) {
                        System.load(file.getString("path"));
                    }
                }
            }
            libraryLoaded = true;
            Log.i("ARSession", "initLibrary succeed");
        } catch(Throwable t) {
            t.printStackTrace();
            libraryLoaded = false;
        }
        return libraryLoaded;
    }

    /**
     * Call after open, since openSession installs its own callback.
     */
    public void SetCallback(IARCallback callback) {
        arCallback = callback;
    }

    /**
     * Moves the registration from the old callback to the new one; null only unregisters.
     */
    public void SetDetectCallback(IDetectionCallBack callback) {
        if(detectCallback != null) {
            detectionManager.unregisterCallback(detectCallback);
        }
        if(callback != null) {
            detectionManager.registerCallback(callback);
        }
        detectCallback = callback;
    }

    /**
     * Also leaves Face mode, which stops the automatic focus in processNextFrame.
     */
    public void activeCameraContinuousAuto() {
        JSONObject json = new JSONObject();
        dispatchCommand("cm_active_continuous_auto", json.toString());
        focusMode = FocusMode.ContinuousAuto;
    }

    /**
     * x and y are screen pixels, sent with the screen size; switching to ContinuousAuto keeps
     * automatic face focus from overriding the point.
     */
    public void activeCameraInterestPoint(int x, int y) {
        JSONObject json = new JSONObject();
        try {
            json.put("x", x);
            json.put("y", y);
            PreviewSize screenSize = getScreenSize();
            json.put("width", screenSize.width);
            json.put("height", screenSize.height);
            json.put("exposure", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        focusMode = FocusMode.ContinuousAuto;
        String retvalue = dispatchCommand("cm_set_interest_point", json.toString());
        Logger.info(tag, "activeCameraInterestPont with ret value : " + retvalue);
    }

    /**
     * Loads an effect into a layer on the GL thread and waits up to 600 ms; returns true only when
     * the render module replied with result 1 in time. The reply can also change detection
     * features.
     */
    public boolean addEffectLayer(final int index, String zipPath) {
        if (this.renderView == null || zipPath == null) {
            Logger.error(tag, "addEffectLayer param error :" + index + " " + (zipPath == null ? "N/A" : zipPath));
            return false;
        }

        Logger.info(tag, "addEffectLayer :" + index + " " + zipPath);
        final boolean[] ret = new boolean[1];
        ret[0] = false;
        final String targetEffectPath = zipPath;
        this.renderView.queueEvent(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("index", index);
                    json.put("effect_zip", targetEffectPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String retvalue = renderModule.handleCommand("set_layer_effect", json.toString());
                handleDetectChangeResult(retvalue, ret);
                synchronized (renderModule) {
                    renderModule.notifyAll();
                }
            }
        });
        synchronized (renderModule) {
            try {
                renderModule.wait(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return ret[0];
    }

    /**
     * Blocks the caller up to 600 ms while the GL thread adds the sprite.
     */
    public void addSprite(final int index, final String path) {
        if(renderView == null) {
            return;
        }

        renderView.queueEvent(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("index", index);
                    json.put("path", path);
                } catch(Exception e) {
                    e.printStackTrace();
                }

                renderModule.handleCommand("add_sprite", json.toString());
                synchronized(renderModule) {
                    renderModule.notifyAll();
                }
            }
        });

        synchronized(renderModule) {
            try {
                renderModule.wait(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean changeEffectContent(final String zipPath) {
        Logger.info(tag, "changeEffectContent call: " + zipPath);
        return changeEffect(zipPath, true);
    }

    /**
     * Stops capture, the effect and the preview, quits both threads, releases the camera and
     * detection, then uninitializes GL on the GL thread before pausing the view and dropping it. A
     * reopened session needs setRenderView again.
     */
    public void close() {
        Logger.info(tag, "AR session close call");
        if(capturing) {
            stopCapture();
        }

        if(effectContent != null) {
            disableEffectContent();
        }

        if(previewing == true) {
            stopPreview();
        }

        // cameraHandler still points at the quit thread, but startPreview builds a new thread and
        // handler because this field is null.
        if(cameraThread != null) {
            cameraThread.quit();
            cameraThread = null;
        }

        stopDetectThread();

        cameraModule.release();

        // Taken under the detectionManager lock so a detect call already running on the detect
        // thread finishes first.
        if(nativeDetectEnabled) {
            synchronized (detectionManager) {
                releaseNativeDetectModule();
                detectionManager.Close();
            }
        }
        captureModule.reset();
        context = null;
        opened = false;

        // GL teardown must run on the GL thread, and before onPause; the wait is capped at 600 ms.
        if (renderView != null) {
            this.renderView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(tag, "uninitGL start");
                    uninitializeGl();
                    synchronized (renderModule) {
                        renderModule.notifyAll();
                    }
                    Logger.debug(tag, "uninitGL finished");
                }
            });

            Logger.debug(tag, "uninitGL wait start");
            synchronized (renderModule) {
                try {
                    renderModule.wait(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Logger.debug(tag, "uninitGL wait finished");
            renderView.onPause();
            renderView.getHolder().removeCallback(surfaceCallback);
            renderView = null;
        }

        // Released after the GL teardown was queued and awaited.
        renderModule.release();
        arCallback = null;

        if(internalDetectCallback != null) {
            detectionManager.unregisterCallback(internalDetectCallback);
        }
        internalDetectCallback = null;

        if(detectCallback != null) {
            detectionManager.unregisterCallback(detectCallback);
        }
        detectCallback = null;

        Logger.info(tag, "AR session closed");
    }

    /**
     * Public entry for raw commands; a null cmd is logged and then throws inside dispatchCommand.
     */
    public String command(String cmd, String parameter) {
        if (cmd != null) {
            Logger.debug(tag, "command " + cmd + " : " + ((parameter == null) ? "null" : parameter));
        } else {
            Logger.error(tag, "command called with null string");
        }
        return dispatchCommand(cmd, parameter);
    }

    /**
     * On the GL thread disables the sticker, clears the extra features, reapplies detection and
     * returns to the plain camera; waits up to 600 ms and clears effectContent whatever the
     * outcome.
     */
    public void disableEffectContent() {
        Logger.info(tag, "disableEffectContent call");
        if(this.renderView == null) {
            return;
        }
        final String[] retvalue = new String[1];
        this.renderView.queueEvent(new Runnable() {
            @Override
            public void run() {
                retvalue[0] = dispatchCommand("rm_disable_sticker", "{}");
                additionalFeatures.clear();
                applyDetectFeatures();
                switchCameraType(0);
                Logger.info(tag, "rm_change_sticker with ret value : " + retvalue[0]);
                synchronized (renderModule) {
                    renderModule.notifyAll();
                }
            }
        });

        synchronized (renderModule) {
            try {
                renderModule.wait(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        effectContent = null;
        Logger.info(tag, "disableEffectContent with ret value : " + retvalue[0]);
    }

    /**
     * Rates are read under the same lock updateFpsStats writes them with.
     */
    public float getCameraFPS() {
        synchronized(lock) {
            return cameraFps;
        }
    }

    public FocusMode getCameraFocusMode() {
        return focusMode;
    }

    /**
     * Returns the module's getHeight value, the same value updateCameraOrientation reads as orpos.
     */
    public int getCameraPosition() {
        return  cameraModule.getHeight();
    }

    public boolean getCameraTorch() {
        return cameraModule.isRunning();
    }

    /**
     * JSONObject.put with a null value removes the key, so the command carries an empty object;
     * the level is read from the reply and 0 is returned on any failure.
     */
    public float getCameraZoomLevel() {
        JSONObject json = new JSONObject();
        try {
            json.put("level", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String value = dispatchCommand("cm_set_zoom_level", json.toString());
        float retvalue = 0.0f;
        try {
            JSONObject valueJson = new JSONObject(value);
            retvalue = (float) valueJson.getDouble("level");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retvalue;
    }

    public double getClipAspectRatio() {
        return this.clipAspectRatio;
    }

    /**
     * Asks the render module with the key present and reads the same key from the reply; 0 when
     * the key is absent or the reply does not parse. The other level getters follow this pattern
     * with their own key and command.
     */
    public int getCutFaceLevel() {
        int level = 0;

        JSONObject json = new JSONObject();
        try {
            json.put("cut_face_level", "cut_face_level");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retvalue = dispatchCommand("rm_get_distortion_level", json.toString());
        try {
            json = new JSONObject(retvalue);
            if (json.has("cut_face_level") == true) level = json.getInt("cut_face_level");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return level;
    }

    public float getDetectFPS() {
        synchronized(lock) {
            return detectFps;
        }
    }

    /**
     * Shared with the detect thread; detection and release in this class hold its monitor.
     */
    public DetectionManager getDetectionManager() {
        return detectionManager;
    }

    public int getDisplayScaleMode() {
        return this.displayScaleMode;
    }

    /**
     * Before open, with no root set, the fallback text starts with "null" from string
     * concatenation.
     */
    public String getEffectDirectoryPath() {
        return effectDirectory != null? effectDirectory : getRootDirectoryPath() + File.separator + "effect";
    }

    /**
     * Queued on the GL thread; returns 0 when there is no view, the reply lacks result, or the
     * wait times out.
     */
    public int getEffectLayerIntensity(final int index) {
        if (this.renderView == null) {
            return 0;
        }

        Logger.info(tag, "getEffectLayerIntensity :" + index);
        final int[] intensity = new int[1];
        intensity[0] = 0;
        this.renderView.queueEvent(new Runnable() {
          @Override
          public void run() {
              JSONObject json = new JSONObject();
              try {
                  json.put("index", index);
              } catch (Exception e) {
                  e.printStackTrace();
              }

              String retvalue = renderModule.handleCommand("get_layer_intensity", json.toString());
              try {
                  JSONObject retvalueObj = new JSONObject(retvalue);

                  intensity[0] = retvalueObj.has("result") ?  retvalueObj.getInt("result") : 0;

              } catch (Exception e) {
                  e.printStackTrace();
              }

              synchronized (renderModule) {
                  renderModule.notifyAll();
              }
          }
        });
        synchronized (renderModule) {
            try {
                renderModule.wait(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        int level = intensity[0];
        return level;
    }

    /**
     * Read through rm_get_distortion_level, the same command the cut face, nose, canthus, chin,
     * forehead, mouth and slim face getters use.
     */
    public int getEnlargeEyeLevel() {
        int level = 0;

        JSONObject json = new JSONObject();
        try {
            json.put("enlarge_eye_level", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retvalue = dispatchCommand("rm_get_distortion_level", json.toString());
        try {
            json = new JSONObject(retvalue);
            if (json.has("enlarge_eye_level") == true) level = json.getInt("enlarge_eye_level");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return level;
    }

    /**
     * Read through rm_get_face_detail_level, shared with the eye pouch and nasolabial getters.
     */
    public int getEyeClarityLevel() {
        int level = 0;

        JSONObject json = new JSONObject();
        try {
            json.put("eye_clarity_level", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retvalue = dispatchCommand("rm_get_face_detail_level", json.toString());
        try {
            json = new JSONObject(retvalue);
            if (json.has("eye_clarity_level") == true) level = json.getInt("eye_clarity_level");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return level;
    }


    public float getFPS() {
        synchronized(lock) {
            return fps;
        }
    }

    public String getFilterDirectoryPath() {
        return filterDirectory != null? filterDirectory : getRootDirectoryPath() + File.separator + "filter";
    }

    /**
     * Read through its own rm_get_filter_intensity command.
     */
    public int getFilterIntensity() {
        int level = 0;

        JSONObject json = new JSONObject();
        try {
            json.put("filter_intensity", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retvalue = dispatchCommand("rm_get_filter_intensity", json.toString());
        try {
            json = new JSONObject(retvalue);
            if (json.has("filter_intensity") == true) level = json.getInt("filter_intensity");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return level;
    }

    public int getLengthenNoseLevel() {
        int level = 0;

        JSONObject json = new JSONObject();
        try {
            json.put("lengthen_nose_level", "lengthen_nose_level");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retvalue = dispatchCommand("rm_get_distortion_level", json.toString());
        try {
            json = new JSONObject(retvalue);
            if (json.has("lengthen_nose_level") == true) level = json.getInt("lengthen_nose_level");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return level;
    }

    public String getModelDirectoryPath() {
        return modelDirectory != null? modelDirectory : getRootDirectoryPath() + File.separator + "model";
    }

    public int getNarrowNoseLevel() {
        int level = 0;

        JSONObject json = new JSONObject();
        try {
            json.put("narrow_nose_level", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retvalue = dispatchCommand("rm_get_distortion_level", json.toString());
        try {
            json = new JSONObject(retvalue);
            if (json.has("narrow_nose_level") == true) level = json.getInt("narrow_nose_level");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return level;
    }

    public int getReduceEyePouchLevel() {
        int level = 0;

        JSONObject json = new JSONObject();
        try {
            json.put("reduce_eye_pouch_level", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retvalue = dispatchCommand("rm_get_face_detail_level", json.toString());
        try {
            json = new JSONObject(retvalue);
            if (json.has("reduce_eye_pouch_level") == true) level = json.getInt("reduce_eye_pouch_level");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return level;
    }

    public int getReduceNasolabialFoldsLevel() {
        int level = 0;

        JSONObject json = new JSONObject();
        try {
            json.put("reduce_nasolabial_bolds_level", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retvalue = dispatchCommand("rm_get_face_detail_level", json.toString());
        try {
            json = new JSONObject(retvalue);
            if (json.has("reduce_nasolabial_bolds_level") == true) level = json.getInt("reduce_nasolabial_bolds_level");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return level;
    }


    public String getRenderResourceDirectoryPath() {
        return renderResourceDirectory != null? renderResourceDirectory : getRootDirectoryPath() + File.separator + "render_resource";
    }

    public GLSurfaceView getRenderView() {
        return renderView;
    }

    public String getRootDirectoryPath() {
        return rootDirectory;
    }

    public int getSlantCanthusLevel() {
        int level = 0;

        JSONObject json = new JSONObject();
        try {
            json.put("slant_canthus_level", "slant_canthus_level");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retvalue = dispatchCommand("rm_get_distortion_level", json.toString());
        try {
            json = new JSONObject(retvalue);
            if (json.has("slant_canthus_level") == true) level = json.getInt("slant_canthus_level");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return level;
    }

    public int getSlimFaceLevel() {
        int level = 0;

        JSONObject json = new JSONObject();
        try {
            json.put("slim_face_level", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retvalue = dispatchCommand("rm_get_distortion_level", json.toString());
        try {
            json = new JSONObject(retvalue);
            if (json.has("slim_face_level") == true) level = json.getInt("slim_face_level");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return level;
    }

    public int getSmoothSkinLevel() {
        int level = 0;

        JSONObject json = new JSONObject();
        try {
            json.put("smooth_skin_level", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retvalue = dispatchCommand("rm_get_smooth_skin_level", json.toString());
        try {
            json = new JSONObject(retvalue);
            if (json.has("smooth_skin_level") == true) level = json.getInt("smooth_skin_level");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return level;
    }

    public String getSpriteDirectoryPath() {
        return spriteDirectory != null? spriteDirectory : getRootDirectoryPath() + File.separator + "sprite";
    }

    /**
     * Unlike addSprite, this query runs on the caller's thread without queueing on the GL thread;
     * 0 when the reply lacks frame_count.
     */
    public int getSpriteFrameCount(final int index) {
        final int[] frameCount = new int[1];
        frameCount[0] = 0;

        JSONObject json = new JSONObject();
        try {
            json.put("index", index);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String retvalue = renderModule.handleCommand("get_sprite_frame_count", json.toString());
        try {
            json = new JSONObject(retvalue);
            if (json.has("frame_count")) frameCount[0] = json.getInt("frame_count");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return frameCount[0];
    }

    public int getStretchChinLevel() {
        int level = 0;

        JSONObject json = new JSONObject();
        try {
            json.put("stretch_chin_level", "stretch_chin_level");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retvalue = dispatchCommand("rm_get_distortion_level", json.toString());
        try {
            json = new JSONObject(retvalue);
            if (json.has("stretch_chin_level") == true) level = json.getInt("stretch_chin_level");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return level;
    }

    public int getStretchForeheadLevel() {
        int level = 0;

        JSONObject json = new JSONObject();
        try {
            json.put("stretch_forehead_level", "stretch_forehead_level");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retvalue = dispatchCommand("rm_get_distortion_level", json.toString());
        try {
            json = new JSONObject(retvalue);
            if (json.has("stretch_forehead_level") == true) level = json.getInt("stretch_forehead_level");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return level;
    }

    public int getStretchMouthLevel() {
        int level = 0;

        JSONObject json = new JSONObject();
        try {
            json.put("stretch_mouth_level", "stretch_mouth_level");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retvalue = dispatchCommand("rm_get_distortion_level", json.toString());
        try {
            json = new JSONObject(retvalue);
            if (json.has("stretch_mouth_level") == true) level = json.getInt("stretch_mouth_level");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return level;
    }

    /**
     * Creates a throwaway EGL context with a 1x1 surface only to read the GL_RENDERER string, then
     * releases both.
     */
    public float getSuitableRenderRate() {
        EglCore eglCore = new EglCore();
        EglSurface surface = new EglSurface(eglCore, 1,1);
        surface.makeCurrent();
        float suitableRate = GlUtil.rateForRenderer(GLES20.glGetString(GLES20.GL_RENDERER));
        surface.release();
        eglCore.release();
        return suitableRate;
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public boolean getVideoStabilization() {
        return cameraModule.isEnabled();
    }
    public int getVideoWidth() {
        return this.videoWidth;
    }

    /**
     * Read through rm_get_whiten_level; 0 when the reply lacks whiten_level.
     */
    public int getWhitenLevel() {
        int level = 0;

        JSONObject json = new JSONObject();
        try {
            json.put("whiten_level", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retvalue = dispatchCommand("rm_get_whiten_level", json.toString());
        try {
            json = new JSONObject(retvalue);
            if (json.has("whiten_level") == true) level = json.getInt("whiten_level");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return level;
    }

    public String getWhitenLutPath() {
        return whitenLutPath;
    }

    /**
     * True only when the reply has has_sprite equal to 1; asked on the caller's thread.
     */
    public boolean hasSprite(final int index) {
        final boolean[] retValue = new boolean[1];
        retValue[0] = false;

        JSONObject json = new JSONObject();
        try {
            json.put("index", index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retvalue = renderModule.handleCommand("has_sprite", json.toString());
        try {
            json = new JSONObject(retvalue);
            if(json.has("has_sprite")) retValue[0] = json.getInt("has_sprite") == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retValue[0];
    }

    /**
     * Requires both a successful initLibrary and a successful open.
     */
    public boolean isOpen() {
        return (libraryLoaded && opened);
    }

    public boolean open(Context context, DetectionConfig config) {
        Logger.info(tag, "AR Session open call new" + ", Version: " + getARSDKVersion());
        return openSession(context, config);
    }

    /**
     * Wraps the arguments into a config with VIDEO detection mode.
     */
    @Deprecated
    public boolean open(Context context, Set<DetectionFeature> features, String jsonFilePath) {
        Logger.info(tag, "AR Session open call" + ", Version: " + getARSDKVersion());
        DetectionConfig config = new DetectionConfig();
        config.mFeatures = features;
        config.mLibraryJson = jsonFilePath;
        config.mDetectionMode = DetectionMode.VIDEO;
        return openSession(context, config);
    }

    /**
     * Pauses the view and render module, stops the camera and sets paused so the renderer idles;
     * previewing stays set so resumePreview restarts the camera.
     */
    public void pausePreview() {
        Logger.info(tag, "pausePreview call");
        if (renderView != null) {
            renderView.onPause();
        }
        if (renderModule != null) {
            renderModule.onPause();
        }
        stopCameraPreview();
        previewPending = false;
        paused = true;
    }

    public void playSprite(final int index) {
        JSONObject json = new JSONObject();
        try {
            json.put("index", index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        renderModule.handleCommand("play_sprite", json.toString());
    }

    /**
     * Still-image path: runs detection on the bitmap's raw pixels through a temporary callback,
     * sends the face points to the render module, applies the options in filterMode and renders.
     * Afterwards show points, smooth skin and filter are reset to off, overwriting any live
     * settings. Returns null when not open or detection fails.
     */
    public Bitmap processImage(Bitmap bitmap, String filterMode) {
        if (!opened) {
            return null;
        }
        String[] ret = new String[1];

        IDetectionCallBack callback = new IDetectionCallBack() {
            @Override
            public boolean OnDetect(String result) {
                ret[0] = result;
                return false;
            }
        };
        detectionManager.registerCallback(callback);
        // Sized rowBytes times height so copyPixelsToBuffer fits the bitmap's whole pixel data,
        // row padding included.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
        bitmap.copyPixelsToBuffer(buffer);
        byte[] bytes = buffer.array();
        boolean bValid = detectionManager.Detect(bytes,
                "{\"w\":" + bitmap.getWidth() + ", \"h\":" + bitmap.getHeight()
                        + ", \"orientation\":0, \"sensorX\":0, \"sensorY\":10, "
                        + "\"sensorZ\":0, \"formatType\":1, \"camera_orientation\":0, "
                        + "\"front\":0}"
        );
        detectionManager.unregisterCallback(callback);
        if(bValid) {
            String facePoint = ret[0];
            try {
                JSONObject json = new JSONObject(ret[0]);
                json.put("width", bitmap.getWidth());
                json.put("height", bitmap.getHeight());
                facePoint = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dispatchCommand("rm_update_face_point", facePoint);
            Logger.debug(tag, facePoint);

            try {
                JSONObject json = new JSONObject(filterMode);
                if (json.has("showPoints") && json.getBoolean("showPoints")) {
                    dispatchCommand("rm_enable_show_points", "{\"enable\":1}");
                }
                if (json.has("smoothSkinLevel")) {
                    int level = json.getInt("smoothSkinLevel");
                    setSmoothSkinLevel(level);
                }
                if (json.has("filter")) {
                    String filterPath = json.getString("filter");
                    setDisplayFilter(filterPath);
                }
                if (json.has("slimFaceLevel")) {
                    setSlimFaceLevel(json.getInt("slimFaceLevel"));
                }
                if (json.has("enlargeEyeLevel")) {
                    setEnlargeEyeLevel(json.getInt("enlargeEyeLevel"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Options from filterMode are applied before this render and cleared right after it.
            Bitmap resultImage = renderModule.renderStillImage(bytes, bitmap.getWidth(), bitmap.getHeight(), filterMode);
            dispatchCommand("rm_enable_show_points", "{\"enable\":0}");
            setSmoothSkinLevel(0);
            setDisplayFilter(null);
            return resultImage;
        } else {
            return null;
        }
    }

    /**
     * Sends set_layer_effect with only an index and no effect_zip; the reply can change detection
     * features and the caller waits up to 600 ms.
     */
    public void removeEffectLayer(final int index) {
        if (this.renderView == null) {
            return;
        }
        Logger.info(tag, "removeEffectLayer :" + index);
        this.renderView.queueEvent(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("index", index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String retvalue = renderModule.handleCommand("set_layer_effect", json.toString());
                boolean[] ret = new boolean[1];
                ret[0] = false;
                handleDetectChangeResult(retvalue, ret);
                synchronized (renderModule) {

                    renderModule.notifyAll();
                }
            }
        });
        synchronized (renderModule) {
            try {
                renderModule.wait(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Blocks the caller up to 600 ms while the GL thread removes the sprite.
     */
    public void removeSprite(final int index) {
        if(renderView == null) {
            return;
        }

        renderView.queueEvent(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("index", index);
                } catch(Exception e) {
                    e.printStackTrace();
                }

                renderModule.handleCommand("remove_sprite", json.toString());
                synchronized(renderModule) {
                    renderModule.notifyAll();
                }
            }
        });

        synchronized(renderModule) {
            try {
                renderModule.wait(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Restarts at once only when the surface is ready and a preview was running; otherwise marks
     * the restart pending for onSurfaceChanged and returns true.
     */
    public boolean resumePreview() {
        Logger.info(tag, "resumePreview call");
        paused = false;
        if(renderView != null) {
            renderView.onResume();
        }
        if(renderModule != null) {
            renderModule.onResume();
        }

        if(surfaceReady && previewing) {
            return startPreview(previewPreset);
        } else {
            previewPending = true;
        }

        return true;
    }

    /**
     * Always stored. It is forwarded only while the session is open, and openSession forwards it
     * again when one has been set.
     */
    public void setAudioFileCachePath(String path) {
        this.audioFileCachePath = path;

        if(isOpen()) {
            renderModule.handleCommand("rm_set_audio_cache_path", "{\"audio_cache_path\":\"" + path + "\"}");
        }
    }

    /**
     * A null rect is ignored; the region goes straight to the render module on the caller's
     * thread.
     */
    public void setCamFrameFillRegion(RectF rect) {
        if(rect == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("left", rect.left);
            json.put("top", rect.top);
            json.put("right", rect.right);
            json.put("bottom", rect.bottom);
        } catch(Exception e) {
            e.printStackTrace();
        }

        renderModule.handleCommand("set_cam_frame_fill_region", json.toString());
    }

    /**
     * Stores the mode before dispatching, so Face mode reenables automatic focus from the next
     * frame.
     */
    public void setCameraFocusMode(FocusMode mode, int x, int y) {
        JSONObject json = new JSONObject();
        try {
            json.put("mode", mode.ordinal());
            json.put("x", x);
            json.put("y", y);
            PreviewSize screenSize = getScreenSize();
            json.put("width", screenSize.width);
            json.put("height", screenSize.height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        focusMode = mode;
        String retvalue = dispatchCommand("cm_set_focus_mode", json.toString());
        Logger.info(tag, "setCameraFocusMode " + json.toString() + " with ret value : " + retvalue);
    }

    public void setCameraPosition(int position) {
        cameraModule.setQuality(position);
    }

    /**
     * Widened to double because JSONObject.put has no float overload.
     */
    public void setCameraRenderRatio(float ratio) {
        JSONObject json = new JSONObject();
        double ratio_double = ratio;

        try {
            json.put("camera_render_ratio", ratio_double);
        } catch(Exception e) {
            e.printStackTrace();
        }

        String retvalue = dispatchCommand("rm_camera_render_ratio", json.toString());
        Logger.info(tag, "setCameraRenderRatio :" + ratio + " and the ret values is: " + retvalue);
    }

    public void setCameraTorch(boolean on) {
        cameraModule.setFlipped(on);
    }

    public void setCameraZoomLevel(float scale) {
        JSONObject json = new JSONObject();
        double scaleDouble = scale;
        try {
            json.put("level", scaleDouble);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("cm_set_zoom_level", json.toString());
    }

    /**
     * The ratio is cached whatever the render module replies.
     */
    public void setClipAspectRatio(double ratio) {
        JSONObject json = new JSONObject();
        try {
            json.put("aspect_ratio", ratio);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info(tag, "setClipAspectRatio call : " + ratio);
        String retvalue = dispatchCommand("rm_set_aspect_ratio", json.toString());
        Logger.info(tag, "setClipAspectRatio with ret value : " + retvalue);

        this.clipAspectRatio = ratio;
    }

    public void setCutFaceLevel(int level) {
        JSONObject json = new JSONObject();
        try {
            json.put("cut_face_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_distortion_level", json.toString());
    }


    /**
     * Copies the set so later changes by the caller have no effect; null clears it. Applies at
     * once.
     */
    public boolean setDetectFeature(Set<DetectionFeature> features) {
        detectionFeatures = (features == null)? null : new HashSet<DetectionFeature>(features);
        Logger.info(tag, "setDetectFeature " + features);
        boolean ret = applyDetectFeatures();
        Logger.info(tag, "setDetectFeature " + features + " end ");
        return ret;
    }

    /**
     * Only stored; it takes effect at the next applyDetectFeatures, from setDetectFeature or an
     * effect change.
     */
    public void setDetectJson(String jsonString) {
        detectJson = jsonString;
    }

    /**
     * A null zip is sent as an empty path; processImage uses that to clear the filter.
     */
    public void setDisplayFilter(String filterZip) {
        if (filterZip == null) {
            filterZip = "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("path", filterZip);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retValue = dispatchCommand("rm_set_filter", json.toString());
        Logger.info(tag, "setDisplayFilter with retvalue : " + retValue);
    }

    /**
     * Sends two filter zips and the percent unchanged; null zips become empty paths.
     */
    public void setDisplayFilter(String filterZip,String theOtherFilterZip,int percent) {
        if (filterZip == null) {
            filterZip = "";
        }
        if (theOtherFilterZip == null) {
            theOtherFilterZip = "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("path_one", filterZip);
            json.put("path_theOther", theOtherFilterZip);
            json.put("percent", percent);

        } catch (Exception e) {
            e.printStackTrace();
        }
        String retValue = dispatchCommand("rm_set_filter_ex", json.toString());
        Logger.info(tag, "setDisplayFilterEx with retvalue : " + retValue);
    }

    /**
     * Values outside 0 to 2 are ignored without notice; the mode is cached whatever the reply.
     */
    public void setDisplayScaleMode(int mode) {
        if (mode > 2 || mode < 0) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("mode", mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info(tag, "setDisplayScaleMode call : " + mode);
        String retvalue = dispatchCommand("rm_set_scale_mode", json.toString());
        Logger.info(tag, "setDisplayScaleMode with ret value : " + retvalue);
        displayScaleMode = mode;
    }

    /**
     * Only read by getEffectDirectoryPath; nothing here sends it to a module.
     */
    public void setEffectDirectoryPath(String path) {
        effectDirectory = path;
    }

    /**
     * Intensity must lie in 0 to 100; queued on the GL thread and waited for up to 600 ms.
     */
    public void setEffectLayerIntensity(final int index, final int intensity) {
        if (this.renderView == null || intensity < 0 || intensity > 100) {
            Logger.info(tag, "setEffectLayerIntensity param error :" + index + " " + intensity);
            return;
        }

        Logger.info(tag, "setEffectLayerIntensity :" + index + " " + intensity);
        this.renderView.queueEvent(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("index", index);
                    json.put("intensity", intensity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                renderModule.handleCommand("set_layer_intensity", json.toString());
                synchronized (renderModule) {
                    renderModule.notifyAll();
                }
            }
        });
        synchronized (renderModule) {
            try {
                renderModule.wait(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    public void setEnlargeEyeLevel(int level) {
        JSONObject json = new JSONObject();
        try {
            json.put("enlarge_eye_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_distortion_level", json.toString());
    }

    public void setEyeClarityLevel(int level) {
        JSONObject json = new JSONObject();
        try {
            json.put("eye_clarity_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_face_detail_level", json.toString());
    }

    /**
     * Read only by openSession, so set it before open.
     */
    public void setFilterDirectoryPath(String path) {
        filterDirectory = path;
    }

    public void setFilterIntensity(int intensity) {
        JSONObject json = new JSONObject();
        try {
            json.put("filter_intensity", intensity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_filter_intensity", json.toString());
    }

    /**
     * A null name is sent as an empty string.
     */
    public void setFrameEffect(String name) {
        if(name == null) {
            name = "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String retvalue = dispatchCommand("rm_set_effect", json.toString());
        Logger.info(tag, "setEffect with retValue : " + retvalue);
    }

    public void setLengthenNoseLevel(int level) {
        JSONObject json = new JSONObject();
        try {
            json.put("lengthen_nose_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_distortion_level", json.toString());
    }

    /**
     * Sets the Java logger, native and detection levels together; the native call needs the
     * libraries loaded.
     */
    public void setLogLevel(int level) {
        Logger.setLogLevel(level);
        nativeSetLogLevel(level);
        detectionManager.setLogLevel(level);
    }

    /**
     * Used at open for the detector and the native detect module.
     */
    public void setModelDirectoryPath(String path) {
        modelDirectory = path;
    }

    public void setNarrowNoseLevel(int level) {
        JSONObject json = new JSONObject();
        try {
            json.put("narrow_nose_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_distortion_level", json.toString());
    }

    public void setReduceEyePouchLevel(int level) {
        JSONObject json = new JSONObject();
        try {
            json.put("reduce_eye_pouch_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_face_detail_level", json.toString());
    }

    public void setReduceNasolabialFoldsLevel(int level) {
        JSONObject json = new JSONObject();
        try {
            json.put("reduce_nasolabial_bolds_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_face_detail_level", json.toString());
    }

    /**
     * Sent to the render module only once, at open.
     */
    public void setRenderResourceDirectoryPath(String path) {
        renderResourceDirectory = path;
    }

    /**
     * Configures the view for a translucent, alpha-capable GLES 2 surface that keeps its context
     * on pause, then installs the renderer that drives drawing. The EGL settings are applied
     * before setRenderer, as GLSurfaceView requires.
     */
    public void setRenderView(GLSurfaceView view) {
        view.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        view.setZOrderMediaOverlay(true);
        view.getHolder().addCallback(surfaceCallback);
        Logger.info(tag, "setRenderView call");
        view.setEGLContextClientVersion(2);
        view.setEGLConfigChooser(8, 8, 8, 8, 0,0);
        view.setPreserveEGLContextOnPause(true);

        // onDrawFrame wakes the detect thread, paces draws and renders only after frames arrive;
        // onSurfaceChanged marks the surface ready and resumes a pending preview.
        final GLSurfaceView.Renderer renderer = new GLSurfaceView.Renderer() {
            private long lastDrawTime = System.currentTimeMillis();

            @Override
            public void onDrawFrame(GL10 gl10) {
                // Nothing happens until the session is open, not paused and the surface is ready.
                if(opened && !paused && surfaceReady) {
                    if (!detectHandler.hasMessages(1234)) {
                        detectHandler.sendEmptyMessage(1234);
                    }

                    long now = System.currentTimeMillis();
                    // Pads each draw to at least 33 ms: 20 ms since the last draw means a 13 ms
                    // sleep, giving about 30 draws a second.
                    if(now - lastDrawTime < 33) {
                        try {
                            Thread.sleep(33 - (now - lastDrawTime));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    lastDrawTime = System.currentTimeMillis();

                    if(cameraModule != null) {
                        // start is invoked on every active draw, not once.
                        cameraModule.start();
                    }
                    updateFpsStats();
                    // Until the first frame is pushed, draws sleep 500 ms instead of rendering.
                    if(!frameBuffer.idle) {
                        renderFrame();
                    } else {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onSurfaceChanged(GL10 gl10, int w, int h) {
                Logger.info(tag, "onSurfaceChanged");
                command("rm_resize_gl", "{\"w\"=" + w + ",\"h\"=" + h + "}");
                // The only place surfaceReady turns true, so a pending resume is handled here.
                surfaceReady = true;
                if(previewPending) {
                    if(previewing) {
                        startPreview(previewPreset);
                    }
                    previewPending = false;
                }
            }

            @Override
            public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
                Logger.info(tag, "onSurfaceCreated");
                // Runs on every EGL surface creation and rebuilds render state at the view's
                // current size.
                initializeGl(renderView.getWidth(), renderView.getHeight());
            }
        };
        view.setRenderer(renderer);
        // Continuous mode keeps onDrawFrame looping; pacing is done inside it.
        view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        Logger.info(tag, "setRenderView ret");
        renderView = view;
    }

    public void setRootDirectoryPath(String path) {
        rootDirectory = path;
    }

    /**
     * Set the level for "slant canthus"
     * @param level int value
     */
    public void setSlantCanthusLevel(int level) {
        JSONObject json = new JSONObject();
        try {
            json.put("slant_canthus_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_distortion_level", json.toString());
    }

    public void setSlimFaceLevel(int level) {
        JSONObject json = new JSONObject();
        try {
            json.put("slim_face_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_distortion_level", json.toString());
    }

    /**
     * Set the level for "Beauty Skin"
     * @param level int value
     */
    public void setSmoothSkinLevel(int level) {
        JSONObject json = new JSONObject();
        try {
            json.put("smooth_skin_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_smooth_skin_level", json.toString());
    }

    /**
     * JSONObject.put widens the float to double.
     */
    public void setSpriteFPS(final int index, float fps) {
        JSONObject json = new JSONObject();
        try {
            json.put("index", index);
            json.put("fps", fps);
        } catch(Exception e) {
            e.printStackTrace();
        }

        renderModule.handleCommand("set_sprite_fps", json.toString());
    }

    public void setSpriteLoop(final int index, boolean loop) {
        JSONObject json = new JSONObject();
        try {
            json.put("index", index);
            json.put("loop", loop);
        } catch(Exception e) {
            e.printStackTrace();
        }

        renderModule.handleCommand("set_sprite_loop", json.toString());
    }

    public void setSpritePlayFrame(final int index, final int f) {
        JSONObject json = new JSONObject();
        try {
            json.put("index", index);
            json.put("frame_index", f);
        } catch(Exception e) {
            e.printStackTrace();
        }

        renderModule.handleCommand("set_sprite_frame", json.toString());
    }

    public void setSpriteRegion(final int index, RectF region) {
        if(region == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("index", index);
            json.put("left", region.left);
            json.put("top", region.top);
            json.put("right", region.right);
            json.put("bottom", region.bottom);
        } catch(Exception e) {
            e.printStackTrace();
        }

        renderModule.handleCommand("set_sprite_region", json.toString());
    }

    public void setStretchChinLevel(int level) {
        JSONObject json = new JSONObject();
        try {
            json.put("stretch_chin_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_distortion_level", json.toString());
    }

    public void setStretchForeheadLevel(int level) {
        JSONObject json = new JSONObject();
        try {
            json.put("stretch_forehead_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_distortion_level", json.toString());
    }

    public void setStretchMouthLevel(int level) {
        JSONObject json = new JSONObject();
        try {
            json.put("stretch_mouth_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_distortion_level", json.toString());
    }

    public void setVideoStabilization(boolean videoStabilization) {
        cameraModule.setMuted(videoStabilization);
    }

    /**
     * Set the level for "Whitening"
     * @param level int value
     */
    public void setWhitenLevel(int level) {
        JSONObject json = new JSONObject();
        try {
            json.put("whiten_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_whiten_level", json.toString());
    }

    public void setWhitenLutPath(String path) {
        whitenLutPath = path;
        applyWhitenLutPath(path);
    }

    /**
     * Starts recording the rendered output to outputFile. It fails and reports capture_error
     * through OnStats when the session is closed, a capture is already running, the path has no
     * separator or ends in one, or the recorder refuses.
     */
    public boolean startCapture(String outputFile, boolean withoutAudio, float speed, int videoBitRate, int videoWidth, int videoHeight, int orientation, int frameRate, boolean gop60, String bgm, int scaleMode, boolean fixAudioError) {
        Logger.info(tag, "startCapture " + outputFile + " recordAudio " + withoutAudio + " speed " + speed + " bitrate " + videoBitRate + " w " + videoWidth + " h " + videoHeight + " rot " + orientation + " fps " + frameRate + " allKeyframe " + gop60 + " audioFile " + bgm + " scaleMode " + scaleMode);
        // Stored before the checks, so a later stopCapture error event names this path even when
        // the start failed.
        captureFilePath = outputFile;
        if(!opened || capturing) {
            Logger.info(tag, "startCapture failed. with the  _isOpen :" + capturing + " : " + capturing);
            if(arCallback != null) {
                arCallback.OnStats("{\"capture_error\":\"" + outputFile + "\"}");
            }
            return false;
        }
        if(context != null && PermissionChecker.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PermissionChecker.PERMISSION_GRANTED) {
            Logger.error(tag, "No record audio permission, no audio!");
            withoutAudio = false;
        }
        // Example: "/sdcard/a/out.mp4" splits into directory "/sdcard/a" and file "out.mp4";
        // "out.mp4" with no separator and "/sdcard/a/" ending in one are both rejected.
        int cursor = outputFile.lastIndexOf(File.separator);
        if(cursor < 0 || cursor >= outputFile.length() - 1) {
            Logger.info(tag, "startCapture failed. with the  sep :" + cursor);
            if(arCallback != null) {
                arCallback.OnStats("{\"capture_error\":\"" + outputFile + "\"}");
            }
            return false;
        }
        String fileName = outputFile.substring(cursor + 1 , outputFile.length());
        String filePath = outputFile.substring(0 , cursor);
        // gop60 true is passed as 0, false as 1.
        if(!captureModule.startRecording(filePath, fileName, videoWidth, videoHeight, videoBitRate, orientation, speed, withoutAudio, frameRate, gop60 ? 0 : 1, bgm, scaleMode, fixAudioError)) {
            if(arCallback != null) {
                arCallback.OnStats("{\"capture_error\":\"" + outputFile + "\"}");
            }
            return false;
        }
        // audio_level stats go to the render module as user events; every other stat goes to the
        // app callback.
        captureModule.setStatsCallback(new RecordController.StatsCallback() {
            @Override
            public void OnStats(String stats) {
                if(stats.contains("audio_level")) {
                    renderModule.handleCommand("rm_lua_user_event", stats);
                } else {
                    if (arCallback != null) {
                        arCallback.OnStats(stats);
                    }
                }
            }
        });
        // The render module is given the frame rate, a start time of -1 and the recorder as
        // encoder host before capturing is set and rm_start_capture is queued on the GL thread.
        renderModule.setFrameRate(frameRate);
        renderModule.setStartTime(-1);
        renderModule.setEncoderHost(captureModule);
        capturing = true;
        if(arCallback != null) {
            arCallback.OnStats("{\"capture_started\":\"" + outputFile + "\"}");
        }
        Logger.info(tag, "startCapture finished");

        renderView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderModule.handleCommand("rm_start_capture", "{}");
            }
        });

        return true;
    }

    /**
     * Checks run on the caller's thread; the attach runs on the camera thread, so true means only
     * that the start was posted, and the attach outcome is just logged. Needs an open session,
     * CAMERA permission and a texture from the render module.
     */
    public boolean startPreview(final PreviewPresets preset) {
        synchronized (lock) {
            PreviewSize size = toPreviewSize(preset);
            final int _w = size.width;
            final int _h = size.height;

            Logger.info(tag, "startPreview [preset " + preset + "] [w " + _w + " / h " + _h + "] call");
            if (!opened) {
                return false;
            }
            if (context != null && PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA) != PermissionChecker.PERMISSION_GRANTED) {
                Logger.error(tag, "No Camera permission!");
                if (arCallback != null) {
                    arCallback.OnStats("{\"preview_error\":\"No Camera permission!\"}");
                }
                return false;
            }
            SurfaceTexture previewTexture = renderModule.getSurfaceTexture();
            if (previewTexture == null) {
                Logger.info(tag, "GetPreviewTexture failed ,because the return surfaceTexture is null");
                return false;
            }
            // The camera thread is created on first use and reused until close quits it.
            if (cameraThread == null) {
                cameraThread = new HandlerThread("CameraHandlerThread");
                cameraThread.start();
                cameraHandler = new Handler(cameraThread.getLooper());
            }

            cameraHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The same lock as the caller, so this runs only after startPreview has
                    // returned.
                    synchronized (lock) {
                        stopCameraPreview();
                        previewPreset = preset;
                        previewHeight = _h;
                        previewWidth = _w;
                        // Each camera frame bumps the camera counter, goes into the frame buffer
                        // and wakes the detect thread if no request is queued.
                        cameraModule.setFrameCallback(new ICaptureModule.FrameCallback() {
                            @Override
                            public boolean OnGotFrame(byte[] buffer, String metadata) {
                                synchronized (lock) {
                                    cameraFrameCount++;
                                }
                                frameBuffer.pushFrame(buffer, metadata);
                                if (!detectHandler.hasMessages(1234)) {
                                    detectHandler.sendEmptyMessage(1234);
                                }
                                return true;
                            }

                            @Override
                            public void OnStats(String stats) {
                                try {
                                    JSONObject json = new JSONObject(stats);
                                    // A camera_changed event recomputes the orientation and size
                                    // sent to the render module.
                                    if (json.has("event") && json.getString("event").equals("camera_changed")) {
                                        updateCameraOrientation();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (arCallback != null) {
                                    arCallback.OnStats(stats);
                                }
                            }
                        });
                        boolean ret = cameraModule.attachTexture(previewTexture, _w, _h);
                        if (ret) {
                            // Face tracking and the per-preview counters restart only after a
                            // successful attach.
                            detectionManager.registerCallback(internalDetectCallback);
                            previewing = true;
                            focusLocked = false;
                            faceFrameCount = 0;
                            lastFaceCount = 0;
                            lastHandCount = 0;
                            lastFaceId = -1;
                            // When the camera module reports a release in ContinuousAuto mode,
                            // continuous autofocus is turned back on.
                            cameraModule.setReleaseCallback(new ICaptureModule.ReleaseCallback() {
                                @Override
                                public void onReleased() {
                                    if (focusMode == FocusMode.ContinuousAuto) {
                                        activeCameraContinuousAuto();
                                        focusLocked = false;
                                        faceFrameCount = 0;
                                    }
                                }
                            });

                            renderModule.setStatsListener(new RenderModule.StatsListener() {
                                @Override
                                public void OnStats(String stats) {
                                    try {
                                        JSONObject json = new JSONObject(stats);
                                        // A new preview texture restarts the preview on it, but
                                        // only while the camera is ready; the frame listener is
                                        // set on the texture fetched here.
                                        if (json.has("preview_texture_changed")) {
                                            if (!cameraModule.isReady()) {
                                                return;
                                            }
                                            cameraModule.stop();
                                            SurfaceTexture previewTexture = renderModule.getSurfaceTexture();
                                            boolean retValue = startPreview(previewPreset);
                                            Logger.info(tag, "StartPreview in OnStats with retvalue :" + retValue);
                                            setFrameListener(previewTexture);

                                        } else {
                                            if (arCallback != null) {
                                                arCallback.OnStats(stats);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Lets the render module issue commands of any prefix, including
                            // dt_change_detect_action, and returns the dispatch reply.
                            renderModule.setCallbackListener(new RenderModule.NativeCallback() {
                                @Override
                                public String OnStats(String stats) {
                                    try {
                                        JSONObject json = new JSONObject(stats);
                                        if (json.has("command")) {
                                            return dispatchCommand(json.getString("command"), stats);
                                        } else {
                                            return "{}";
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        return "{}";
                                    }
                                }
                            });

                            setFrameListener( previewTexture);
                            renderView.requestRender();
                            updateCameraOrientation();

                            // 还原之前的状态
                            if (effectContent != null) changeEffect(effectContent, false);
                        } else {
                            // On failure the frame callback is removed and previewing keeps its
                            // previous value.
                            cameraModule.setFrameCallback(null);
                        }
                        Logger.info(tag, "StartPreview retvalue :" + ret);
                    }
                }
            });
            Logger.info(tag, "StartPreview returned");
            return true;
        }
    }

    /**
     * Reports capture_error and returns false when nothing is recording. rm_stop_capture is queued
     * on the GL thread while stopRecording runs at once on the caller's thread.
     */
    public boolean stopCapture() {
        Logger.info(tag, "stopCapture");
        if(!capturing) {
            if(arCallback != null && captureFilePath != null) {
                arCallback.OnStats("{\"capture_error\":\"" + captureFilePath + "\"}");
            }
            return false;
        }

        renderView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderModule.handleCommand("rm_stop_capture", "{}");
            }
        });
        captureModule.stopRecording();
        captureModule.setStatsCallback(null);
        capturing = false;
        if(arCallback != null && captureFilePath != null) {
            arCallback.OnStats("{\"capture_complete\":\"" + captureFilePath + "\"}");
        }
        Logger.info(tag, "stopCapture end");
        return true;
    }

    /**
     * Stops the camera under the preview lock but keeps the camera thread; close quits it.
     */
    public void stopPreview() {
        synchronized (lock) {
            Logger.info(tag, "stopPreview call");
            stopCameraPreview();
            previewing = false;
            Logger.info(tag, "stopPreview ret");
        }
    }

    /**
     * True only when the camera module's reply parses and has result 1.
     */
    public boolean switchCamera() {
        Logger.info(tag, "switchCamera call");
        String rtn = dispatchCommand("cm_switch_camera", "");

        boolean ret = true;
        try {
            JSONObject json = new JSONObject(rtn);
            ret = (json.getInt("result") == 1);
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }

        Logger.info(tag, "switchCamera with ret value : " + rtn);
        return ret;
    }

    /**
     * Requires an open session with a ready camera; failures are reported only through OnStats.
     */
    public void takeHighResolutionPicture(File destination, int width, int height) {
        if(!opened || !cameraModule.isReady()) {
            Logger.error(tag, "camera is not previewing, please start preview first");
            if(arCallback != null) {
                arCallback.OnStats("{\"take_picture_fail\":\"camera is not previewing, please start preview first!\"}");
            }
            return;
        }

        cameraModule.prepareOutput(destination, width, height);
    }

    /**
     * The render module saves the picture on the GL thread; no result is returned to the caller.
     */
    public void takePicture(final File output) {
        if(!opened || !cameraModule.isReady()) {
            Logger.error(tag, "camera is not previewing, please start preview first");
            if(arCallback != null) {
                arCallback.OnStats("{\"take_picture_fail\":\"camera is not previewing, please start preview first!\"}");
            }
            return;
        }

        renderView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderModule.savePicture(output);
            }
        });
    }
}
