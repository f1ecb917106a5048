package org.velreren.video.module.danmaku.exbean.player.model;

import org.velreren.video.module.danmaku.external.PanelType;

/**
 * A right-side panel (danmaku settings, filter keywords ...) is showing.
 */
public class RightPanelShowingEvent extends PlayerEvent {
    private final PanelType mPanelType;

    public RightPanelShowingEvent(PanelType panelType) {
        super(EVENT_SHOWING_RIGHT_PANEL);
        mPanelType = panelType;
    }

    public PanelType getPanelType() {
        return mPanelType;
    }
}
