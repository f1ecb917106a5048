package org.velreren.video.module.danmaku.external.model;

/**
 * The danmaku view is ready.
 */
public class DanmakuReadyEvent extends DanmakuEvent {
    public DanmakuReadyEvent() {
        super(EVENT_DANMAKU_READY);
    }
}
