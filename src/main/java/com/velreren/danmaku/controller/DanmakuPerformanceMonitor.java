package com.velreren.danmaku.controller;

import java.util.concurrent.TimeUnit;

/**
 * Frame statistics of a danmaku view: the views report the start of every frame they draw, and the
 * player's danmaku view reads the counts (and resets them) when it reports the frame rate.
 * A gap between two frames longer than the frame time counts the frames it skipped as dropped;
 * a gap longer than the lag threshold counts as a lag.
 */
public class DanmakuPerformanceMonitor {
    private float frameTimeMs = 16.7f;
    private float lagThresholdMs = 30f;
    private long firstFrameNanos = -1L;
    private long lastFrameNanos = -1L;
    private int drawnFrames;
    private int droppedFrames;
    private int lagCount;

    public synchronized void setFrameTime(float frameTimeMs) {
        this.frameTimeMs = frameTimeMs;
    }

    public synchronized void setLagThreshold(float lagThresholdMs) {
        this.lagThresholdMs = lagThresholdMs;
    }

    /**
     * A frame starts now (System.nanoTime()); the first one only sets the baseline.
     */
    public synchronized void onFrameStart(long nanoTime) {
        if (firstFrameNanos < 0L) {
            firstFrameNanos = nanoTime;
            lastFrameNanos = nanoTime;
            return;
        }
        float gapMs = (nanoTime - lastFrameNanos) / 1000000f;
        if (frameTimeMs > 0f && gapMs > frameTimeMs) {
            droppedFrames += (int) (gapMs / frameTimeMs) - 1;
        }
        if (gapMs > lagThresholdMs) {
            lagCount++;
        }
        drawnFrames++;
        lastFrameNanos = nanoTime;
    }

    /**
     * Milliseconds from the first frame to the last one since the last reset.
     */
    public synchronized long getElapsedTime() {
        if (firstFrameNanos < 0L) {
            return 0L;
        }
        return TimeUnit.NANOSECONDS.toMillis(lastFrameNanos - firstFrameNanos);
    }

    public synchronized int getDrawnFrames() {
        return drawnFrames;
    }

    public synchronized int getDroppedFrames() {
        return droppedFrames;
    }

    public synchronized int getLagCount() {
        return lagCount;
    }

    public synchronized void reset() {
        firstFrameNanos = -1L;
        lastFrameNanos = -1L;
        drawnFrames = 0;
        droppedFrames = 0;
        lagCount = 0;
    }
}
