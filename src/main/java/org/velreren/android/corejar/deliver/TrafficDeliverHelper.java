package org.velreren.android.corejar.deliver;

import org.velreren.android.pingback.Pingback;

/**
 * Sends the statistics of downloads made over mobile data (DownloadPlayerAgent: "dl_add" with a
 * "0" flag when the user stops, "1" when the task starts). No file names the five values, so they
 * go out in the order given, as p1..p5, to the download pingback address.
 */
public final class TrafficDeliverHelper {

    private TrafficDeliverHelper() {
    }

    public static void deliverTrafficStatistics(String p1, String p2, String p3, String p4, String p5) {
        Pingback.instantPingback().initUrl("http://pingback.example/b?")
                .addParam("p1", p1).addParam("p2", p2).addParam("p3", p3)
                .addParam("p4", p4).addParam("p5", p5).send();
    }
}
