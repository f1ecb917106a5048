/*
 * Collects portrait gesture bits and stamps them with the portrait type 0 in build. The bit values
 * match the landscape gesture builder, so only the type tells the two specs apart.
 */
package com.iqiyi.videoview.viewconfig;

public class PortraitGestureConfigBuilder extends ConfigBuilder {
    private long mFinalConfig = 0L;
    /**
     * All five gesture bits sum to 496, and with type 0, DEFAULT is just 496.
     */
    public static final long DEFAULT = new PortraitGestureConfigBuilder().enableAll().build();

    public PortraitGestureConfigBuilder brightness(boolean isEnable) {
        toggleComponent(isEnable, 64L);
        return this;
    }

    public PortraitGestureConfigBuilder volume(boolean isEnable) {
        toggleComponent(isEnable, 128L);
        return this;
    }

    public PortraitGestureConfigBuilder seek(boolean isEnable) {
        toggleComponent(isEnable, 256L);
        return this;
    }

    public PortraitGestureConfigBuilder singleTap(boolean isEnable) {
        toggleComponent(isEnable, 16L);
        return this;
    }

    public PortraitGestureConfigBuilder doubleTap(boolean isEnable) {
        toggleComponent(isEnable, 32L);
        return this;
    }

    public PortraitGestureConfigBuilder enableAll() {
        brightness(true);
        volume(true);
        seek(true);
        singleTap(true);
        doubleTap(true);
        return this;
    }

    public PortraitGestureConfigBuilder disableAll() {
        // Clears pending bits only; mFinalConfig keeps the last built value until build runs
        // again.
        mConfig = 0;
        return this;
    }

    @Override
    public long build() {
        mFinalConfig = ComponentSpec.makePortraitComponentSpec(mConfig);
        return mFinalConfig;
    }
}
