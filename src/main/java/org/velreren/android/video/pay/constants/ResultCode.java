/*
 * String result codes returned in the code field of payment and coupon responses. Callers compare
 * them with String.equals, so only an exact, case-sensitive match counts. The coupon exchange
 * screen, for example, treats both RESULT_A00000 and RESULT_Q00302 as a successful exchange and
 * every other code as a failure.
 */
package org.velreren.android.video.pay.constants;

public class ResultCode {
    public final static String RESULT_A00000 = "A00000";
    public final static String RESULT_A00001 = "A00001";
    public final static String RESULT_10000 = "10000";

    public final static String RESULT_ACC00001 = "ACC00001";
    public final static String RESULT_S00000 = "S00000";
    public final static String RESULT_Q00203 = "Q00203";
    public final static String RESULT_Q00204 = "Q00204";
    public final static String RESULT_Q00411 = "Q00411";
    public final static String RESULT_Q00311 = "Q00311";

    public final static String RESULT_ERR00004 = "ERR00004";
    public final static String RESULT_Q00382 = "Q00382";
    public final static String RESULT_P00107 = "P00107";
    public final static String RESULT_SUC00000 = "SUC00000";
    /**
     * 风控结果码
     */
    public final static String RESULT_RISK00002 = "RISK00002";
    public final static String RESULT_RISK00001 = "RISK00001";
    public final static String RESULT_Q00314 = "Q00314";
    public final static String RESULT_Q00301 = "Q00301";
    public final static String RESULT_Q00302 = "Q00302";
    public final static String RESULT_Q00316 = "Q00316";
    public final static String RESULT_Q00319 = "Q00319";
}
