package com.iqiyi.basepay.pingback;

/**
 * The cashier hosts' quality record over their pages' lifetime: a page sends its pay's quality
 * record here, and a host that closes drops the last request's network timings, so the next
 * cashier does not report them again.
 */
public class ActivityLifecycleListener {

    public static void sendQos(QosDataModel model) {
        QosPingbackSender.send(model);
    }

    public static void reset() {
        PingbackSender.lastPerformance = null;
    }

    public static void release() {
        reset();
    }
}
