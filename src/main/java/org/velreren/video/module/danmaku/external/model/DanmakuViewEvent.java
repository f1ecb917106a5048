package org.velreren.video.module.danmaku.external.model;

/**
 * An operation on the danmaku view (switch it on or off, pause, resume, show, hide, its touch), by its id.
 */
public class DanmakuViewEvent extends DanmakuEvent {
    public DanmakuViewEvent(int event) {
        super(event);
    }
}
