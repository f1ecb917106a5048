/*
 * Parses a bank-card payment response into a WBankCardPayModel, keeping the full JSON text in
 * jsonData first. Which data fields are read depends on code: order details for A00000, phone and
 * SMS settings for RISK00001, and nothing more for CARD00006, SMS00002, RISK00002 or any other
 * code.
 */
package com.iqiyi.pay.wallet.bankcard.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardPayModel;

import org.json.JSONObject;

public class WBankCardPayParser extends PayBaseParser<WBankCardPayModel> {
    @Nullable
    @Override
    public WBankCardPayModel parse(@NonNull JSONObject jsonObject) {
        WBankCardPayModel model = new WBankCardPayModel();
        // Taken before any field is read, so the raw text is kept even when later reads leave
        // fields empty.
        model.jsonData = jsonObject.toString();
        model.code = readString(jsonObject, "code");
        model.msg = readString(jsonObject, "msg");
        JSONObject jsonObject1 = readObj(jsonObject, "data");
        // Only code A00000 fills the order, user and partner fields.
        if (model.code.equals("A00000")) {
            model.order_code = readString(jsonObject1, "order_code");
            model.create_time = readString(jsonObject1, "create_time");
            model.order_status = readString(jsonObject1, "order_status");
            model.fee = readString(jsonObject1, "fee");

            model.uid = readString(jsonObject1, "uid");
            model.pay_type = readString(jsonObject1, "pay_type");
            model.subject = readString(jsonObject1, "subject");
            model.partner = readString(jsonObject1, "partner");
            model.mobile = readString(jsonObject1, "mobile");
            model.partner_order_no = readString(jsonObject1, "partner_order_no");
            model.extra_common_param = readString(jsonObject1, "extra_common_param");
            model.service_id = readString(jsonObject1, "service_id");
            model.pid = readString(jsonObject1, "pid");
        } else if (model.code.equals("CARD00006") || model.code.equals("SMS00002")) {

        } else if (model.code.equals("RISK00001")) {// 需要数字短信
            // These four fields are all this code fills; the order fields keep their empty
            // defaults.
            model.mobile = readString(jsonObject1, "mobile");
            model.sms_key = readString(jsonObject1, "sms_key");
            model.sms_code_length = readString(jsonObject1, "sms_code_length");
            model.sms_template = readString(jsonObject1, "sms_template");
        } else if (model.code.equals("RISK00002")) {

        }
        return model;
    }
}
