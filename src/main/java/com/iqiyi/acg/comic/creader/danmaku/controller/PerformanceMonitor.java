/*
 * Tracks frame pacing from nanosecond frame timestamps. It counts dropped frames against a 17 ms
 * budget and slow frames over 20 ms, and logs a summary when over 10 seconds have passed since the
 * last report.
 */
package com.iqiyi.acg.comic.creader.danmaku.controller;

import com.iqiyi.danmaku.util.DanmakuLog;

import java.util.concurrent.TimeUnit;

public class PerformanceMonitor {

    private int frameCount = 0;
    private int dropCount = 0;
    private int slowFrameCount = 0;
    private float frameBudgetMs = 17f;

    private long firstFrameTime = -1L;
    private float jankThresholdMs = 20.0f;
    private long lastFrameTime = -1L;
    private long lastReportTime = -1L;

    public void recordFrame(long frameTimeNanos) {
        if (firstFrameTime == -1L) {
            firstFrameTime = frameTimeNanos;
        }
        // The first call only records a baseline; no gap or frame is counted yet.
        if (lastFrameTime == -1L) {
            lastFrameTime = frameTimeNanos;
            return;
        }

        float durationNs = frameTimeNanos - lastFrameTime;
        // Drops are counted in whole budgets; a 40 ms gap adds 2 drops and one slow frame.
        if (durationNs > frameBudgetMs * 1000 * 1000) {
            dropCount += (int) (durationNs / (frameBudgetMs * 1000 * 1000));
        }
        if (durationNs > jankThresholdMs * 1000 * 1000) {
            slowFrameCount++;
        }
        frameCount++;
        lastFrameTime = frameTimeNanos;
        if (System.nanoTime() - lastReportTime > TimeUnit.SECONDS.toNanos(10)) {
            logStats();
            lastReportTime = System.nanoTime();
        }
    }

    public void logStats() {
        // toMillis truncates, so a span under 1 ms also skips logging. Example: 50 frames and 10
        // drops over 1000 ms log FPS 50.0 and a 16.7% drop rate.
        long timespan = (TimeUnit.NANOSECONDS.toMillis(lastFrameTime - firstFrameTime));
        int totalFrame = dropCount + frameCount;
        if (totalFrame == 0 || timespan == 0) {
            return;
        }
        float fps = frameCount * 1000f / timespan;
        DanmakuLog.debug("PerformanceMonitor",
                "frame performance %d - %d/%d \t%dms \tdrop rate %.1f%%, FPS %.1f",
                dropCount, slowFrameCount, frameCount, timespan,
                (float) (dropCount * 100.0 / totalFrame), fps);
    }

}
