package org.velreren.video.module.danmaku.exbean.player.model;

/**
 * The multi-view (several camera angles) mode changed: its event type.
 */
public class ScreamNightMultiViewEvent extends PlayerEvent {
    private final int mEventType;

    public ScreamNightMultiViewEvent(int eventType) {
        super(EVENT_MULTI_VIEW);
        mEventType = eventType;
    }

    public int getEventType() {
        return mEventType;
    }
}
