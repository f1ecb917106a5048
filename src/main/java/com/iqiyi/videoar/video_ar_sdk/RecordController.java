/*
 * Owns one VideoEncoder at a time. startRecording creates it for a target file and marks recording
 * active, getInputSurface hands out its input surface, and stopRecording drains and releases it.
 * Encoder stats go to an optional StatsCallback that can be replaced at any time. The other fields
 * only store size, rotation, capture mode and a frame counter for other code to read.
 */
package com.iqiyi.videoar.video_ar_sdk;

import android.view.Surface;

import java.io.File;
import java.io.IOException;

import com.iqiyi.videoar.video_ar_sdk.capture.VideoEncoder;

public class RecordController {
    private StatsCallback statsCallback;
    private int frameIndex = 0;
    private int width = 0;
    private int height = 0;
    /**
     * Capture mode defaults to 1 until startRecording sets it.
     */
    private int captureMode = 1;
    private int rotation = 0;
    private VideoEncoder encoder = null;
    private boolean recording = false;

    public interface StatsCallback {
        void OnStats(String stats);
    }

    /**
     * Returns an empty string for every command.
     */
    public String handleCommand(String command, String params) {
        return "";
    }

    /**
     * Stops an active recording first, then drops the callback so no later stats are forwarded.
     */
    public void reset() {
        if (this.recording) {
            stopRecording();
        }
        this.statsCallback = null;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public void setStatsCallback(StatsCallback statsCallback) {
        this.statsCallback = statsCallback;
    }

    /**
     * Passes the flag to the encoder's drainEncoder with true as its second argument; with no
     * encoder it does nothing, and errors are only printed.
     */
    public void setAudioMuted(boolean muted) {
        VideoEncoder videoEncoder = this.encoder;
        if (videoEncoder != null) {
            try {
                videoEncoder.drainEncoder(muted, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean startRecording(String directory, String fileName, int width, int height, int bitrate, int rotation,
            float speed, boolean recordAudio, int fps, int iFrameInterval, String audioFile, int captureMode,
            boolean encoderFlag) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.captureMode = captureMode;
        // An existing file at the target is deleted so the encoder writes a new one.
        File file = new File(directory, fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            // The listener reads statsCallback on each event, so a callback set or cleared later
            // takes effect at once.
            this.encoder = new VideoEncoder(width, height, bitrate, file, speed, recordAudio, fps, iFrameInterval,
                    audioFile, encoderFlag, new VideoEncoder.StatsListener() {
                @Override
                public void OnStats(String stats) {
                    if (RecordController.this.statsCallback != null) {
                        RecordController.this.statsCallback.OnStats(stats);
                    }
                }
            });
            // The counter and flag change only on success; after an IOException recording stays
            // false, though the size, rotation and mode fields already hold the new values.
            this.frameIndex = 0;
            this.recording = true;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns null when no encoder exists or the encoder throws.
     */
    public Surface getInputSurface() {
        try {
            VideoEncoder videoEncoder = this.encoder;
            if (videoEncoder != null) {
                return videoEncoder.getInputSurface();
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public float getDuration() {
        return this.encoder.getAspectRatio();
    }

    public boolean isRecording() {
        return this.recording;
    }

    public boolean isSupported() {
        return true;
    }

    public void stopRecording() {
        // The flag is cleared first, so isRecording reports false while draining runs.
        this.recording = false;
        VideoEncoder videoEncoder = this.encoder;
        if (videoEncoder != null) {
            // The encoder is marked released before the final drain, whose arguments are true and
            // false.
            videoEncoder.markReleased();
            synchronized (this) {
                try {
                    this.encoder.drainEncoder(true, false);
                    this.encoder.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Clearing the encoder makes a second stopRecording a no-op.
            this.encoder = null;
        }
    }

    public int getCaptureMode() {
        return this.captureMode;
    }

    public int getFrameIndex() {
        return this.frameIndex;
    }

    public int getHeight() {
        return this.height;
    }

    public int getRotation() {
        return this.rotation;
    }

    public int getWidth() {
        return this.width;
    }
}
