package com.iqiyi.acg.videocomponent;

/**
 * Process-wide state of the video pages. The detail page drops {@link #sCache} when it is
 * destroyed, so that nothing it cached outlives it.
 */
public final class VideoGlobals {
    public static Object sCache;

    private VideoGlobals() {
    }
}
