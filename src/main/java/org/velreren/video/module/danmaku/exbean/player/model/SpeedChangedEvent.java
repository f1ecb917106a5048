package org.velreren.video.module.danmaku.exbean.player.model;

/**
 * The play speed changed (100 = normal).
 */
public class SpeedChangedEvent extends PlayerEvent {
    private final int mSpeed;

    public SpeedChangedEvent(int speed) {
        super(EVENT_SPEED_CHANGED);
        mSpeed = speed;
    }

    public int getSpeed() {
        return mSpeed;
    }
}
