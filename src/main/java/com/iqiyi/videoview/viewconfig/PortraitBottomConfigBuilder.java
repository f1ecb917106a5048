/*
 * Collects portrait bottom bar bits for play or pause, position, seek bar, duration and the
 * landscape switch, and stamps them with the portrait type 0 in build.
 */
package com.iqiyi.videoview.viewconfig;

public class PortraitBottomConfigBuilder extends ConfigBuilder {
    /**
     * Static, so it is set when the class loads: 2 + 512 + 8 + 1024 + 2048 = 3594, with type bits
     * 0.
     */
    public static final long DEFAULT = new PortraitBottomConfigBuilder().enableAll().build();
    private long mFinalConfig = 0L;

    public PortraitBottomConfigBuilder pauseOrStart(boolean isEnable) {
        toggleComponent(isEnable, 2L);
        return this;
    }

    public PortraitBottomConfigBuilder currentPosition(boolean isEnable) {
        toggleComponent(isEnable, 512L);
        return this;
    }

    public PortraitBottomConfigBuilder seekBar(boolean isEnable) {
        toggleComponent(isEnable, 8L);
        return this;
    }

    public PortraitBottomConfigBuilder duration(boolean isEnable) {
        toggleComponent(isEnable, 1024L);
        return this;
    }

    public PortraitBottomConfigBuilder toLandscape(boolean isEnable) {
        toggleComponent(isEnable, 2048L);
        return this;
    }

    /**
     * Before build this is 0, the same as a portrait spec with nothing enabled.
     */
    public long getConfig() {
        return mFinalConfig;
    }

    public PortraitBottomConfigBuilder enableAll() {
        pauseOrStart(true);
        currentPosition(true);
        seekBar(true);
        duration(true);
        toLandscape(true);
        return this;
    }

    public PortraitBottomConfigBuilder disableAll() {
        // Only pending bits are cleared; getConfig keeps the last built value.
        mConfig = 0;
        return this;
    }

    @Override
    public long build() {
        mFinalConfig = ComponentSpec.makeComponentSpec(0L, mConfig);
        return mFinalConfig;
    }
}
