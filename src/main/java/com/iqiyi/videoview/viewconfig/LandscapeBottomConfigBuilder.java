/*
 * Collects landscape bottom bar bits through chained setters and stamps them with the landscape
 * type in build. getConfig returns the value from the last build, not the pending bits.
 */
package com.iqiyi.videoview.viewconfig;

public class LandscapeBottomConfigBuilder extends ConfigBuilder {
    /**
     * Before any build, getConfig returns the landscape type with no component bits.
     */
    private long mFinalConfig = Long.MIN_VALUE;
    /**
     * Holds all eight bits: 2 + 8 + 16384 + 512 + 1024 + 2048 + 4096 + 8192 = 32266, so DEFAULT is
     * Long.MIN_VALUE | 32266.
     */
    public static final long DEFAULT = new LandscapeBottomConfigBuilder().enableAll().build();

    public LandscapeBottomConfigBuilder pauseOrStart(boolean isEnable) {
        toggleComponent(isEnable, 2L);
        return this;
    }

    public LandscapeBottomConfigBuilder seekBar(boolean isEnable) {
        toggleComponent(isEnable, 8L);
        return this;
    }

    public LandscapeBottomConfigBuilder next(boolean isEnable) {
        toggleComponent(isEnable, 16384L);
        return this;
    }

    public LandscapeBottomConfigBuilder positionAndDuration(boolean isEnable) {
        toggleComponent(isEnable, 512L);
        return this;
    }

    public LandscapeBottomConfigBuilder bitStream(boolean isEnable) {
        toggleComponent(isEnable, 1024L);
        return this;
    }

    public LandscapeBottomConfigBuilder dolby(boolean isEnable) {
        toggleComponent(isEnable, 2048L);
        return this;
    }

    public LandscapeBottomConfigBuilder subtitle(boolean isEnable) {
        toggleComponent(isEnable, 4096L);
        return this;
    }

    public LandscapeBottomConfigBuilder audioTrack(boolean isEnable) {
        toggleComponent(isEnable, 8192L);
        return this;
    }

    public long getConfig() {
        return mFinalConfig;
    }

    public LandscapeBottomConfigBuilder enableAll() {
        pauseOrStart(true);
        seekBar(true);
        next(true);
        positionAndDuration(true);
        bitStream(true);
        dolby(true);
        subtitle(true);
        audioTrack(true);
        return this;
    }

    public LandscapeBottomConfigBuilder disableAll() {
        // Clears only the pending bits; the built value stays until build runs again.
        mConfig = 0;
        return this;
    }

    @Override
    public long build() {
        // Uses the same landscape type value that makeLandscapeComponentSpec applies.
        mFinalConfig = ComponentSpec.makeComponentSpec(Long.MIN_VALUE, mConfig);
        return mFinalConfig;
    }
}
