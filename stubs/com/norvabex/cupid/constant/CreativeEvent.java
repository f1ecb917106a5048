package com.norvabex.cupid.constant;

/**
 * Stand-in for the ad SDK's creative (ad material) load events (the native ad SDK is not in the build; see Cupid).
 * The codes are the stand-in's own: only the stand-in reads them.
 */
public enum CreativeEvent {
    CREATIVE_LOADING(0),
    CREATIVE_SUCCESS(1),
    CREATIVE_FAILURE_HTTP_ERROR(2);

    private final int value;

    CreativeEvent(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
