package com.iqiyi.video.qyplayersdk.cupid;

/**
 * The states an ad goes through as the player broadcasts them (CupidAdState): 101 when an ad
 * shows, 102 when it ends or is hidden.
 */
public final class QYAdState {

    public static final int AD_STATE_BEGIN = 101;
    public static final int AD_STATE_END = 102;

    private QYAdState() {
    }

    /** The state's constant name; any other code is AD_STATE_UNKNOWN. */
    public static String adStateToString(int adState) {
        switch (adState) {
            case AD_STATE_BEGIN:
                return "AD_STATE_BEGIN";
            case AD_STATE_END:
                return "AD_STATE_END";
            default:
                return "AD_STATE_UNKNOWN";
        }
    }
}
