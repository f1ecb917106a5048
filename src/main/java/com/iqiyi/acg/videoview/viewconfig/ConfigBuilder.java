/*
 * Keeps a component bit mask that subclass setters set or clear until build() turns it into a
 * spec.
 */
package com.iqiyi.acg.videoview.viewconfig;

public abstract class ConfigBuilder {
    protected long mConfig = 0L;

    void toggleComponent(boolean enabled, long component) {
        if (enabled) {
            mConfig = mConfig | component;
        } else {
            mConfig = mConfig & (~component);
        }
    }

    public abstract long build();
}
