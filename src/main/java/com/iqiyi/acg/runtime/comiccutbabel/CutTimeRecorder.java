package com.iqiyi.acg.runtime.comiccutbabel;

/**
 * Static-only helper; callers pass a CutType and need no instance.
 */
public class CutTimeRecorder {

    public static void reset() {
    }

    public static void record(CutType type) {
        System.currentTimeMillis();
    }

    /** Ends the session's record (the feed's picker closes). */
    public static void finishRecord() {
        reset();
    }
}
