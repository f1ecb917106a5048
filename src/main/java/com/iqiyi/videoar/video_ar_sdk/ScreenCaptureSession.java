/*
 * Records the device screen into a video file by chaining a MediaProjection virtual display, a
 * SurfaceTexture from RenderModule, an EGL context and surface, and a RecordController encoder.
 * open must succeed before startScreenCapture, which builds that chain in order. On any failure it
 * tears the partial chain down and reports capture_error; stopScreenCapture and close undo a
 * running capture. Each frame the virtual display posts triggers a render on the EGL surface
 * through RenderModule, which is handed the RecordController. Results reach the caller as one-key
 * JSON strings through IScreenCaptureCallback.
 */
package com.iqiyi.videoar.video_ar_sdk;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import androidx.core.content.PermissionChecker;

import java.io.File;

import org.json.JSONObject;

import com.iqiyi.videoar.video_ar_sdk.gles.EglCore;
import com.iqiyi.videoar.video_ar_sdk.gles.EglSurface;

public class ScreenCaptureSession {
    static String TAG = "ScreenCaptureSession";
    private String outputPath;
    private RecordController recorder;
    private RenderModule renderModule;
    /**
     * capturing turns true once startScreenCapture begins building the chain, and false on failure
     * cleanup or stop; opened reflects the last open result.
     */
    private boolean capturing = false;
    private boolean opened = false;
    private IScreenCaptureCallback callback = null;
    private Context context = null;
    private MediaProjection mediaProjection = null;
    private VirtualDisplay virtualDisplay = null;
    private EglCore eglEnvironment = null;
    private EglSurface frameRenderer = null;
    private SurfaceTexture surfaceTexture = null;

    public interface IScreenCaptureCallback {
        void OnStats(String stats);
    }

    /**
     * Tears down earlier GL state first, so repeated calls don't stack resources; the size goes to
     * the render module as JSON such as {"w":720,"h":1280}.
     */
    private String initializeGl(int width, int height) {
        uninitializeGl();
        Logger.info(TAG, "initializeGl call w " + width + " h " + height);
        JSONObject object = new JSONObject();
        try {
            object.put("w", width);
            object.put("h", height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = dispatchCommand("rm_initialize_gl", object.toString());
        Logger.info(TAG, "initializeGl with retvalue : " + result);
        return result;
    }

    // Routes "rm_" commands to the render module and "cp_" commands to the recorder
    private String dispatchCommand(String command, String params) {
        if (command.startsWith("rm_")) {
            return this.renderModule.handleCommand(command, params);
        }
        // Any command without either prefix returns an empty string.
        return command.startsWith("cp_") ? this.recorder.handleCommand(command, params) : "";
    }

    private void uninitializeGl() {
        Logger.info(TAG, "uninitializeGl call");
        String result = dispatchCommand("rm_uninitialize_gl", "{}");
        Logger.info(TAG, "uninitializeGl with retvalue : " + result);
    }

    // Undoes a partly started capture so that a later start can run again.
    private void releaseFailedCapture() {
        // The frame listener is detached first, so no frame callback renders into objects being
        // released.
        if (this.surfaceTexture != null) {
            this.surfaceTexture.setOnFrameAvailableListener(null);
            this.surfaceTexture = null;
        }
        if (this.virtualDisplay != null) {
            this.virtualDisplay.release();
            this.virtualDisplay = null;
        }
        this.recorder.setStatsCallback(null);
        if (this.frameRenderer != null) {
            // The EGL surface is made current so the render module's GL teardown runs on this
            // context before the surface is released.
            this.frameRenderer.makeCurrent();
            uninitializeGl();
            this.frameRenderer.release();
            this.frameRenderer = null;
        }
        if (this.eglEnvironment != null) {
            this.eglEnvironment.release();
            this.eglEnvironment = null;
        }
        // Clearing capturing lets the guard in startScreenCapture accept a new attempt.
        this.capturing = false;
    }

    public static boolean initLibrary(String libraryPath) {
        // Delegates to ARSession.initLibrary.
        return ARSession.initLibrary(libraryPath);
    }

    public ScreenCaptureSession() {
        // The recorder and render module are created once and reused by every capture of this
        // session.
        this.recorder = new RecordController();
        this.renderModule = new RenderModule();
    }

    public void close() {
        Logger.info(TAG, "ScreenCaptureSession close call");
        // An active capture is stopped first, so close also finishes the file and releases display
        // and EGL resources.
        if (this.capturing) {
            stopScreenCapture();
        }
        this.recorder.reset();
        this.renderModule.release();
        this.context = null;
        this.opened = false;
        this.callback = null;
        Logger.info(TAG, "ScreenCaptureSession closed");
    }

    public boolean open(Context context) {
        Logger.info(TAG, "ScreenCaptureSession open call, Version: " + ARSession.getARSDKVersion());
        this.context = context;
        // Readiness depends only on the render module attaching the context, since the recorder's
        // isSupported returns true.
        boolean ready = this.renderModule.attachContext(context) && this.recorder.isSupported();
        // open installs a no-op callback, replacing any callback set earlier, so setCallback must
        // be called after open to receive events.
        this.callback = new IScreenCaptureCallback() {
            @Override
            public void OnStats(String stats) {
            }
        };
        this.opened = ready;
        Logger.info(TAG, "ScreenCaptureSession open ret value is " + ready);
        return ready;
    }

    public void setCallback(IScreenCaptureCallback callback) {
        this.callback = callback;
    }

    public boolean startScreenCapture(MediaProjection mediaProjection, String path, boolean recordAudio, float speed,
            int bitrate, int width, int height, int rotation, int fps, boolean allKeyframe, String audioFile,
            int captureMode) {
        // MediaProjection needs API 21, so older systems get an immediate capture_error.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Logger.info(TAG, "startScreenCapture failed. SDK level :" + Build.VERSION.SDK_INT + " < Lollipop 21");
            IScreenCaptureCallback callback = this.callback;
            if (callback != null) {
                callback.OnStats("{\"capture_error\":\"" + path + "\"}");
            }
            return false;
        }
        Logger.info(TAG, "startScreenCapture " + path + " recordAudio " + recordAudio + " speed " + speed + " bitrate "
                + bitrate + " w " + width + " h " + height + " rot " + rotation + " fps " + fps + " allKeyframe "
                + allKeyframe + " audioFile " + audioFile + "  " + captureMode);
        // The path is kept even when starting fails, so a later stopScreenCapture reports it in
        // its error.
        this.outputPath = path;
        if (this.opened && !this.capturing) {
            Context context = this.context;
            if (context != null
                    && PermissionChecker.checkSelfPermission(context, "android.permission.RECORD_AUDIO") != 0) {
                Logger.warn(TAG, "No record audio permission, no audio!");
                recordAudio = false;
            }
            int separatorIndex = path.lastIndexOf(File.separator);
            int length = path.length();
            // The path needs a separator that is not the last character: "/sdcard/a.mp4" gives
            // directory "/sdcard" and file "a.mp4", while "a.mp4" or "/sdcard/" are rejected.
            if (separatorIndex < 0 || separatorIndex >= length - 1) {
                Logger.info(TAG, "startScreenCapture failed. with the  sep :" + separatorIndex);
                IScreenCaptureCallback callback = this.callback;
                if (callback != null) {
                    callback.OnStats("{\"capture_error\":\"" + path + "\"}");
                }
                return false;
            }
            String fileName = path.substring(separatorIndex + 1, length);
            String directory = path.substring(0, separatorIndex);
            this.renderModule.setFrameRate(fps);
            this.renderModule.setStartTime(-1L);
            this.renderModule.setRecordController(this.recorder);
            // capturing is set before any resource exists, so releaseFailedCapture's reset also
            // covers failures from here on.
            this.capturing = true;
            EglCore eglCore = this.eglEnvironment = new EglCore();
            (this.frameRenderer = new EglSurface(eglCore, width, height)).makeCurrent();
            initializeGl(width, height);
            // The texture is fetched after GL setup; if none is available, the partial chain is
            // released.
            if ((this.surfaceTexture = this.renderModule.getSurfaceTexture()) == null) {
                Logger.info(TAG, "startScreenCapture failed. with the surfaceTexture :" + this.surfaceTexture);
                IScreenCaptureCallback callback = this.callback;
                if (callback != null) {
                    callback.OnStats("{\"capture_error\":\"" + path + "\"}");
                }
                releaseFailedCapture();
                return false;
            }
            // Swap the buffer dimensions for portrait/landscape rotations
            int surfaceWidth;
            int surfaceHeight;
            // With rotation 90 and width 1080, height 1920, the texture and virtual display become
            // 1920 by 1080; rotation 0 or 180 keeps 1080 by 1920.
            if (rotation % 180 != 0) {
                surfaceHeight = width;
                surfaceWidth = height;
            } else {
                surfaceWidth = width;
                surfaceHeight = height;
            }
            this.surfaceTexture.setDefaultBufferSize(surfaceWidth, surfaceHeight);
            this.renderModule.configureOutput(surfaceWidth, surfaceHeight, rotation, false, 0);
            this.mediaProjection = mediaProjection;
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            this.surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture texture) {
                    try {
                        // The null check makes frames that arrive after teardown do nothing;
                        // errors are printed so a bad frame does not escape the callback.
                        if (ScreenCaptureSession.this.frameRenderer != null) {
                            ScreenCaptureSession.this.frameRenderer.makeCurrent();
                            ScreenCaptureSession.this.renderModule.updateTexImage();
                            ScreenCaptureSession.this.renderModule.renderFrame(true, 0);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            try {
                Log.d(TAG, "createVirtualDisplay " + width + "/" + height + " dpi " + metrics.densityDpi);
                // The virtual display draws into a Surface wrapping the SurfaceTexture, whose new
                // frames fire the listener above.
                this.virtualDisplay = this.mediaProjection.createVirtualDisplay("ScreenCaptureSession", surfaceWidth,
                        surfaceHeight, metrics.densityDpi, 16, new Surface(this.surfaceTexture), null, null);
            } catch (Throwable e) {
                e.printStackTrace();
                this.virtualDisplay = null;
            }
            // A null display, whether returned or caused by an exception, drops the projection
            // reference and releases the partial chain.
            if (this.virtualDisplay == null) {
                Logger.info(TAG, "startScreenCapture createVirtualDisplay failed");
                IScreenCaptureCallback callback = this.callback;
                if (callback != null) {
                    callback.OnStats("{\"capture_error\":\"" + path + "\"}");
                }
                this.mediaProjection = null;
                releaseFailedCapture();
                return false;
            }
            Log.d(TAG, "StartCapture");
            // The recorder's stats are passed on to whichever session callback is set when each
            // event arrives.
            this.recorder.setStatsCallback(new RecordController.StatsCallback() {
                @Override
                public void OnStats(String stats) {
                    if (ScreenCaptureSession.this.callback != null) {
                        ScreenCaptureSession.this.callback.OnStats(stats);
                    }
                }
            });
            if (!this.recorder.startRecording(directory, fileName, width, height, bitrate, rotation, speed,
                    recordAudio, fps, !allKeyframe ? 1 : 0, audioFile, captureMode, false)) {
                IScreenCaptureCallback callback = this.callback;
                if (callback != null) {
                    callback.OnStats("{\"capture_error\":\"" + path + "\"}");
                }
                releaseFailedCapture();
                return false;
            }
            IScreenCaptureCallback callback = this.callback;
            if (callback != null) {
                callback.OnStats("{\"capture_started\":\"" + path + "\"}");
            }
            return true;
        }
        // Reached when the session is not open or a capture is already running.
        Logger.info(TAG, "startScreenCapture failed. with the  _isOpen :" + this.capturing + " : " + this.capturing);
        IScreenCaptureCallback callback = this.callback;
        if (callback != null) {
            callback.OnStats("{\"capture_error\":\"" + path + "\"}");
        }
        return false;
    }

    public boolean stopScreenCapture() {
        Logger.info(TAG, "stopScreenCapture");
        // Without a running capture, the last attempted path is reported as an error, if any start
        // was tried.
        if (!this.capturing) {
            IScreenCaptureCallback callback = this.callback;
            if (callback != null && this.outputPath != null) {
                callback.OnStats("{\"capture_error\":\"" + this.outputPath + "\"}");
            }
            return false;
        }
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            this.surfaceTexture = null;
        }
        // The recorder is stopped before capture_complete is sent, so the encoder has been drained
        // and released when the caller hears of it.
        this.recorder.stopRecording();
        this.recorder.setStatsCallback(null);
        this.capturing = false;
        IScreenCaptureCallback callback = this.callback;
        if (callback != null && this.outputPath != null) {
            callback.OnStats("{\"capture_complete\":\"" + this.outputPath + "\"}");
        }
        // The virtual display is released before the EGL objects, so the display's frames stop
        // before the render target goes away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.virtualDisplay.release();
            this.virtualDisplay = null;
        }
        // The EGL surface is made current for GL teardown, then released before the EglCore that
        // created it.
        this.frameRenderer.makeCurrent();
        uninitializeGl();
        this.frameRenderer.release();
        this.frameRenderer = null;
        this.eglEnvironment.release();
        this.eglEnvironment = null;
        return true;
    }
}
