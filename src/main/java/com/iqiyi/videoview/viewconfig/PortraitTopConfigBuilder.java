/*
 * Builds the portrait top bar spec, whose only component is the back button bit 1, with portrait
 * type 0.
 */
package com.iqiyi.videoview.viewconfig;

public class PortraitTopConfigBuilder extends ConfigBuilder {
    private long mFinalConfig = 0L;

    /**
     * Equals 1; PortraitBaseTopComponent falls back to this when given a spec whose type is not
     * portrait.
     */
    public static final long DEFAULT = new PortraitTopConfigBuilder().enableAll().build();

    public PortraitTopConfigBuilder back(boolean isEnable) {
        toggleComponent(isEnable, 1L);
        return this;
    }

    public long getConfig() {
        return mFinalConfig;
    }

    public PortraitTopConfigBuilder enableAll() {
        back(true);

        return this;
    }

    public PortraitTopConfigBuilder disableAll() {
        mConfig = 0;
        return this;
    }

    @Override
    public long build() {
        mFinalConfig = ComponentSpec.makeComponentSpec(0L, mConfig);
        return mFinalConfig;
    }
}
