package org.velreren.video.module.danmaku.exbean.player.model;

import org.velreren.video.module.danmaku.external.PanelType;

/**
 * A right-side panel closed: which one and how (close type 1: by the user).
 */
public class RightPanelCloseEvent extends PlayerEvent {
    private PanelType mPanelType = PanelType.UNKNOW;
    private int mCloseType;

    public RightPanelCloseEvent() {
        super(EVENT_RIGHT_PANEL_CLOSE);
    }

    public PanelType getPanelType() {
        return mPanelType;
    }

    public void setPanelType(PanelType panelType) {
        mPanelType = panelType;
    }

    public int getCloseType() {
        return mCloseType;
    }

    public void setCloseType(int closeType) {
        mCloseType = closeType;
    }
}
