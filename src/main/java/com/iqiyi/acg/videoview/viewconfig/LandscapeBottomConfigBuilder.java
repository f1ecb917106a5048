/*
 * Builds the mask for the landscape bottom bar. Each fluent setter sets or clears one bit in
 * mConfig through toggleComponent. build() passes the landscape type flag plus that mask to
 * ComponentSpec.makeComponentSpec and caches the result for getConfig(). Setters only change
 * mConfig, so build() must be called again after any change before getConfig() reflects it.
 */
package com.iqiyi.acg.videoview.viewconfig;

import com.iqiyi.acg.videoview.viewconfig.constants.LandscapeComponents;

public class LandscapeBottomConfigBuilder extends ConfigBuilder {
    /**
     * Built once when the class loads, with all ten bits on: mConfig is then 41975306, which is
     * bits 1, 3, 9 to 14, 23 and 25.
     */
    public static final long DEFAULT = new LandscapeBottomConfigBuilder().enableAll().build();
    /**
     * Until build() runs, getConfig() returns just the landscape type flag.
     */
    private long mFinalConfig = LandscapeComponents.TYPE_LANDSPAPE;

    public LandscapeBottomConfigBuilder pauseOrStart(boolean enabled) {
        // 2L is bit 1. For example, from 0, pauseOrStart(true).seekBar(true) leaves mConfig at 10,
        // and a following seekBar(false) brings it back to 2.
        toggleComponent(enabled, 2L);
        return this;
    }

    public LandscapeBottomConfigBuilder seekBar(boolean enabled) {
        toggleComponent(enabled, 8L);
        return this;
    }

    public LandscapeBottomConfigBuilder next(boolean enabled) {
        toggleComponent(enabled, LandscapeComponents.COMPONENT_NEXT);
        return this;
    }

    public LandscapeBottomConfigBuilder positionAndDuration(boolean enabled) {
        toggleComponent(enabled, LandscapeComponents.COMPONENT_POSITION_AND_DURATION);
        return this;
    }

    public LandscapeBottomConfigBuilder bitStream(boolean enabled) {
        toggleComponent(enabled, LandscapeComponents.COMPONENT_BIT_STREAM);
        return this;
    }

    public LandscapeBottomConfigBuilder dolby(boolean enabled) {
        toggleComponent(enabled, LandscapeComponents.COMPONENT_DOLBY);
        return this;
    }

    public LandscapeBottomConfigBuilder subtitle(boolean enabled) {
        toggleComponent(enabled, LandscapeComponents.COMPONENT_SUBTITLE);
        return this;
    }

    public LandscapeBottomConfigBuilder audioTrack(boolean enabled) {
        toggleComponent(enabled, LandscapeComponents.COMPONENT_AUDIO_TRACK);
        return this;
    }

    public LandscapeBottomConfigBuilder capture(boolean enabled) {
        toggleComponent(enabled, LandscapeComponents.COMPONENT_LAND_CAPTURE);
        return this;
    }

    public LandscapeBottomConfigBuilder gif(boolean enabled) {
        toggleComponent(enabled, LandscapeComponents.COMPONENT_LAND_GIF);
        return this;
    }

    public LandscapeBottomConfigBuilder enableAll() {
        return pauseOrStart(true)
                .seekBar(true)
                .next(true)
                .positionAndDuration(true)
                .bitStream(true)
                .dolby(true)
                .subtitle(true)
                .audioTrack(true)
                .capture(true)
                .gif(true);
    }

    public LandscapeBottomConfigBuilder disableAll() {
        // Clears only mConfig; mFinalConfig keeps the last built value until build() runs again.
        mConfig = 0L;
        return this;
    }

    @Override
    public long build() {
        mFinalConfig = ComponentSpec.makeComponentSpec(LandscapeComponents.TYPE_LANDSPAPE, mConfig);
        return mFinalConfig;
    }

    public long getConfig() {
        return mFinalConfig;
    }
}
