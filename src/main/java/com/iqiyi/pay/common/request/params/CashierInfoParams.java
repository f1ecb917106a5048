/*
 * Holds the order fields for a cashier info request; every field starts as an empty string except
 * cashierType, which starts as null.
 */
package com.iqiyi.pay.common.request.params;

public class CashierInfoParams {
    public String partner_order_no = "";       // 订单号
    public String partner = "";                //partnerNo
    public String platform = "";               //支付渠道
    public String pay_type = "";               //支付详细渠道
    public String amount = "";
    public String need_recharge_qd = "";
    public String cardId = "";
    public String deviceId = "";
    public String ip = "";
    public String isFingerprintOpen = "";

    public String cashierType;
}
