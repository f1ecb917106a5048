/*
 * Collects landscape gesture bits for brightness, volume, seek, single tap and double tap, and
 * stamps them with the landscape type in build.
 */
package com.iqiyi.videoview.viewconfig;

public class LandscapeGestureConfigBuilder extends ConfigBuilder {
    /**
     * Holds the last built value, which is Long.MIN_VALUE until build runs; this class has no
     * getter for it.
     */
    private long mFinalConfig = Long.MIN_VALUE;
    /**
     * Holds all five bits: 64 + 128 + 256 + 16 + 32 = 496, giving Long.MIN_VALUE | 496.
     */
    public static final long DEFAULT = new LandscapeGestureConfigBuilder().enableAll().build();

    public LandscapeGestureConfigBuilder brightness(boolean isEnable) {
        toggleComponent(isEnable, 64L);
        return this;
    }

    public LandscapeGestureConfigBuilder volume(boolean isEnable) {
        toggleComponent(isEnable, 128L);
        return this;
    }

    public LandscapeGestureConfigBuilder seek(boolean isEnable) {
        toggleComponent(isEnable, 256L);
        return this;
    }

    public LandscapeGestureConfigBuilder singleTap(boolean isEnable) {
        toggleComponent(isEnable, 16L);
        return this;
    }

    public LandscapeGestureConfigBuilder doubleTap(boolean isEnable) {
        toggleComponent(isEnable, 32L);
        return this;
    }

    public LandscapeGestureConfigBuilder enableAll() {
        brightness(true);
        volume(true);
        seek(true);
        singleTap(true);
        doubleTap(true);
        return this;
    }

    public LandscapeGestureConfigBuilder disableAll() {
        // Clears pending bits only; build must run again to get the empty spec.
        mConfig = 0;
        return this;
    }

    @Override
    public long build() {
        mFinalConfig = ComponentSpec.makeLandscapeComponentSpec(mConfig);
        return mFinalConfig;
    }
}
