/*
 * Subclasses gather enabled component bits in mConfig through toggleComponent, then build() adds
 * an orientation type.
 */
package com.iqiyi.acg.videoview.panel.viewconfig;

public abstract class ConfigBuilder {

    protected long mConfig = 0;

    void toggleComponent(boolean checked, long type) {
        if (checked) {
            mConfig = mConfig | type;
        } else {
            mConfig = mConfig & (~type);
        }
    }

    public abstract long build();
}
