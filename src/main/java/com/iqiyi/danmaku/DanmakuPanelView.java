/*
 * Declares what a danmaku panel view must offer: showing, hiding and dismissing the panel,
 * applying display settings, adding danmaku in either of two forms, setting hint text and updating
 * send state.
 */
package com.iqiyi.danmaku;

import com.iqiyi.danmaku.contract.model.bean.DanmakuShowSetting;
import com.iqiyi.danmaku.danmaku.model.DanmakuInfo;
import com.velreren.danmaku.danmaku.model.DanmakuList;

public interface DanmakuPanelView {
    public void dismissPanel();

    public void applyShowSetting(DanmakuShowSetting setting);

    /**
     * addDanmaku takes this module's DanmakuInfo; addDanmakuItem takes the engine's loaded
     * DanmakuList (DanmakuShowPresenter.setConfig hands it on).
     */
    public void addDanmaku(DanmakuInfo danmaku);
    public void addDanmakuItem(DanmakuList item);

    public void setHintText(String hint);

    /**
     * Takes separate flags for whether the red packet entry may show and whether sending is
     * allowed.
     */
    public void updateSendState(boolean canShowRedPacket, boolean canSend);

    public void showPanel();

    void hidePanel();

    boolean isPanelShowing();

    void onSendDanmakuPanelHide();
}
