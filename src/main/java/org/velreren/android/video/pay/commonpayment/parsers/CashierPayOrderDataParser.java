/*
 * Turns a cashier server JSON response into a CashierPayOrderData. It first reads the top-level
 * code and message. When a data object is present, it then reads the order-submit fields, the
 * payment-check fields and the nested business_data fields that feed a mobile payment request.
 * Both replies share this one model, so a field missing from a given reply holds whatever
 * readString or readBoolean give for an absent key. An absent data object is not an error: the
 * result then carries only code and message.
 */
package org.velreren.android.video.pay.commonpayment.parsers;

import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.commonpayment.models.CashierPayOrderData;

/**
 * 支付渠道订单信息解析器
 */
public class CashierPayOrderDataParser extends PayBaseParser<CashierPayOrderData> {

    @Override
    public CashierPayOrderData parse(JSONObject obj) {
        CashierPayOrderData data = new CashierPayOrderData();
        data.code = readString(obj, "code");
        data.message = readString(obj, "message");
        // The message falls back to msg only when message is empty, so a reply with both keys
        // keeps message. CashierPayResultParser instead lets msg win whenever that key exists.
        if(TextUtils.isEmpty(data.message)){
            data.message = readString(obj, "msg");
        }

        JSONObject dataObj = readObj(obj, "data");
        if(dataObj != null){
            // The whole data object is kept as JSON text as well as being split into fields; the
            // bank card path later parses this text again to find the chosen card.
            data.data = dataObj.toString();

            //cashier/order/submit 接口 需要解析的字段
            data.partner_order_no = readString(dataObj, "partner_order_no");
            data.pay_type = readString(dataObj, "pay_type");
            data.create_time = readString(dataObj, "create_time");
            data.order_code = readString(dataObj, "order_code");
            data.partner = readString(dataObj, "partner");
            data.key = readString(dataObj, "key");
            data.pre_status = readString(dataObj, "pre_status");
            data.pre_msg = readString(dataObj, "pre_msg");
            data.code_result = readString(dataObj, "code_result");
            data.pay_code = readString(dataObj, "pay_code");
            data.pay_data_list = readString(dataObj, "pay_data_list");
            data.product_name = readString(dataObj, "product_name");
            data.product_desc = readString(dataObj, "product_desc");
            data.blackCard = readBoolean(dataObj, "blackCard");

            //check-query接口查询支付结果 需要解析的字段
            data.pay_center_order_code = readString(dataObj, "pay_center_order_code");
            data.status = readString(dataObj, "status");
            data.content = readString(dataObj, "content");
            data.channelCode = readString(dataObj, "channel_code");
            data.channelData = readString(dataObj, "channel_data");
            data.channelMsg = readString(dataObj, "channel_msg");
            data.market_display = readBoolean(dataObj, "market_display");
            JSONObject businessObj = readObj(dataObj, "business_data");

            //wx支付相关信息
            if(businessObj != null){
                // business_data is kept whole as payData, which the wallet path hands on, and its
                // keys fill the fields copied into the WeChat PayReq. The JSON key package lands
                // in mpackage.
                data.payData = businessObj.toString();
                data.appid = readString(businessObj, "appid");
                data.mpackage = readString(businessObj, "package");
                data.prepayid = readString(businessObj, "prepayid");
                data.partnerid = readString(businessObj, "partnerid");
                data.noncestr = readString(businessObj, "noncestr");
                data.timestamp = readString(businessObj, "timestamp");
                data.sign = readString(businessObj, "sign");
                data.pre_entrustweb_id = readString(businessObj, "pre_entrustweb_id");
            }
        }
        return data;

    }

}
