package com.iqiyi.acg.biz.cartoon.pingback;

import android.app.Activity;

import java.util.Map;

/**
 * The static pingback calls of the biz screens, handed on to the runtime's
 * {@link com.iqiyi.acg.runtime.basemodules.PingbackSender}, which queues them for upload.
 */
public class PingbackSender {

    private static com.iqiyi.acg.runtime.basemodules.PingbackSender sender() {
        return new com.iqiyi.acg.runtime.basemodules.PingbackSender();
    }

    public static void send(String t, String rpage, String block, String rseat, String bookId) {
        sender().sendBasicPingback(t, rpage, block, rseat, bookId);
    }

    public static void sendPingback(String t, String rpage, String block, String rseat, String bookId) {
        send(t, rpage, block, rseat, bookId);
    }

    public static void sendBehaviorPingback(String t, String rpage, String block, String rseat, String bookId) {
        send(t, rpage, block, rseat, bookId);
    }

    public static void sendClick(String t, String rpage, String block, String rseat, String bookId) {
        send(t, rpage, block, rseat, bookId);
    }

    public static void sendClickPingback(String t, String rpage, String block, String rseat, String bookId) {
        send(t, rpage, block, rseat, bookId);
    }

    public static void sendCustomizedPingback(Map<String, String> params) {
        sender().sendCustomizedPingback(params);
    }

    public static void sendCustomizedPingback(String rpage, String block, String rseat, String bookId, String zdy,
                                              String tnum, String renum, String zdyData) {
        sender().sendBookPingback(null, rpage, block, rseat, bookId, zdy, tnum, renum, zdyData);
    }

    public static void sendPingback(String rpage, String block, String rseat, String bookId, String zdy,
                                    String tnum, String renum, String zdyData) {
        sendCustomizedPingback(rpage, block, rseat, bookId, zdy, tnum, renum, zdyData);
    }

    public static void sendClick(String rpage, String block, String rseat, String bookId, String zdy,
                                 String tnum, String renum, String zdyData) {
        sendCustomizedPingback(rpage, block, rseat, bookId, zdy, tnum, renum, zdyData);
    }

    public static void sendFullPingback(String rpage, String block, String rseat, String bookId, String zdy,
                                        String tnum, String renum, String zdyData) {
        sendCustomizedPingback(rpage, block, rseat, bookId, zdy, tnum, renum, zdyData);
    }

    public static void sendContentPingback(String rpage, String block, String rseat, String bookId, String zdy,
                                           String tnum, String renum, String zdyData, String feedId) {
        sender().sendBookPingback(null, rpage, block, rseat, bookId, zdy, tnum, renum, zdyData, feedId);
    }

    /** A page's time in nanoseconds, sent in milliseconds under the page type. */
    private static void sendDuration(long nanos, String pageType) {
        sender().sendPushPingback(String.valueOf(nanos / 1000000), pageType);
    }

    public static void sendPageShowTime(long nanos, String pageType) {
        sendDuration(nanos, pageType);
    }

    public static void sendDataLoadTime(long nanos, String pageType) {
        sendDuration(nanos, pageType);
    }

    public static void sendEnterDuration(long nanos, String pageType) {
        sendDuration(nanos, pageType);
    }

    public static void sendLoadDuration(long nanos, String pageType) {
        sendDuration(nanos, pageType);
    }

    public static void sendStartupDuration(long nanos, String pageType) {
        sendDuration(nanos, pageType);
    }

    /** A page starts: its show time counts from its first start after this. */
    public static void initSession() {
        com.iqiyi.acg.runtime.basemodules.PingbackSender.resetPageStart();
        com.iqiyi.acg.runtime.basemodules.PingbackSender.markPageStart();
    }

    public static void onPageCreate() {
        initSession();
    }

    /** The page shows: the time since the app or the page started is sent once. */
    public static void resumeSession(Activity activity) {
        com.iqiyi.acg.runtime.basemodules.PingbackSender.sendPageDuration(activity, activity.getClass().getSimpleName());
    }

    public static void onPageResume(Activity activity) {
        resumeSession(activity);
    }
}
