package org.velreren.android.corejar.common;

import java.util.Map;

import org.teldetix.video.mode.BitRateConstants;

/** The player's rate codes to the play engine's stream ids (bids): BitRateConstants' table. */
public final class RateConstants {

    public static final Map<Integer, Integer> CONSTRUCTIONCORE_TO_BIGCORE = BitRateConstants.RATE_TO_BID;

    private RateConstants() {
    }
}
