package com.iqiyi.video.qyplayersdk.contentbuy.statistics;

import com.iqiyi.video.qyplayersdk.log.PlayerLog;

/**
 * Stand-in for the content-buy pingbacks (their events are given nowhere in the tree): the
 * intercepts, the buy-info requests and their results, written to the player log.
 */
public final class ContentBuyStatistics {
    private static final String TAG = "PLAY_SDK_CONTENT_BUY_ST";

    private ContentBuyStatistics() {
    }

    public static void reportIntercept(String type, String intercept, String result, String extra) {
        PlayerLog.logInfo(TAG, "intercept type=", type, " ", intercept, " result=", result, " ", extra);
    }

    public static void reportRequest(String albumId, String extra, String tvId, String videoId, String reason,
                                     String extra2, long costMs) {
        PlayerLog.logInfo(TAG, "request failed aid=", albumId, " tvid=", tvId, " vid=", videoId,
                " reason=", reason, " cost=", costMs);
    }

    /** hasCashier / hasVerticalCashier: 1 when the answer has the (vertical) cashier address. */
    public static void reportRequestResult(String albumId, String extra, String tvId, String videoId, String content,
                                           String extra2, long costMs, int hasCashier, int hasVerticalCashier) {
        PlayerLog.logInfo(TAG, "request result aid=", albumId, " tvid=", tvId, " vid=", videoId, " cost=", costMs,
                " cashier=", hasCashier, "/", hasVerticalCashier, " content=", content);
    }
}
