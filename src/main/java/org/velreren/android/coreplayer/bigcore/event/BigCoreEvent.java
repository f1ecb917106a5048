package org.velreren.android.coreplayer.bigcore.event;

import org.velreren.android.pingback.biz.PingbackMaker;

import java.util.HashMap;
import java.util.Map;

/**
 * A player core start-up event (init, load, load failure, core download), sent as a start-up qos
 * pingback like BigCoreLoadLogUtil's durations: "diy_evt" names the event, the other parameters
 * are the event's own.
 */
public class BigCoreEvent {
    protected final Map<String, String> params = new HashMap<>();

    protected BigCoreEvent(String name) {
        params.put("diy_evt", name);
    }

    public void sendPingback() {
        PingbackMaker.qos("player_stp", params, 3000L).setAddDefaultParams(true)
                .addParam("t", "9")
                .setGuaranteed(true).send();
    }
}
