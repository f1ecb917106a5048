package org.velreren.video.module.danmaku.external.model;

/**
 * A panel event of the danmaku (101 show the send panel, 102 the send panel hid, 103 show the voice panel, 104 hide all panels, 105 show the share panel).
 */
public class DanmakuPanelEvent extends DanmakuEvent {
    public DanmakuPanelEvent(int event) {
        super(event);
    }
}
