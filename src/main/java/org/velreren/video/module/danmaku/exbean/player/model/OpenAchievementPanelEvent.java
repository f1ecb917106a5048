package org.velreren.video.module.danmaku.exbean.player.model;

/**
 * Open the user's achievement (growth) panel (event 242): the panel type and its data as JSON.
 */
public class OpenAchievementPanelEvent extends PlayerEvent {
    private String mJsonStr;
    private String mPanelType;

    public OpenAchievementPanelEvent(int event) {
        super(event);
    }

    public String getJsonStr() {
        return mJsonStr;
    }

    public void setJsonStr(String jsonStr) {
        mJsonStr = jsonStr;
    }

    public String getPanelType() {
        return mPanelType;
    }

    public void setPanelType(String panelType) {
        mPanelType = panelType;
    }
}
