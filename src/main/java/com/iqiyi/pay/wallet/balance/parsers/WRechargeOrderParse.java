/*
 * Parses a recharge order response into a WRechargeOrderModel. Code and message come from the top
 * level, and order fields come from data. The payment request fields come from data's nested
 * business_data object.
 */
package com.iqiyi.pay.wallet.balance.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.wallet.balance.models.WRechargeOrderModel;

import org.json.JSONObject;

public class WRechargeOrderParse extends PayBaseParser<WRechargeOrderModel> {
    @Nullable
    @Override
    public WRechargeOrderModel parse(@NonNull JSONObject jsonObject) {

        WRechargeOrderModel pay = new WRechargeOrderModel();
        pay.code = readString(jsonObject, "code");
        pay.message = readString(jsonObject, "message");//msg
        // "msg" is only consulted when "message" is empty.
        if (TextUtils.isEmpty(pay.message))
            pay.message = readString(jsonObject, "msg");
        JSONObject response = readObj(jsonObject, "data");

        // Without data, the fields data, pay_center_order_code and pay_type stay null, while the
        // other order fields keep "".
        if (response != null) {
            // Keeps the whole data object as JSON text alongside the individual fields.
            pay.data = response.toString();
            pay.pay_center_order_code = readString(response, "pay_center_order_code"); //订单号=订单编号
            pay.orderCode = readString(response, "order_code");
            pay.pay_type = readString(response, "pay_type");
            pay.create_time = readString(response, "create_time");//创建时间
            pay.status = readString(response, "status");
            // A missing business_data still leaves the order fields set. Only the payment request
            // fields keep "".
            JSONObject respose_child = readObj(response, "business_data");
            if (respose_child != null) {//微信支付SDK中PayReq对象所需的字段
                pay.content = readString(respose_child, "content");
                pay.appid = readString(respose_child, "appid");
                pay.mpackage = readString(respose_child, "package");
                pay.prepayid = readString(respose_child, "prepayid");
                pay.partnerid = readString(respose_child, "partnerid");
                pay.noncestr = readString(respose_child, "noncestr");
                pay.timestamp = readString(respose_child, "timestamp");
                pay.sign = readString(respose_child, "sign");
            }
        }

        return pay;

    }
}
