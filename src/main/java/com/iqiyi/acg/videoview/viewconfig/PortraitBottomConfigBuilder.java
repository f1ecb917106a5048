/*
 * Builds the portrait bottom-bar mask, reusing bit positions from LandscapeComponents. build()
 * passes type 0L instead of the landscape flag to ComponentSpec.makeComponentSpec and caches the
 * result for getConfig().
 */
package com.iqiyi.acg.videoview.viewconfig;

import com.iqiyi.acg.videoview.viewconfig.constants.LandscapeComponents;

public class PortraitBottomConfigBuilder extends ConfigBuilder {

    /**
     * With all five setters enabled, mConfig is 3594: bits 1, 3, 9, 10 and 11.
     */
    public static final long DEFAULT = new PortraitBottomConfigBuilder().enableAll().build();

    /**
     * Zero until build() runs, so getConfig() called before building returns 0.
     */
    private long mFinalConfig = 0L;

    public PortraitBottomConfigBuilder pauseOrStart(boolean enabled) {
        toggleComponent(enabled, 2L);
        return this;
    }

    public PortraitBottomConfigBuilder currentPosition(boolean enabled) {
        toggleComponent(enabled, LandscapeComponents.COMPONENT_POSITION_AND_DURATION);
        return this;
    }

    public PortraitBottomConfigBuilder seekBar(boolean enabled) {
        toggleComponent(enabled, 8L);
        return this;
    }

    public PortraitBottomConfigBuilder duration(boolean enabled) {
        toggleComponent(enabled, LandscapeComponents.COMPONENT_BIT_STREAM);
        return this;
    }

    public PortraitBottomConfigBuilder toLandscape(boolean enabled) {
        toggleComponent(enabled, LandscapeComponents.COMPONENT_DOLBY);
        return this;
    }

    public PortraitBottomConfigBuilder enableAll() {
        return pauseOrStart(true)
                .currentPosition(true)
                .seekBar(true)
                .duration(true)
                .toLandscape(true);
    }

    public PortraitBottomConfigBuilder disableAll() {
        // Only the working mask is cleared; getConfig() still reports the previous build.
        mConfig = 0L;
        return this;
    }

    @Override
    public long build() {
        // Passes 0L where the landscape builders pass TYPE_LANDSPAPE.
        mFinalConfig = ComponentSpec.makeComponentSpec(0L, mConfig);
        return mFinalConfig;
    }

    public long getConfig() {
        return mFinalConfig;
    }
}
