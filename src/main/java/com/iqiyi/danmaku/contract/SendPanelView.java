package com.iqiyi.danmaku.contract;

import com.velreren.danmaku.danmaku.model.DanmakuList;

/**
 * A panel shown over the player next to the send panel (the danmaku chat list,
 * DanmakuChatPresenter): it takes the loaded danmaku, shows and hides with the panel and may take
 * the back key.
 */
public interface SendPanelView {
    void onPanelShown();

    void reset();

    boolean isConsumeKeyBackEvent();

    void release();

    void setDanmakuData(DanmakuList result);

    void hidePanel();

    void show();

    void setHeight(int height);
}
