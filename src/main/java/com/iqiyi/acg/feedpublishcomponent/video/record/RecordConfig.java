package com.iqiyi.acg.feedpublishcomponent.video.record;

/**
 * Provides access to the global configuration variables
 * used for recording
 */
public class RecordConfig {

    public static int width = 720;
    public static int height = 1280;

    static String label;

    /**
     * Duration in milliseconds: 60 * 1000 = 60 s. resetDuration() restores this value.
     */
    public static long duration = 60 * 1000;

    public static void resetDuration() {
        duration = 60 * 1000;
    }
}
