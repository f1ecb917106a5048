package org.velreren.android.coreplayer.utils;

import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;

import java.util.HashMap;

/**
 * Hands the player's loading-time report (PlayerCardLog's part timings) to the player's pingback
 * adapter as a qos pingback.
 */
public class PlayerDeliverPingback {

    private PlayerDeliverPingback() {
    }

    public static void deliverPingbackToLoading(HashMap<String, String> params) {
        PingbackController.getAdapter().sendPingback(AbstractPingbackAdapter.PingbackUrlType.QOS, params);
    }
}
