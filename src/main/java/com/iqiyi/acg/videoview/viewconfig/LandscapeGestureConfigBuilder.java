/*
 * Builds the landscape gesture mask: setters flip bits 4 to 8 of mConfig through toggleComponent,
 * and build() hands the mask to ComponentSpec.makeLandscapeComponentSpec. The built value is only
 * available as build()'s return value, since this builder has no getConfig().
 */
package com.iqiyi.acg.videoview.viewconfig;

import com.iqiyi.acg.videoview.viewconfig.constants.LandscapeComponents;

public class LandscapeGestureConfigBuilder extends ConfigBuilder {
    /**
     * With all five gesture bits on, mConfig is 496 (16+32+64+128+256) before build().
     */
    public static final long DEFAULT = new LandscapeGestureConfigBuilder().enableAll().build();
    private long mFinalConfig = LandscapeComponents.TYPE_LANDSPAPE;

    public LandscapeGestureConfigBuilder brightness(boolean enabled) {
        // 64L, 128L and 256L are bits 6, 7 and 8.
        toggleComponent(enabled, 64L);
        return this;
    }

    public LandscapeGestureConfigBuilder volume(boolean enabled) {
        toggleComponent(enabled, 128L);
        return this;
    }

    public LandscapeGestureConfigBuilder seek(boolean enabled) {
        toggleComponent(enabled, 256L);
        return this;
    }

    public LandscapeGestureConfigBuilder singleTap(boolean enabled) {
        toggleComponent(enabled, 16L);
        return this;
    }

    public LandscapeGestureConfigBuilder doubleTap(boolean enabled) {
        toggleComponent(enabled, 32L);
        return this;
    }

    public LandscapeGestureConfigBuilder enableAll() {
        return brightness(true)
                .volume(true)
                .seek(true)
                .singleTap(true)
                .doubleTap(true);
    }

    public LandscapeGestureConfigBuilder disableAll() {
        // Resets the mask without touching mFinalConfig.
        mConfig = 0L;
        return this;
    }

    @Override
    public long build() {
        mFinalConfig = ComponentSpec.makeLandscapeComponentSpec(mConfig);
        return mFinalConfig;
    }

}
