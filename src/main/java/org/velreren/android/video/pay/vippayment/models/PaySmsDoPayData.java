/*
 * Carries the SMS-payment fields of a pay-order reply, all defaulting to empty; PayDoPayDataParser
 * creates it only when payType is "70".
 */
package org.velreren.android.video.pay.vippayment.models;

/**
 * dopay接口短信支付返回数据
 *
 */
public class PaySmsDoPayData {
    public String subnum = "";
    public String orderCode = "";
    public String type = "";
    public String companyname = "";
    public String url = "";
    public String unsubcode = "";
    public String price = "";
    public String subcode = "";
    public String pname = "";
    public String unsubnum = "";
    public String payType = "";
    public String originprice = "";
    public String mobile = "";
}
