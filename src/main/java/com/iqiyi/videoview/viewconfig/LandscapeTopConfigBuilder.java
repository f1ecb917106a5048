/*
 * Collects landscape top bar bits for back, title and the more-options entry, and stamps them with
 * the landscape type in build.
 */
package com.iqiyi.videoview.viewconfig;

public class LandscapeTopConfigBuilder extends ConfigBuilder {
    private long mFinalConfig = Long.MIN_VALUE;
    /**
     * 1 + 4 + 32768 = 32773, giving Long.MIN_VALUE | 32773.
     */
    public static final long DEFAULT = new LandscapeTopConfigBuilder().enableAll().build();

    public LandscapeTopConfigBuilder back(boolean isEnable) {
        toggleComponent(isEnable, 1L);
        return this;
    }

    public LandscapeTopConfigBuilder title(boolean isEnable) {
        toggleComponent(isEnable, 4L);
        return this;
    }

    public LandscapeTopConfigBuilder optionMore(boolean isEnable) {
        toggleComponent(isEnable, 32768L);
        return this;
    }

    /**
     * Returns the last built value, or the bare landscape type before the first build.
     */
    public long getConfig() {
        return mFinalConfig;
    }

    public LandscapeTopConfigBuilder enableAll() {
        back(true)
                .title(true)
                .optionMore(true);
        return this;
    }

    public LandscapeTopConfigBuilder disableAll() {
        mConfig = 0;
        return this;
    }

    @Override
    public long build() {
        mFinalConfig = ComponentSpec.makeComponentSpec(Long.MIN_VALUE, mConfig);
        return mFinalConfig;
    }
}
