/*
 * Base class for the player's feature settings; FeatureConfigHolder reads them from one static
 * instance set by the host. Each method either returns a fixed default or executes throw null,
 * which raises NullPointerException at the call site. The defaults are false or 0, except
 * getDefaultName (null), getLogLevel (1) and isAnimationEnabled (true). FeatureConfigHolder's null
 * checks cover only a missing config, so a throwing method that is not overridden also makes the
 * holder getter that calls it throw.
 */
package com.iqiyi.video.qyplayersdk.adapter;

// Base feature settings; the methods that throw are meant to be overridden.
public class FeatureConfig {

    public boolean isHdrSupported() {
        throw null;
    }

    public boolean isDolbyEnabled() {
        throw null;
    }

    public boolean isAutoPlayEnabled() {
        throw null;
    }

    public boolean isLandscapeOnly() {
        return false;
    }

    public boolean isDanmakuEnabled() {
        return false;
    }

    public boolean isPreloadEnabled() {
        throw null;
    }

    public boolean isSubtitleEnabled() {
        return false;
    }

    public boolean isPipEnabled() {
        throw null;
    }

    public boolean isAdSkipEnabled() {
        return false;
    }

    public boolean isOfflineEnabled() {
        return false;
    }

    public boolean isLowLatencyEnabled() {
        throw null;
    }

    public boolean isBackgroundPlayEnabled() {
        return false;
    }

    public boolean isGestureEnabled() {
        throw null;
    }

    public boolean isCastEnabled() {
        throw null;
    }

    public boolean isSeekPreviewEnabled() {
        return false;
    }

    /**
     * Returns an int although it is named like a boolean flag; overrides must supply an int.
     */
    public int isSoftDecodeEnabled() {
        throw null;
    }

    public boolean isLiveEnabled() {
        throw null;
    }

    public int getDecodeThreads() {
        throw null;
    }

    public int getBufferSize() {
        throw null;
    }

    public boolean isCacheEnabled() {
        return false;
    }

    public boolean isMultiAudioEnabled() {
        throw null;
    }

    public boolean isTrackingEnabled() {
        throw null;
    }

    public boolean isVerbose() {
        throw null;
    }

    /**
     * Throws unless overridden. The holder's 0 for every key applies only when no config is
     * registered at all.
     */
    public int getCodeForKey(String key) {
        throw null;
    }

    public boolean isDebugEnabled() {
        return false;
    }

    /**
     * Throws unless overridden. The holder answers false for every codec only when no config is
     * set.
     */
    public boolean isSupportedFormat(int codec) {
        throw null;
    }

    /**
     * Default false for every key and value pair, so no setting matches unless overridden.
     */
    public boolean isMatchingSetting(String key, String value) {
        return false;
    }

    public boolean isProxyEnabled() {
        return false;
    }

    public boolean isCacheFirst() {
        return false;
    }

    public boolean isSmoothEnabled() {
        return false;
    }

    public boolean isRetryEnabled() {
        return false;
    }

    /**
     * Seconds between two reports of the player cores in use (the "report_playcore_count"
     * switch the host's config adapter reads); 0 (the default) turns the core monitor off.
     */
    public int getReportPlaycoreCount() {
        return 0;
    }

    /**
     * Throws unless overridden. The holder's fallback of 8 is used only when no config is
     * registered.
     */
    public int getTimeoutSeconds() {
        throw null;
    }

    /**
     * Throws unless overridden. The holder's fallback of 20 is used only when no config is
     * registered.
     */
    public int getRetryCount() {
        throw null;
    }

    public int getPriority() {
        return 0;
    }

    public int getMaxSize() {
        throw null;
    }

    public int getMinSize() {
        throw null;
    }

    /**
     * null by default, the same as the holder returns without a config, so callers must handle
     * null either way.
     */
    public String getDefaultName() {
        return null;
    }

    public int getWidth() {
        throw null;
    }

    public int getHeight() {
        throw null;
    }

    public int getFrameRate() {
        throw null;
    }

    public int getStartMode() {
        return 0;
    }

    public boolean isAsyncCupidInitEnabled() {
        return false;
    }

    public boolean isAggregatedSource() {
        return false;
    }

    /**
     * Throws unless overridden. The holder's built-in agent string is returned only when no config
     * is set.
     */
    public String getUserAgent() {
        throw null;
    }

    public int getProfileLevel() {
        throw null;
    }

    public int getLogLevel() {
        // Default 1, the same value FeatureConfigHolder.getLogLevel returns when no config is set.
        return 1;
    }

    public boolean isTablet() {
        throw null;
    }

    public boolean isRotated() {
        throw null;
    }

    public boolean isMuted() {
        throw null;
    }

    public boolean isFullscreen() {
        throw null;
    }

    public boolean isAnimationEnabled() {
        // The only boolean here that defaults to true; the holder also falls back to true without
        // a config.
        return true;
    }

    public boolean isStereo() {
        throw null;
    }

    public boolean isNightMode() {
        throw null;
    }

    public boolean isOrientationLocked() {
        return false;
    }
}
