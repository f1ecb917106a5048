package org.teldetix.video.statistic;

import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;

import java.util.HashMap;

/**
 * The player feed cards' show pingbacks (t=21), each with its page and seat, sent through the
 * player's pingback adapter.
 */
public final class PingbackSender {

    private PingbackSender() {
    }

    /** The feed's star list was shown on a page ("half_ply" or "paopao_tab"). */
    public static void sendStarShowPingback(String rseat, String aid, String picIndex, String rpage) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", rpage);
        params.put("rseat", rseat);
        params.put("aid", aid);
        params.put("pos", picIndex);
        PingbackController.getAdapter().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, params);
    }

    /** The feed's fan wall card was shown on a page: the page's id and its item (r). */
    public static void sendShowPingback(String id, String rseat, String r, String rpage) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "21");
        params.put("rpage", rpage);
        params.put("rseat", rseat);
        params.put("id", id);
        params.put("r", r);
        PingbackController.getAdapter().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, params);
    }
}
