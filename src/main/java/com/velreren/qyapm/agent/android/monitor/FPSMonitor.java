package com.velreren.qyapm.agent.android.monitor;

import com.velreren.qyapm.agent.android.deliver.ApmDeliverManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the frame rate of a drawing view over an interval (the danmaku views report theirs) as a
 * performance (APM) record of type "fps" to the qos url.
 */
public class FPSMonitor {

    static final String QOS_URL = "http://msg.qy.net/qos";
    static final String TYPE_FPS = "fps";
    private static final String PINGBACK_T = "11";

    private FPSMonitor() {
    }

    /**
     * @param tag         what was drawn
     * @param id          the content it was drawn for (a video's tv id)
     * @param elapsedMs   length of the interval
     * @param drawnFrames frames drawn in it
     * @param droppedFrames frames dropped in it
     */
    public static void send(String tag, String id, long elapsedMs, long drawnFrames, long droppedFrames) {
        if (elapsedMs <= 0) {
            return;
        }
        Map<String, Object> record = new HashMap<>();
        record.put("tag", tag);
        record.put("id", id);
        record.put("duration", elapsedMs);
        record.put("frames", drawnFrames);
        record.put("dropped", droppedFrames);
        record.put("fps", String.format(java.util.Locale.US, "%.1f", drawnFrames * 1000f / elapsedMs));
        ApmDeliverManager.getInstance().deliver(record, QOS_URL, TYPE_FPS, PINGBACK_T);
    }
}
