package org.velreren.video.module.danmaku.exbean.player.model;

/**
 * The play position (ms) advanced.
 */
public class VideoProgressChangedEvent extends PlayerEvent {
    private final long mPosition;

    public VideoProgressChangedEvent(long position) {
        super(EVENT_VIDEO_PROGRESS_CHANGED);
        mPosition = position;
    }

    public long getPosition() {
        return mPosition;
    }
}
