package com.norvabex.cupid.constant;

/**
 * Stand-in for the ad SDK's ad card events (the native ad SDK is not in the build; see Cupid).
 * The codes are the stand-in's own: only the stand-in reads them.
 */
public enum AdCardEvent {
    AD_CARD_EVENT_DEFINITION_SWITCHING_SHOW(0);

    private final int value;

    AdCardEvent(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
