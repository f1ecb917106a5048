package org.velreren.video.module.danmaku.exbean.player.model;

/**
 * Show a React Native panel, described by its JSON.
 */
public class ShowRNPanelEvent extends PlayerEvent {
    private String mRNJson;

    public ShowRNPanelEvent() {
        super(EVENT_SHOW_RN_PANEL);
    }

    public String getRNJson() {
        return mRNJson;
    }

    public void setRNJson(String json) {
        mRNJson = json;
    }
}
