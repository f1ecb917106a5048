/*
 * Stand-in for the AR SDK's native renderer (libvideoar_render, a GL effects engine, not rebuilt).
 * It draws no effect: commands answer "{}", frames are dropped, a still image comes back as it
 * went in, and a picture request reports through the stats listener that it failed. ARSession
 * only opens once the native libraries load, which they do not here.
 */
package com.iqiyi.videoar.video_ar_sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import java.io.File;
import java.nio.ByteBuffer;

public class RenderModule {

    /** Stats of the renderer as JSON (preview_texture_changed, take_picture_*, ...). */
    public interface StatsListener {
        void OnStats(String stats);
    }

    /** Commands the renderer sends back to the session ({"command": ...}); answers JSON. */
    public interface NativeCallback {
        String OnStats(String stats);
    }

    private Context context;
    private SurfaceTexture surfaceTexture;
    private StatsListener statsListener;
    private NativeCallback callbackListener;
    private RecordController recordController;
    private int frameRate;
    private long startTime = -1;

    public boolean attachContext(Context context) {
        this.context = context;
        return context != null;
    }

    public String handleCommand(String command, String params) {
        return "{}";
    }

    /** The texture the camera (or screen) frames go to; detached until a GL context takes it. */
    public synchronized SurfaceTexture getSurfaceTexture() {
        if (surfaceTexture == null) {
            surfaceTexture = new SurfaceTexture(false);
        }
        return surfaceTexture;
    }

    public void updateTexImage() {
    }

    public void requestRender() {
    }

    public void renderFrame(boolean offscreen, int cameraType) {
    }

    public void onCameraFrame(byte[] frame, String metadata, String detectResult) {
    }

    public void setCameraInfo(int width, int height, int sensorOrientation, boolean front, int displayOrientation) {
    }

    public void configureOutput(int width, int height, int rotation, boolean mirror, int scaleMode) {
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEncoderHost(RecordController controller) {
        this.recordController = controller;
    }

    public void setRecordController(RecordController controller) {
        this.recordController = controller;
    }

    public void setStatsListener(StatsListener listener) {
        this.statsListener = listener;
    }

    public void setCallbackListener(NativeCallback listener) {
        this.callbackListener = listener;
    }

    /** The ARGB_8888 pixels (rows of width * 4 bytes) as a bitmap, with no effect applied. */
    public Bitmap renderStillImage(byte[] pixels, int width, int height, String filterMode) {
        if (pixels == null || width <= 0 || height <= 0 || pixels.length < width * height * 4) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels, 0, width * height * 4));
        return bitmap;
    }

    public void savePicture(File output) {
        StatsListener listener = statsListener;
        if (listener != null) {
            listener.OnStats("{\"take_picture_fail\":\"no renderer\"}");
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public synchronized void release() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        statsListener = null;
        callbackListener = null;
        recordController = null;
        context = null;
    }
}
