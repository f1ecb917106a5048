package org.teldetix.video.statistic;

import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;

import java.util.HashMap;

/**
 * Page pingbacks of the player's own pages: a page shown (t=22) and a click on it (t=20, with its
 * rseat), each with the page (rpage) and the channel (c1), sent through the player's pingback
 * adapter.
 */
public final class StatisticsHelper {
    private StatisticsHelper() {
    }

    public static void sendShowPingback(String rpage, String c1) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "22");
        params.put("rpage", rpage);
        params.put("c1", c1);
        send(params);
    }

    public static void sendClickPingback(String rpage, String rseat, String c1) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "20");
        params.put("rpage", rpage);
        params.put("rseat", rseat);
        params.put("c1", c1);
        send(params);
    }

    private static void send(HashMap<String, String> params) {
        PingbackController.getAdapter().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }
}
