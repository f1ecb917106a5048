package com.norvabex.cupid.constant;

/**
 * Stand-in for the ad SDK's video-view events of an ad episode (the native ad SDK is not in the build; see Cupid).
 * The codes are the stand-in's own: only the stand-in reads them.
 */
public enum VVEvent {
    VV_EVENT_START(0),
    VV_EVENT_PAUSE(1),
    VV_EVENT_RESUME(2),
    VV_EVENT_INFO_UPDATE(3);

    private final int value;

    VVEvent(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
