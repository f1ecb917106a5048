/*
 * Base for the builders, which collect component bits in mConfig and turn them into a typed spec
 * in build.
 */
package com.iqiyi.videoview.viewconfig;

public abstract class ConfigBuilder {
    protected long mConfig = 0;

    void toggleComponent(boolean isEnable, long component) {
        if (isEnable) {
            // Setting or clearing the same bit twice gives the same result as doing it once.
            mConfig = mConfig | component;
        } else {
            mConfig = mConfig & ~component;
        }
    }

    public abstract long build();
}
