/*
 * Builds the landscape top-bar mask from six toggles. build() combines it with the landscape type
 * flag through ComponentSpec.makeComponentSpec, and getConfig() returns whatever the last build()
 * produced.
 */
package com.iqiyi.acg.videoview.viewconfig;

import com.iqiyi.acg.videoview.viewconfig.constants.LandscapeComponents;

public class LandscapeTopConfigBuilder extends ConfigBuilder {

    /**
     * enableAll() sets bits 0, 2, 15, 16, 24 and 26, so mConfig is 83984389 when DEFAULT is built.
     */
    public static final long DEFAULT = new LandscapeTopConfigBuilder().enableAll().build();

    /**
     * Holds only the type flag until the first build().
     */
    private long mFinalConfig = LandscapeComponents.TYPE_LANDSPAPE;

    public LandscapeTopConfigBuilder back(boolean enabled) {
        // 1L and 4L are bits 0 and 2, below the LandscapeComponents constants, which start at bit
        // 9.
        toggleComponent(enabled, 1L);
        return this;
    }

    public LandscapeTopConfigBuilder title(boolean enabled) {
        toggleComponent(enabled, 4L);
        return this;
    }

    public LandscapeTopConfigBuilder collection(boolean enabled) {
        toggleComponent(enabled, LandscapeComponents.COMPONENT_COLLECTION);
        return this;
    }

    public LandscapeTopConfigBuilder optionMore(boolean enabled) {
        toggleComponent(enabled, LandscapeComponents.COMPONENT_OPTION_MORE);
        return this;
    }

    public LandscapeTopConfigBuilder share(boolean enabled) {
        toggleComponent(enabled, LandscapeComponents.COMPONENT_SHARE);
        return this;
    }

    public LandscapeTopConfigBuilder skipTitle(boolean enabled) {
        toggleComponent(enabled, LandscapeComponents.COMPONENT_LAND_SKIP_TITLE);
        return this;
    }

    public LandscapeTopConfigBuilder enableAll() {
        return back(true)
                .title(true)
                .collection(true)
                .optionMore(true)
                .share(true)
                .skipTitle(true);
    }

    public LandscapeTopConfigBuilder disableAll() {
        // Turning everything off leaves the cached spec unchanged; call build() to refresh it.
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
