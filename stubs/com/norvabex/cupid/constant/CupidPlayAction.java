package com.norvabex.cupid.constant;

/**
 * Stand-in for the ad SDK's play actions of an ad episode (the native ad SDK is not in the build; see Cupid).
 * The codes are the stand-in's own: only the stand-in reads them.
 */
public enum CupidPlayAction {
    PLAY_ACTION_REBOOT_PLAYER(1);

    private final int value;

    CupidPlayAction(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
