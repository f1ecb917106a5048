package com.iqiyi.basepay.pingback;

/**
 * The steps of the VIP cashier page's quality report: the page drawn, and the cashier request
 * answered. Each code is its own name in lower case.
 */
public class QosStep {
    public static final String STEP_DRAW = "draw";
    public static final String STEP_REQUEST = "request";
    public static final String DO_PAY = "do_pay";
    public static final String QR_CODE = "qr_code";
    public static final String STEP_START = "start";
    public static final String STEP_CLOSE = "close";
}
