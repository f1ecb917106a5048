/*
 * Declares what a capture module does: setup with a Context and a SurfaceTexture, start and stop
 * control, output file preparation, state and size queries, and callbacks for frames, stats and
 * release.
 */
package com.iqiyi.videoar.video_ar_sdk;

import android.content.Context;
import android.graphics.SurfaceTexture;

import java.io.File;

public interface ICaptureModule {

    /**
     * Its fields are package-private, so only code in this package can read a returned size.
     */
    public static class Size2 {
        int height;
        int width;
    }

    public interface FrameCallback {
        /**
         * Receives each frame's raw bytes with an info string; the boolean result goes back to the
         * implementation.
         */
        boolean OnGotFrame(byte[] data, String info);

        void OnStats(String stats);
    }

    public interface ReleaseCallback {
        void onReleased();
    }

    boolean attachTexture(SurfaceTexture surfaceTexture, int width, int height);

    String handleCommand(String command, String params);

    int getFrameCount();

    int getHeight();

    int getRotation2();

    Size2 getSize();

    int getStatus();

    int getWidth();

    boolean initialize(Context context);

    boolean isEnabled();

    boolean isReady();

    boolean isRunning();

    /**
     * Sets the output file and the encoded width and height.
     */
    void prepareOutput(File file, int width, int height);

    void release();

    void setFlipped(boolean flipped);

    void setFrameCallback(FrameCallback frameCallback);

    void setMuted(boolean muted);

    void setQuality(int quality);

    void setReleaseCallback(ReleaseCallback releaseCallback);

    void start();

    void stop();
}
