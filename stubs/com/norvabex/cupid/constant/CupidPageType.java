package com.norvabex.cupid.constant;

/**
 * Stand-in for the ad SDK's page types of an ad episode (the native ad SDK is not in the build; see Cupid).
 * The codes are the stand-in's own: only the stand-in reads them.
 */
public enum CupidPageType {
    PAGE_TYPE_PLAY(0);

    private final int value;

    CupidPageType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
