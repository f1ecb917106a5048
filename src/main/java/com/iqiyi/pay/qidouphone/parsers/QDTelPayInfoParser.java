/*
 * Turns a pay confirmation JSON into a QDTelPayConfirmResult. It reads code and message from the
 * top level and every other field from the nested "data" object.
 */
package com.iqiyi.pay.qidouphone.parsers;

import androidx.annotation.NonNull;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.qidouphone.models.QDTelPayConfirmResult;

import org.json.JSONObject;

public class QDTelPayInfoParser extends PayBaseParser<QDTelPayConfirmResult> {

    /**
     * optString gives "" for a missing key, so every field read here ends up non-null.
     */
    @Override
    public QDTelPayConfirmResult parse(@NonNull JSONObject json) {
        QDTelPayConfirmResult confirmModel = new QDTelPayConfirmResult();
        confirmModel.code = json.optString("code");
        // The response key is "message", but the model field is msg.
        confirmModel.msg = json.optString("message");
        // optJSONObject returns null when "data" is missing or is not an object. Then only code
        // and msg are set, and the other fields stay null.
        JSONObject data = json.optJSONObject("data");
        if(data!=null){
            confirmModel.status = data.optString("status");
            confirmModel.order_code = data.optString("order_code");
            confirmModel.create_time = data.optString("create_time");
            confirmModel.pay_time = data.optString("pay_time");
            confirmModel.pay_type = data.optString("pay_type");
            confirmModel.base_pay_type= data.optString("base_pay_type");
            confirmModel.fee = data.optString("fee");
            confirmModel.fee_unit = data.optString("fee_unit");
            confirmModel.fee_code = data.optString("fee_code");
            confirmModel.service_id = data.optString("service_id");
            confirmModel.uid = data.optString("uid");
            confirmModel.partner = data.optString("partner");
            confirmModel.partner_order_no = data.optString("partner_order_no");
            confirmModel.mobile = data.optString("moblie");
            confirmModel.extra_common_param = data.optString("extra_common_param");


        }
        return confirmModel;
    }
}
