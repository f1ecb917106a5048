package com.norvabex.cupid.constant;

/**
 * Stand-in for the ad SDK's ad events (what happened to a shown ad) (the native ad SDK is not in the build; see Cupid).
 * The codes are the stand-in's own: only the stand-in reads them.
 */
public enum AdEvent {
    AD_EVENT_START(0),
    AD_EVENT_IMPRESSION(1),
    AD_EVENT_CLICK(2),
    AD_EVENT_COMPLETE(3),
    AD_EVENT_SKIP(4),
    AD_EVENT_SKIPBTN_CLICK(5),
    AD_EVENT_CLOSE(6),
    AD_EVENT_STOP(7),
    AD_EVENT_UPDATE_INFO(8);

    private final int value;

    AdEvent(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
