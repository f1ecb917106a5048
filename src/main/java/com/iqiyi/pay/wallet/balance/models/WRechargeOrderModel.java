/*
 * Holds a created recharge order from WRechargeOrderParse: order codes, pay type, time and status,
 * and the data object as JSON text. The payment request fields come from the nested business_data
 * object.
 */
package com.iqiyi.pay.wallet.balance.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class WRechargeOrderModel extends PayBaseModel {

    public String code;
    public String message; // msg
    public String data;
    public String pay_center_order_code; //订单号=订单编号
    public String pay_type;
    public String create_time = "";
    public String status = "";
    public String orderCode = "";

    public String appid = "";
    /**
     * Filled from the JSON key "package", which is a Java keyword and cannot name a field.
     */
    public String mpackage = "";
    public String prepayid = "";
    public String partnerid = "";
    public String noncestr = "";

    public String timestamp = "";
    public String sign = "";
    public String content = "";

    }
