package org.velreren.video.module.danmaku.exbean.player.model;

/**
 * The player seeked to a position (ms).
 */
public class PlayerSeekEvent extends PlayerEvent {
    private final long mPosition;

    public PlayerSeekEvent(long position) {
        super(EVENT_SEEK);
        mPosition = position;
    }

    public long getPosition() {
        return mPosition;
    }
}
