package com.iqiyi.danmaku.contract.view.ui.callback;

import com.iqiyi.danmaku.contract.model.bean.DanmakuShowSetting;

/**
 * Told when the user changes a danmaku show setting (opacity, font, speed, area ...) in a
 * settings view.
 */
public interface SettingCallback {
    void onSettingChanged(DanmakuShowSetting setting);
}
