package org.teldetix.video.mode;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The player's rate codes (PlayerRate: 128 240P, 4 360P, 8 480P, 16 720P, 512 1080P, 2048 4K) and
 * the play engine's stream ids, the bids the video server gives each stream (the ids that
 * DashCodeRateInfo.bidToResolution and the engine's "set_bid_range" and codec "bid" use; an
 * unknown rate plays at 200). The engine's bitstream is the bid, so every map to the engine is the
 * one rate-to-bid table; BIGCORE_TO_CONSTRUCTIONCORE turns a bid back into its rate.
 */
public final class BitRateConstants {

    /** Rate code to bid. */
    public static final Map<Integer, Integer> RATE_TO_BID;
    /** Bid to rate code. */
    public static final Map<Integer, Integer> BIGCORE_TO_CONSTRUCTIONCORE;

    static {
        Map<Integer, Integer> toBid = new HashMap<>();
        toBid.put(128, 100);
        toBid.put(4, 200);
        toBid.put(8, 300);
        toBid.put(16, 500);
        toBid.put(512, 600);
        toBid.put(2048, 800);
        Map<Integer, Integer> toRate = new HashMap<>();
        for (Map.Entry<Integer, Integer> entry : toBid.entrySet()) {
            toRate.put(entry.getValue(), entry.getKey());
        }
        RATE_TO_BID = Collections.unmodifiableMap(toBid);
        BIGCORE_TO_CONSTRUCTIONCORE = Collections.unmodifiableMap(toRate);
    }

    /** A play's rate code to the engine's bitstream. */
    public static final Map<Integer, Integer> BITSTREAM_MAP = RATE_TO_BID;
    /** A rate code to the engine's bitstream, for switching streams. */
    public static final Map<Integer, Integer> RATE_TO_BITSTREAM = RATE_TO_BID;
    /** A rate code of the codec settings and of downloads (res_type) to the engine's bitstream. */
    public static final Map<Integer, Integer> V_CTRL_CODEC_RATE_TO_BIGCORE_RATE = RATE_TO_BID;

    private BitRateConstants() {
    }
}
