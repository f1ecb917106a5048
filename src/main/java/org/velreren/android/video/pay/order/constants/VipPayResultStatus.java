/*
 * Payment result status codes starting at 50000, with string keys for carrying the status and its
 * data.
 */
package org.velreren.android.video.pay.order.constants;

public class VipPayResultStatus {
    //支付成功
    public static final int PAY_RESULT_STATUS_SUCCESS = 50000;
    //支付超时
    public static final int PAY_RESULT_STATUS_TIMEOUT = 50001;
    //支付取消
    public static final int PAY_RESULT_STATUS_CANCEL = 50002;
    //支付超时,仍在付款中
    public static final int PAY_RESULT_STATUS_TIMEOUTPAY = 50003;

    //支付返回状态Key
    public static final String PAY_RESULT_STATUS = "PAY_RESULT_STATUS";
    //支付返回值
    public static final String PAY_RESULT_DATA = "PAY_RESULT_DATA";
}
