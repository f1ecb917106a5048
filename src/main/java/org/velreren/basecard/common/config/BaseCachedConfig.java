package org.velreren.basecard.common.config;

/**
 * Settings of the cards held in memory for the run of the app: whether the card video has shown
 * its residual data-flow text yet (shown once until reset).
 */
public class BaseCachedConfig {

    private static final BaseCachedConfig sInstance = new BaseCachedConfig();

    private volatile boolean mHasShowVideoFlowText;

    private BaseCachedConfig() {
    }

    public static BaseCachedConfig obtainInstance() {
        return sInstance;
    }

    public boolean isHasShowVideoFlowText() {
        return mHasShowVideoFlowText;
    }

    public void setHasShowVideoFlowText() {
        mHasShowVideoFlowText = true;
    }

    public void resetHasShowVideoFlowText() {
        mHasShowVideoFlowText = false;
    }
}
