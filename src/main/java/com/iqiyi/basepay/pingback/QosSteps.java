package com.iqiyi.basepay.pingback;

/**
 * The pay steps that a quality pingback names: C before the order, E the order request, F the pay
 * SDK, G the result check, and the two ways a pay closes.
 */
public class QosSteps {
    public static final String STEP_C = "C";
    public static final String STEP_E = "E";
    public static final String STEP_F = "F";
    public static final String STEP_G = "G";
    public static final String STEP_CLOSED = "closed";
    public static final String STEP_CLOSED_FAIL = "closed_fail";
}
