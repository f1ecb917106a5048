/*
 * Static access point for the host's FeatureConfig. setFeatureConfig stores one process-wide
 * instance, and each getter returns that instance's answer or, when none is set, a fixed fallback.
 * Most fallbacks are false, 0 or null. Among the exceptions are true for isVerbose,
 * isAnimationEnabled and isNightMode, 8 for the timeout, 20 for the retry count and the profile
 * level, 1 for the log level, and a built-in user agent string. A config method that still
 * executes FeatureConfig's throw null makes the getter that calls it throw NullPointerException,
 * because the check covers only a null config.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public class FeatureConfigHolder {
    /**
     * Shared by every getter; nothing is read from it until setFeatureConfig has run.
     */
    private static FeatureConfig config;

    public static boolean isLandscapeOnly() {
        return config != null ? config.isOrientationLocked() : false;
    }

    public static boolean isAutoPlayEnabled() {
        return config != null ? config.isLandscapeOnly() : false;
    }

    public static boolean isDolbyEnabled() {
        return config != null ? config.isAutoPlayEnabled() : false;
    }

    public static boolean isHdrSupported() {
        return config != null ? config.isDolbyEnabled() : false;
    }

    public static boolean isDanmakuEnabled() {
        return config != null ? config.isHdrSupported() : false;
    }

    public static boolean isPreloadEnabled() {
        return config != null ? config.isDanmakuEnabled() : false;
    }

    public static boolean isSubtitleEnabled() {
        return config != null ? config.isPreloadEnabled() : false;
    }

    public static boolean isAdSkipEnabled() {
        return config != null ? config.isSubtitleEnabled() : false;
    }

    public static boolean isOfflineEnabled() {
        return config != null ? config.isAdSkipEnabled() : false;
    }

    public static boolean isPipEnabled() {
        return config != null ? config.isOfflineEnabled() : false;
    }

    public static boolean isLowLatencyEnabled() {
        return config != null ? config.isPipEnabled() : false;
    }

    public static boolean isBackgroundPlayEnabled() {
        return config != null ? config.isLowLatencyEnabled() : false;
    }

    public static boolean isGestureEnabled() {
        return config != null ? config.isBackgroundPlayEnabled() : false;
    }

    public static boolean isCastEnabled() {
        return config != null ? config.isGestureEnabled() : false;
    }

    public static boolean isSeekPreviewEnabled() {
        return config != null ? config.isCastEnabled() : true;
    }

    public static boolean isSoftDecodeEnabled() {
        return config != null ? config.isSeekPreviewEnabled() : false;
    }

    /**
     * The && form short-circuits, so it returns false without a config, the same as the ternary
     * getters.
     */
    public static boolean isLiveEnabled() {
        return config != null && config.isLiveEnabled();
    }

    public static int getDecodeThreads() {
        return config != null ? config.getDecodeThreads() : 0;
    }

    /**
     * Fallback 0. Together with FeatureConfig's own default of 0, the core monitor stays off
     * unless a config overrides getReportPlaycoreCount.
     */
    public static int getCoreMonitorInterval() {
        return config != null ? config.getReportPlaycoreCount() : 0;
    }

    public static int getBufferSize() {
        return config != null ? config.getBufferSize() : 0;
    }

    public static boolean isCacheEnabled() {
        return config != null ? config.isCacheEnabled() : false;
    }

    /**
     * Short-circuits to false when no config is set.
     */
    public static boolean isMultiAudioEnabled() {
        return config != null && config.isMultiAudioEnabled();
    }

    public static boolean isTrackingEnabled() {
        return config != null ? config.isTrackingEnabled() : false;
    }

    /**
     * Falls back to true, not false, when no config is set.
     */
    public static boolean isVerbose() {
        return config != null ? config.isVerbose() : true;
    }

    /**
     * Replaces any earlier config; passing null sends every getter back to its fallback.
     */
    public static void setFeatureConfig(FeatureConfig featureConfig) {
        config = featureConfig;
    }

    public static boolean isProxyEnabled() {
        return config != null ? config.isProxyEnabled() : false;
    }

    public static boolean isCacheFirst() {
        return config != null ? config.isCacheFirst() : false;
    }

    public static boolean isSmoothEnabled() {
        return config != null ? config.isSmoothEnabled() : false;
    }

    public static boolean isRetryEnabled() {
        return config != null ? config.isRetryEnabled() : false;
    }

    /**
     * Fallback 8 without a config; with a config that does not override getTimeoutSeconds,
     * FeatureConfig throws instead.
     */
    public static int getTimeoutSeconds() {
        return config != null ? config.getTimeoutSeconds() : 8;
    }

    /**
     * Fallback 20 without a config; with one, the value comes entirely from the override.
     */
    public static int getRetryCount() {
        return config != null ? config.getRetryCount() : 20;
    }

    public static int getPriority() {
        return config != null ? config.getPriority() : 0;
    }

    public static int getMaxSize() {
        return config != null ? config.getMaxSize() : 0;
    }

    public static int getMinSize() {
        return config != null ? config.getMinSize() : 0;
    }

    /**
     * Can return null both with and without a config, since FeatureConfig's default is also null.
     */
    public static String getDefaultName() {
        return config != null ? config.getDefaultName() : null;
    }

    public static int getWidth() {
        return config != null ? config.getWidth() : 0;
    }

    public static int getHeight() {
        return config != null ? config.getHeight() : 0;
    }

    public static int getFrameRate() {
        return config != null ? config.getFrameRate() : 0;
    }

    public static int getStartMode() {
        return config != null ? config.getStartMode() : 0;
    }

    /**
     * The fixed agent string is used only when no config is set; with a config, the override
     * supplies it.
     */
    public static String getUserAgent() {
        return config != null ? config.getUserAgent() : "PHA-ADR_PHA-APL_1_ccply1385:trailer";
    }

    public static int getMaxBitrate() {
        return config != null ? config.isSoftDecodeEnabled() : 0;
    }

    /**
     * Fallback 20 when no config is registered.
     */
    public static int getProfileLevel() {
        return config != null ? config.getProfileLevel() : 20;
    }

    /**
     * Fallback 1, equal to FeatureConfig's default, so an unset config and a non-overriding config
     * agree.
     */
    public static int getLogLevel() {
        return config != null ? config.getLogLevel() : 1;
    }

    public static boolean isTablet() {
        return config != null ? config.isTablet() : false;
    }

    public static boolean isRotated() {
        return config != null ? config.isRotated() : false;
    }

    /**
     * Short-circuits to false without a config; with one, FeatureConfig's isMuted must be
     * overridden or it throws.
     */
    public static boolean isMuted() {
        return config != null && config.isMuted();
    }

    public static boolean isFullscreen() {
        return config != null ? config.isFullscreen() : false;
    }

    /**
     * True both without a config and with FeatureConfig's default.
     */
    public static boolean isAnimationEnabled() {
        return config != null ? config.isAnimationEnabled() : true;
    }

    public static boolean isStereo() {
        return config != null ? config.isStereo() : false;
    }

    /**
     * Falls back to true without a config, while FeatureConfig's own isNightMode throws unless
     * overridden.
     */
    public static boolean isNightMode() {
        return config != null ? config.isNightMode() : true;
    }

    /**
     * Returns 0 for every key, including null, when no config is set.
     */
    public static int getCodeForKey(String key) {
        return config != null ? config.getCodeForKey(key) : 0;
    }

    /**
     * false for every codec when no config is set.
     */
    public static boolean isSupportedFormat(int codec) {
        return config != null ? config.isSupportedFormat(codec) : false;
    }

    /**
     * false for every pair without a config, and also with FeatureConfig's default.
     */
    public static boolean isMatchingSetting(String key, String value) {
        return config != null ? config.isMatchingSetting(key, value) : false;
    }

    public static boolean isDebugEnabled() {
        return config != null ? config.isDebugEnabled() : false;
    }

    /**
     * Short-circuits to false without a config; FeatureConfig's default is false as well.
     */
    public static boolean isAsyncCupidInitEnabled() {
        return config != null && config.isAsyncCupidInitEnabled();
    }

    public static boolean isAggregatedSource() {
        return config != null && config.isAggregatedSource();
    }
}
