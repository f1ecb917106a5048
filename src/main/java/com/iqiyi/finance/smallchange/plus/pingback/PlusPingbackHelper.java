package com.iqiyi.finance.smallchange.plus.pingback;

import com.iqiyi.basepay.pingback.PayPingbackHelper;

/**
 * The plus upgrade (open account) page's statistics: step shows (t 22) and clicks (t 20) on rpage
 * lq_new_update_1/2/3 with the fc code, sent as pay pingbacks.
 */
public class PlusPingbackHelper {

    public static final String RSEAT_CONTINUE = "continue";
    public static final String RSEAT_EXIT = "exit";

    private static final String STEP_ONE = "lq_new_update_1";
    private static final String STEP_TWO = "lq_new_update_2";
    private static final String STEP_THREE = "lq_new_update_3";
    private static final String RESULT = "lq_new_update_result";

    private static void send(String t, String rpage, String key, String value, String fcCode) {
        PayPingbackHelper.initPingback()
                .add("t", t)
                .add("rpage", rpage)
                .add(key, value)
                .add("v_fc", fcCode == null ? "" : fcCode)
                .send();
    }

    public static void sendStepOneShow(String fcCode) {
        send("22", STEP_ONE, "block", STEP_ONE, fcCode);
    }

    public static void sendStepOneReadyShow(String block, String fcCode) {
        send("22", STEP_ONE, "block", block, fcCode);
    }

    public static void sendStepOneNextClick(String fcCode) {
        send("20", STEP_ONE, "rseat", "next", fcCode);
    }

    public static void sendStepOneExitDialogShow(String fcCode) {
        send("22", STEP_ONE, "block", "exit_dialog", fcCode);
    }

    public static void sendStepOneExitDialogClick(String fcCode, String rseat) {
        send("20", STEP_ONE, "rseat", rseat, fcCode);
    }

    public static void sendStepTwoShow(String fcCode) {
        send("22", STEP_TWO, "block", STEP_TWO, fcCode);
    }

    public static void sendStepTwoReadyShow(String block, String fcCode) {
        send("22", STEP_TWO, "block", block, fcCode);
    }

    public static void sendStepTwoNextClick(String fcCode) {
        send("20", STEP_TWO, "rseat", "next", fcCode);
    }

    public static void sendStepTwoExitDialogShow(String fcCode) {
        send("22", STEP_TWO, "block", "exit_dialog", fcCode);
    }

    public static void sendStepTwoExitDialogClick(String fcCode, String rseat) {
        send("20", STEP_TWO, "rseat", rseat, fcCode);
    }

    public static void sendStepThreeShow(String fcCode) {
        send("22", STEP_THREE, "block", STEP_THREE, fcCode);
    }

    public static void sendSmsResendClick(String fcCode) {
        send("20", STEP_THREE, "rseat", "resend", fcCode);
    }

    public static void sendResultDialogShow(String fcCode) {
        send("22", RESULT, "block", RESULT, fcCode);
    }

    public static void sendResultFailConfirmClick(String fcCode) {
        send("20", RESULT, "rseat", "fail_ok", fcCode);
    }

    public static void sendCheckboxResult(String checked, String fcCode) {
        send("20", RESULT, "rseat", "checkbox_" + checked, fcCode);
    }
}
