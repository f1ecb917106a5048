package com.iqiyi.qyplayercardview.statistics;

import java.util.HashMap;

import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;

/**
 * The player cards' statistics: each goes out through the player's pingback adapter.
 */
public class StatisticsReporter {
    private static final String SHOW = "21";

    private StatisticsReporter() {
    }

    /** A block of a player page was shown. */
    public static void report(String rpage, String block) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", SHOW);
        params.put("rpage", rpage);
        params.put("block", block);
        PingbackController.getAdapter().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, params);
    }
}
