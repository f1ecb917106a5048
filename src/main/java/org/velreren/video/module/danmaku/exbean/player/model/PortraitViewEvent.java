package org.velreren.video.module.danmaku.exbean.player.model;

/**
 * The portrait player view changed: its event type and size (px).
 */
public class PortraitViewEvent extends PlayerEvent {
    private final int mEventType;
    private final int mWidth;
    private final int mHeight;

    public PortraitViewEvent(int eventType, int width, int height) {
        super(EVENT_PORTRAIT_VIEW);
        mEventType = eventType;
        mWidth = width;
        mHeight = height;
    }

    public int getEventType() {
        return mEventType;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
