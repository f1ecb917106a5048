package com.norvabex.cupid.constant;

/**
 * Stand-in for the ad SDK's client device types (the native ad SDK is not in the build; see Cupid).
 * The codes are the stand-in's own: only the stand-in reads them.
 */
public enum CupidClientType {
    CLIENT_TYPE_GPHONE(0),
    CLIENT_TYPE_GPAD(1);

    private final int value;

    CupidClientType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
