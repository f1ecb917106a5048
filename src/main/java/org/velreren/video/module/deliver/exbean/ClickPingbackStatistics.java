package org.velreren.video.module.deliver.exbean;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * Click pingback (event type t "20" by default): page, block and seat of the click, and the
 * extra values of the event.
 */
@MessageAnnotation(name = "pingback_click", requestUrl = "http://pingback.example/v5/alt/act", isEncode = true)
public class ClickPingbackStatistics {
    public String t = "20";
    public String rpage;
    public String block;
    public String rseat;
    public String c1;
    public String qpid;

    private String net;
    private final Map<String, String> extras = new LinkedHashMap<>();

    public ClickPingbackStatistics() {
    }

    /**
     * Shorthand that sets only rseat.
     */
    public ClickPingbackStatistics(String rseat) {
        this.rseat = rseat;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    /** Adds the number of videos of a download under the given pingback key. */
    public void setDownloadVideoNumberValue(String key, String value) {
        extras.put(key, value);
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
