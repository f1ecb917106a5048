/*
 * Holds logger settings, namely an enable flag, a tag and a level, through setters that return the
 * settings for chaining.
 */
package com.iqiyi.acg.runtime.baseutils.log.settings;

public interface LogSettings {
    LogSettings setEnable(boolean enable);

    /** Same as {@link #setEnable(boolean)}. */
    default LogSettings setEnabled(boolean enable) {
        return setEnable(enable);
    }

    String getTag();

    boolean isEnable();

    int getLevel();

    LogSettings setLevel(int level);
}
