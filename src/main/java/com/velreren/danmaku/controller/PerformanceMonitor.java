/*
 * Estimates frame pacing from nanosecond timestamps passed to doFrame. The first call only sets
 * the baseline. Each later call counts one drawn frame and adds dropped frames for long gaps. A
 * summary with drop rate and real FPS is logged at most once per ten seconds of System.nanoTime.
 */
package com.velreren.danmaku.controller;

import com.velreren.danmaku.utils.DebugUtils;

import java.util.concurrent.TimeUnit;

public class PerformanceMonitor {
    /**
     * Frame budget in milliseconds, scaled by 1000*1000 to compare against nanosecond gaps; 17 ms
     * is about one frame at 60 fps.
     */
    private float mFPSThreshold = 17;
    private int mDrawedFrames;
    private int mDroppedFrames;
    private long mStartMonitorTime = -1;
    private long mLastFrameTimeNanos = -1;
    private long mLogPrintTime = -1;

    public void doFrame(long time){
        if (mStartMonitorTime == -1){
            mStartMonitorTime = time;
        }
        if (mLastFrameTimeNanos == -1){
            mLastFrameTimeNanos = time;
            return;
        }

        long duration = time - mLastFrameTimeNanos;
        if (duration > mFPSThreshold * 1000 * 1000){
            // A 40 ms gap gives 40/17 = 2.35, and the compound assignment truncates it to an int,
            // so 2 frames count as dropped.
            mDroppedFrames += duration / (mFPSThreshold * 1000 * 1000);
        }
        mDrawedFrames ++;
        mLastFrameTimeNanos = time;

        if (System.nanoTime() - mLogPrintTime > TimeUnit.SECONDS.toNanos(10)) {
            printSummary();
            mLogPrintTime = System.nanoTime();
        }
    }

    public void printSummary(){
        long totaltime = mLastFrameTimeNanos - mStartMonitorTime;
        totaltime = TimeUnit.NANOSECONDS.toMillis(totaltime);
        int totalFrames = mDroppedFrames + mDrawedFrames;
        if (totalFrames == 0 || totaltime == 0) {
            return;
        }

        float dropRate = (float) (100.0 * mDroppedFrames / totalFrames);
        // Float division keeps the fraction: 599 frames over 10000 ms gives 59.9, not
        // 59.
        float fpsReal = (1000f * mDrawedFrames / totaltime);
        DebugUtils.d("PerformanceMonitor", "frame performance %d/%d \t%dms \tdrop rate %.1f%%, FPS %.1f",
                mDroppedFrames, mDrawedFrames, totaltime, dropRate, fpsReal);
    }
}
