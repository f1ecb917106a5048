/*
 * Holds a recharge order response; code, message, data, pay_type and pay_center_order_code default
 * to null, and every later field defaults to an empty string.
 */
package com.iqiyi.finance.smallchange.oldsmallchange.models;

import com.iqiyi.basefinance.parser.PayBaseModel;

public class WRechargeOrderModel extends PayBaseModel {
    public String code;
    public String message;
    public String data;
    public String pay_type;
    public String pay_center_order_code;

    public String create_time = "";
    public String status = "";

    public String orderCode = "";//充值订单号

    public String appid = "";
    public String mpackage = "";
    public String prepayid = "";
    public String partnerid = "";
    public String noncestr = "";
    public String timestamp = "";
    public String sign = "";
    public String content = "";
}
