/*
 * Declares the view side that a presenter drives: type filters, speed type, clearing, resuming,
 * applying show settings, and handing out the underlying DanmakuController.
 */
package com.iqiyi.danmaku.controller;

import com.iqiyi.danmaku.contract.DanmakuController;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowSetting;

public interface DanmakuView2 {
    public void setDanmakuTypes(int... types);

    public void changeSpeedType(int speedType);
    public void clear();

    public void resume();

    public DanmakuController getDanmakuView();

    void applySetting(DanmakuShowSetting setting);
}
