package com.iqiyi.basepay.pingback;

/**
 * The pay page's lifecycle for its pingbacks: when a pay page closes, the network timings of its
 * last request are dropped, so the next page does not report them as its own.
 */
public class ActivityLifecycleListener {

    private ActivityLifecycleListener() {
    }

    public static void reset() {
        PingbackSender.lastPerformance = null;
    }
}
