package org.velreren.video.module.danmaku.exbean.player.model;

/**
 * An ad's state changed (the ad type and its state, as AdBreakInfo gives them).
 */
public class AdStateChangedEvent extends PlayerEvent {
    private final int mAdType;
    private final int mAdState;

    public AdStateChangedEvent(int adType, int adState) {
        super(EVENT_AD_STATE_CHANGED);
        mAdType = adType;
        mAdState = adState;
    }

    public int getAdType() {
        return mAdType;
    }

    public int getAdState() {
        return mAdState;
    }
}
