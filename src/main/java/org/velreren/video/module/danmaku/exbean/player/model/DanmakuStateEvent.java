package org.velreren.video.module.danmaku.exbean.player.model;

/**
 * The danmaku's state (on, off ...) for the player.
 */
public class DanmakuStateEvent extends PlayerEvent {
    private int mState;

    public DanmakuStateEvent() {
        super(EVENT_DANMAKU_STATE);
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }
}
