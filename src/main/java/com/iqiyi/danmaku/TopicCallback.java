package com.iqiyi.danmaku;

/**
 * What a topic comment panel asks of the player that hosts it: the player's info (album, cid,
 * tvid, ctype), who closes the topic panel, and who hears it show and hide.
 */
public interface TopicCallback {

    DanmakuPlayerInfo getConfig();

    PanelController getPanelController();

    PanelListener getPanelListener();

    interface PanelController {
        void closeTopicPanel();
    }

    interface PanelListener {
        void onShow();

        void onHide();
    }
}
