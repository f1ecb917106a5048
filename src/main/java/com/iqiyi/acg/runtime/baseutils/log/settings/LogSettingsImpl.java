/*
 * Keeps logger settings in plain fields, enabled and at level 1 by default. The tag field is
 * private and never assigned in this class, so getTag returns "AcgLog" unless a non-empty tag is
 * set some other way.
 */
package com.iqiyi.acg.runtime.baseutils.log.settings;

import android.text.TextUtils;

public class LogSettingsImpl implements LogSettings {
    private boolean enable = true;
    private String tag;

    private int level = 1;

    public LogSettingsImpl() {

    }

    @Override
    public LogSettings setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    @Override
    public String getTag() {
        return TextUtils.isEmpty(tag) ? "AcgLog" : tag;
    }

    @Override
    public boolean isEnable() {
        return enable;
    }

    /**
     * 设置日志等级
     */
    @Override
    public LogSettings setLevel(int level) {
        this.level = level;
        return this;
    }

    @Override
    public int getLevel() {
        return this.level;
    }
}
