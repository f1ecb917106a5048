package com.iqiyi.qyplayercardview.statistics;

import java.util.HashMap;

import org.teldetix.video.statistics.AbstractPingbackAdapter;
import org.teldetix.video.statistics.PingbackController;

/**
 * The player cards' statistics: show (t=21) and click (t=20) pingbacks with their page, block and
 * seat, each out through the player's pingback adapter.
 */
public class StatisticsReporter {
    private static final String SHOW = "21";
    private static final String CLICK = "20";

    private StatisticsReporter() {
    }

    /** A block of a player page was shown. */
    public static void report(String rpage, String block) {
        send(SHOW, rpage, block, null, null);
    }

    /** The share button of a card's block was clicked. */
    public static void sendShareStatistics(String rpage, String block) {
        send(CLICK, rpage, block, "share", null);
    }

    /** The like card was shown liked ("like") or not ("dislike"). */
    public static void sendAgreeStatistics(String rpage, String state) {
        send(SHOW, rpage, state, null, null);
    }

    /** A like ("like") or its undo ("dislike") of the video with this tv id. */
    public static void sendAgreeEvent(String rpage, String rseat, String tvId) {
        send(CLICK, rpage, null, rseat, tvId);
    }

    /** A like or its undo in a detail page's block. */
    public static void sendAgreeBlockEvent(String rpage, String block, String rseat) {
        send(CLICK, rpage, block, rseat, null);
    }

    /**
     * A row of a card list was first shown: the card's event id, area and bucket, the page, the item
     * it shows (r), its position from 1, its seat and block, and the card's position list.
     */
    public static void reportItemShow(String eventId, String area, String bucket, String rpage, String itemId,
            String position, String rseat, String block, String cardPositions) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", SHOW);
        params.put("e", eventId);
        params.put("r_area", area);
        params.put("bkt", bucket);
        params.put("rpage", rpage);
        params.put("r", itemId);
        params.put("pos", position);
        params.put("rseat", rseat);
        params.put("block", block);
        params.put("cardpos", cardPositions);
        PingbackController.getAdapter().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, params);
    }

    private static void send(String t, String rpage, String block, String rseat, String tvId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", t);
        params.put("rpage", rpage);
        if (block != null) {
            params.put("block", block);
        }
        if (rseat != null) {
            params.put("rseat", rseat);
        }
        if (tvId != null) {
            params.put("r", tvId);
        }
        PingbackController.getAdapter().sendPingback(AbstractPingbackAdapter.PingbackUrlType.LONGYUAN, params);
    }
}
