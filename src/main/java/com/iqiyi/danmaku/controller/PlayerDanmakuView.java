/*
 * Wraps a QiyiDanmakuView created inside the given container and exposes it through DanmakuView2,
 * passing filters, speed type, clear, resume and settings straight through. The view gets a full
 * default setting at construction, so it is configured before any caller applies its own setting.
 */
package com.iqiyi.danmaku.controller;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.iqiyi.danmaku.DanmakuPlayerInfo;
import com.iqiyi.danmaku.contract.DanmakuController;
import com.iqiyi.danmaku.contract.model.bean.DanmakuShowSetting;
import com.iqiyi.danmaku.contract.view.QiyiDanmakuView;

public class PlayerDanmakuView implements DanmakuView2 {

    private QiyiDanmakuView view;

    public PlayerDanmakuView(@NonNull RelativeLayout danmakuContainer, DanmakuPlayerInfo danmakuInvoker) {
        this.view = QiyiDanmakuView.create(danmakuContainer, danmakuInvoker);

        // The defaults are applied right after creation, before getDanmakuView can hand the view
        // to anyone.
        this.view.onShowSettingChanged(buildDefaultSetting());
    }

    private DanmakuShowSetting buildDefaultSetting() {
        // Builds the start-up setting from fixed transparency, speed, font and area values. Red
        // packets, colours and image emoji are left unblocked, and danmaku are kept out of the
        // subtitle area. The constructor argument is passed as is.
        DanmakuShowSetting settings = new DanmakuShowSetting(49151);
        settings.setTransparency(86);
        settings.setSpeed(5);
        settings.setFont(16);
        settings.setArea(10);
        settings.setBlockRedPacket(false);
        settings.setBlockColours(false);
        settings.setBlockImageEmoji(false);
        settings.setBlockDanmakuInSubtitleArea(true);

        return settings;
    }

    @Override
    public void applySetting(DanmakuShowSetting showSetting){
        view.onShowSettingChanged(showSetting);
    }

    @Override
    public void setDanmakuTypes(int... types){
        if (view != null) {
            view.setFilterTypes(types);
        }
    }

    @Override
    public void changeSpeedType(int speedType) {
        view.setSpeedType(speedType);
    }

    @Override
    public void clear() {
        view.clear();
    }

    @Override
    public void resume() {
        view.resume();
    }

    @Override
    public DanmakuController getDanmakuView() {
        return view;
    }
}
