package com.iqiyi.commoncashier.pingback;

import com.iqiyi.basepay.pingback.PingbackFactory;

/**
 * The short-series buy panel's pingbacks: t 21 the panel shown, 20 a click (suite, pay, close);
 * the page's own statistics fields go as they came, with the marketing activity.
 */
public class PayStatistics {

    public static void sendPanelShow(boolean expanded, String source, String page, String block, String seat,
                                     String position, String tag, String extra, String albumId, String entry,
                                     String activityId, String activityType) {
        send("21", "panel", expanded, source, page, block, seat, position, tag, extra, albumId, entry, activityId,
                activityType);
    }

    public static void sendSuiteClick(boolean expanded, int index, String source, String page, String block,
                                      String seat, String position, String tag, String extra, String albumId,
                                      String entry, String activityId, String activityType) {
        send("20", "suite_" + index, expanded, source, page, block, seat, position, tag, extra, albumId, entry,
                activityId, activityType);
    }

    public static void sendPayClick(boolean expanded, String source, String page, String block, String seat,
                                    String position, String tag, String extra, String albumId, String entry,
                                    String activityId, String activityType) {
        send("20", "pay", expanded, source, page, block, seat, position, tag, extra, albumId, entry, activityId,
                activityType);
    }

    public static void sendCloseClick(boolean expanded, String source, String page, String block, String seat,
                                      String position, String tag, String extra, String albumId, String entry) {
        send("20", "close", expanded, source, page, block, seat, position, tag, extra, albumId, entry, "", "");
    }

    private static void send(String t, String action, boolean expanded, String source, String page, String block,
                             String seat, String position, String tag, String extra, String albumId, String entry,
                             String activityId, String activityType) {
        PingbackFactory.create().add("t", t).add("rpage", page).add("block", block).add("rseat", seat)
                .add("action", action).add("expanded", expanded ? "1" : "0").add("source", source)
                .add("position", position).add("tag", tag).add("extra", extra).add("aid", albumId)
                .add("entry", entry).add("activityId", activityId).add("activityType", activityType).send();
    }
}
