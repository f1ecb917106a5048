/*
 * Static wall-clock stopwatches in milliseconds for a play phase, a stop phase and one arbitrary
 * method. Each start call stores a timestamp in a static field, and each end call returns the
 * elapsed time and resets that field, so overlapping measurements of the same kind overwrite each
 * other.
 */
package org.velreren.basecard.common.video.player.impl;

public class CardVideoTrace {
    public static final String TAG = "CardVideoPlayer-CardVideoTrace";
    private static long startTime;
    private static long startStopTime;
    public static long doStopTime;
    public static long doplayTime;

    public CardVideoTrace() {
    }

    public static void traceDoPlayStart() {
        startTime = System.currentTimeMillis();
        doplayTime = 0L;
    }

    public static void tracesStopTimeStart() {
        startStopTime = System.currentTimeMillis();
    }

    public static long traceStopTimeEnd() {
        doStopTime = System.currentTimeMillis() - startStopTime;
        startStopTime = 0L;
        return doStopTime;
    }

    public static long traceDoPlayEnd() {
        doplayTime = System.currentTimeMillis() - startTime;
        startTime = 0L;
        return doplayTime;
    }

    /**
     * Reads the elapsed time without resetting; after traceDoPlayEnd, startTime is 0, so this
     * returns the full current epoch time.
     */
    public static long traceDoPlaytime() {
        return System.currentTimeMillis() - startTime;
    }

    private static long start;

    public static long traceMethodStart() {
        start = System.currentTimeMillis();
        return start;
    }

    public static long traceMethodtime() {
        return System.currentTimeMillis() - start;
    }

    public static long traceMethodEndtime() {
        long methodTime = System.currentTimeMillis() - start;
        start = 0;
        return methodTime;
    }

}
