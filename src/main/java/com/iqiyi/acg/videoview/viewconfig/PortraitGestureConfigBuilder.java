/*
 * Builds the portrait gesture mask with the same five bits as the landscape gesture builder, but
 * build() hands it to ComponentSpec.makePortraitComponentSpec. There is no getConfig(), so the
 * spec is available only as build()'s return value.
 */
package com.iqiyi.acg.videoview.viewconfig;

public class PortraitGestureConfigBuilder extends ConfigBuilder {
    /**
     * enableAll() makes mConfig 496, which is bits 4 through 8.
     */
    public static final long DEFAULT = new PortraitGestureConfigBuilder().enableAll().build();
    private long mFinalConfig = 0L;

    public PortraitGestureConfigBuilder brightness(boolean enabled) {
        toggleComponent(enabled, 64L);
        return this;
    }

    public PortraitGestureConfigBuilder volume(boolean enabled) {
        toggleComponent(enabled, 128L);
        return this;
    }

    public PortraitGestureConfigBuilder seek(boolean enabled) {
        toggleComponent(enabled, 256L);
        return this;
    }

    public PortraitGestureConfigBuilder singleTap(boolean enabled) {
        // 16L and 32L are bits 4 and 5.
        toggleComponent(enabled, 16L);
        return this;
    }

    public PortraitGestureConfigBuilder doubleTap(boolean enabled) {
        toggleComponent(enabled, 32L);
        return this;
    }

    public PortraitGestureConfigBuilder enableAll() {
        return brightness(true)
                .volume(true)
                .seek(true)
                .singleTap(true)
                .doubleTap(true);
    }

    public PortraitGestureConfigBuilder disableAll() {
        // Sets mConfig to 0 without rebuilding; mFinalConfig keeps its old value.
        mConfig = 0L;
        return this;
    }

    @Override
    public long build() {
        mFinalConfig = ComponentSpec.makePortraitComponentSpec(mConfig);
        return mFinalConfig;
    }

}
