package org.velreren.android.corejar.common.model;

/**
 * The kinds of ad callback that the play engine sends the player (onAdCallback's type): an ad
 * shows, the next ad comes, a timed (MRAID) ad item, a mid-roll ad, the pre-roll guide and a
 * branch ad. The value is the engine's code for the kind.
 */
public enum ADCallback {
    AdCallbackShow(0),
    AdCallbackNext(1),
    ADCallbackMraidAdItem(2),
    AdCallbackAD_MidAd(3),
    AdCallbackShowPreAdGuide(4),
    AdCallbackBranchAd(5);

    private final int value;

    ADCallback(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
