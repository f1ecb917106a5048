package com.velreren.qytraffic.operator;

import com.velreren.qytraffic.basewrapper.ExceptionReporter;
import com.velreren.qytraffic.basewrapper.OperatorUtil;
import com.velreren.qytraffic.feedback.RecLog;

import java.util.Map;
import java.util.TreeMap;

/**
 * The traffic SDK's event counter: each event of the order flow is counted; the counts are
 * written to the diagnostic log file by the task that runs some seconds after start
 * ({@link #runDelayedTask()}) and then begin again. A caught failure is reported at once.
 */
public class CrashReporter {
    private static final Map<String, Integer> COUNTS = new TreeMap<>();

    static synchronized void count(String event) {
        Integer n = COUNTS.get(event);
        COUNTS.put(event, n == null ? 1 : n + 1);
        FlowLog.log("SettingFlow_stat", event);
    }

    public static void report(Throwable throwable) {
        ExceptionReporter.report(throwable);
    }

    /** Writes the counts so far ("event=n" each) to the log file and clears them. */
    public static synchronized void runDelayedTask() {
        if (COUNTS.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder("stat:");
        for (Map.Entry<String, Integer> e : COUNTS.entrySet()) {
            sb.append(' ').append(e.getKey()).append('=').append(e.getValue());
        }
        COUNTS.clear();
        RecLog.writeLog(sb.toString());
    }

    static synchronized int getCount(String event) {
        Integer n = COUNTS.get(event);
        return n == null ? 0 : n;
    }

    public static void reportEvent(String event) {
        count("event_" + event);
    }

    public static void onOperatorChanged() {
        count("operator_changed");
    }

    public static void onOperatorRequest(int step) {
        count("operator_request_" + step);
    }

    public static void onSimInvalid() {
        count("sim_invalid");
    }

    public static void onCtccOrderRequestedOnce() {
        count("ctcc_order_requested_once");
    }

    public static void onGetUserIdOnLaunch(String from) {
        count("user_id_on_launch_" + from);
    }

    public static void onUnicomVerifySkipped(String reason) {
        count("unicom_verify_skipped_" + reason);
    }

    public static void onPrivateIpDetected() {
        count("private_ip");
    }

    public static void onPublicIpDetected() {
        count("public_ip");
    }

    public static void reportEmptyUserId() {
        count("empty_user_id");
    }

    public static void reportNoTrafficLeft(int operatorId) {
        count("no_traffic_left_" + operatorId);
    }

    public static void reportTrafficLeft(String operator, String from) {
        count("traffic_left_" + operator + "_" + from);
    }

    /** notMobileNet: asked off the mobile network, when operator and status are null. */
    public static void reportTfStatus(OperatorUtil.OPERATOR operator, String tfStatus, boolean notMobileNet) {
        count(notMobileNet ? "tf_status_not_mobile" : "tf_status_" + operator + "_" + tfStatus);
    }
}
