/*
 * Builds the portrait top-bar mask from five toggles, mixing literal bits with LandscapeComponents
 * constants. build() passes type 0L with the mask to ComponentSpec.makeComponentSpec and caches
 * the result for getConfig().
 */
package com.iqiyi.acg.videoview.viewconfig;

import com.iqiyi.acg.videoview.viewconfig.constants.LandscapeComponents;

public class PortraitTopConfigBuilder extends ConfigBuilder {
    /**
     * With every setter on, mConfig is 41477: bits 0, 2, 9, 13 and 15.
     */
    public static final long DEFAULT = new PortraitTopConfigBuilder().enableAll().build();
    private long mFinalConfig = 0L;

    public PortraitTopConfigBuilder back(boolean enabled) {
        toggleComponent(enabled, 1L);
        return this;
    }

    public PortraitTopConfigBuilder title(boolean enabled) {
        toggleComponent(enabled, 4L);
        return this;
    }

    public PortraitTopConfigBuilder collection(boolean enabled) {
        toggleComponent(enabled, LandscapeComponents.COMPONENT_POSITION_AND_DURATION);
        return this;
    }

    public PortraitTopConfigBuilder optionMore(boolean enabled) {
        // 8192L is bit 13.
        toggleComponent(enabled, 8192L);
        return this;
    }

    public PortraitTopConfigBuilder share(boolean enabled) {
        toggleComponent(enabled, LandscapeComponents.COMPONENT_OPTION_MORE);
        return this;
    }

    public PortraitTopConfigBuilder enableAll() {
        // The order of the chain does not matter, since each enabling call only ORs in its own
        // bit.
        return title(true)
                .back(true)
                .collection(true)
                .optionMore(true)
                .share(true);
    }

    public PortraitTopConfigBuilder disableAll() {
        // Clears the mask only; build() must run again before getConfig() is updated.
        mConfig = 0L;
        return this;
    }

    @Override
    public long build() {
        mFinalConfig = ComponentSpec.makeComponentSpec(0L, mConfig);
        return mFinalConfig;
    }

    public long getConfig() {
        return mFinalConfig;
    }

}
