package com.norvabex.cupid.constant;

/**
 * Stand-in for the ad SDK's play sources of an ad episode (the native ad SDK is not in the build; see Cupid).
 * The codes are the stand-in's own: only the stand-in reads them.
 */
public enum CupidPlaySource {
    PLAY_SOURCE_NATIVE_VIDEO(0),
    PLAY_SOURCE_HOT_CHANNEL(1),
    PLAY_SOURCE_UGC_LIVE(2),
    PLAY_SOURCE_QISHOW_INDIVIDUAL_APP(3),
    PLAY_SOURCE_MOVIE_TICKET(4);

    private final int value;

    CupidPlaySource(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
