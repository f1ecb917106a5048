package org.velreren.android.video.pay.commonpayment.models;

import org.velreren.android.video.basepay.parser.PayBaseModel;

public class CashierPayOrderData extends PayBaseModel {
    public String code;
    public String message;
    public String order_code = "";
    public String partner_order_no;
    public String create_time = "";
    public String status = "";
    public String pay_type;
    public String appid = "";
    public String mpackage = "";
    public String prepayid = "";
    public String partnerid = "";
    public String noncestr = "";
    public String timestamp = "";
    public String sign = "";
    public String content = "";
    public String partner = "";
    public String key = "";
    public String pay_center_order_code = "";
    public String data = "";
    public String payData = "";
    public String cardId="";
    public String channelCode="";
    public String channelData="";
    public String channelMsg = "";
}
