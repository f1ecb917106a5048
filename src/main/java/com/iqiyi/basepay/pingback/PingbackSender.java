package com.iqiyi.basepay.pingback;

import java.util.HashMap;

/**
 * The cashier's timing pingback: a pay step records how long it took and how it ended, and the
 * record goes out through the pay pingback when the step reports success or failure.
 */
public class PingbackSender {

    public static final String DOPAY_SUCCESS = "dopay_success";
    public static final String DOPAY_FAIL = "dopay_fail";
    public static final String DOPAY_ERROR = "dopay_error";
    public static final String URL_VALID = "url_valid";
    public static final String URL_INVALID = "url_invalid";

    /** The network timings of the last pay request, as the HTTP layer hands them over. */
    public static HashMap<String, Object> lastPerformance;

    private static String recordedTime = "";
    private static String recordedStatus = "";
    private static long recordedStage;

    public static void recordDopay(String time, String status, int stage) {
        recordTime(time, status, stage);
    }

    public static void recordTime(String time, String status, long stage) {
        recordedTime = time;
        recordedStatus = status;
        recordedStage = stage;
    }

    public static void sendSuccess(long stage) {
        send("1", stage);
    }

    public static void sendFail() {
        send("0", recordedStage);
    }

    private static void send(String success, long stage) {
        PayPingback pingback = PayPingbackHelper.initPingback()
                .add("diy_status", recordedStatus)
                .add("diy_tm", recordedTime)
                .add("diy_stage", String.valueOf(stage))
                .add("diy_success", success);
        if (lastPerformance != null) {
            for (String key : lastPerformance.keySet()) {
                pingback.add(key, String.valueOf(lastPerformance.get(key)));
            }
        }
        pingback.send();
        recordedTime = "";
        recordedStatus = "";
        recordedStage = 0;
    }
}
