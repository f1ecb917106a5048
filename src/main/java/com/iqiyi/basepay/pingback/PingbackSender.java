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
    public static final String RESULT_SUCCESS = "result_success";
    public static final String RESULT_FAIL = "result_fail";
    public static final String RESULT_NET_ERROR = "result_net_error";
    public static final String RESULT_EMPTY = "result_empty";

    /** The network timings of the last pay request, as the HTTP layer hands them over. */
    public static HashMap<String, Object> lastPerformance;

    private static String recordedTime = "";
    private static String recordedStatus = "";
    private static long recordedStage;
    private static String recordedName = "";
    private static long recordedCost;

    public static void recordDopay(String time, String status, int stage) {
        recordTime(time, status, stage);
    }

    public static void recordTime(String time, String status, long stage) {
        recordedTime = time;
        recordedStatus = status;
        recordedStage = stage;
    }

    /**
     * Starts the record of a page's data request: the request's name (the cashier's product) and
     * its stage.
     */
    public static void begin(String name, int stage) {
        recordedName = name == null ? "" : name;
        recordedStage = stage;
        recordedCost = 0;
    }

    /**
     * How the request begun ended: its time, its result (RESULT_*) and the milliseconds from the
     * answer to the page showing it.
     */
    public static void setResult(String time, String result, long cost) {
        recordedTime = time;
        recordedStatus = result;
        recordedCost = cost;
    }

    /** Sends the request's record, a success when its result was RESULT_SUCCESS. */
    public static void send() {
        send(RESULT_SUCCESS.equals(recordedStatus) ? "1" : "0", recordedStage);
    }

    /** Sends the request's record with the milliseconds the page took to show the answer. */
    public static void send(long cost) {
        recordedCost = cost;
        send();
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
                .add("diy_success", success)
                .add("diy_name", recordedName)
                .add("diy_cost", String.valueOf(recordedCost));
        if (lastPerformance != null) {
            for (String key : lastPerformance.keySet()) {
                pingback.add(key, String.valueOf(lastPerformance.get(key)));
            }
        }
        pingback.send();
        recordedTime = "";
        recordedStatus = "";
        recordedStage = 0;
        recordedName = "";
        recordedCost = 0;
    }
}
