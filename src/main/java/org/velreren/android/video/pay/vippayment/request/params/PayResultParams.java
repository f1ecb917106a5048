/*
 * Holds the values that getVipPayConfirmRequest sends to the pay-confirm query; every field starts
 * as an empty string.
 */
package org.velreren.android.video.pay.vippayment.request.params;

public class PayResultParams {
    public String P00001 = "";
    public String content = "";
    public String out_trade_no = "";
    public String payType = "";
    public String orderCode = "";
    public String serviceCode = "";
    public String peopleId = "";
    public String orderId = "";
    public String stype = "";
}
