/*
 * Parses an SMS-code response into a WSmsCodeModel, keeping the raw JSON text in jsonData and
 * reading the cache and SMS keys, order code, channel response code and message, and transaction
 * sequence from data.
 */
package com.iqiyi.pay.wallet.bankcard.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.wallet.bankcard.models.WSmsCodeModel;

import org.json.JSONObject;

public class WSmsCodeParser extends PayBaseParser<WSmsCodeModel> {

    @Nullable
    @Override
    public WSmsCodeModel parse(@NonNull JSONObject jsonObject) {
        WSmsCodeModel model = new WSmsCodeModel();
        // Kept before field parsing, so the full text remains even when data is absent.
        model.jsonData = jsonObject.toString();
        model.code = readString(jsonObject, "code");
        model.msg = readString(jsonObject, "msg");
        JSONObject jsonObject1 = readObj(jsonObject, "data");
        // Without data the six data fields keep their empty defaults.
        if (jsonObject1 != null) {
            model.cache_key = readString(jsonObject1, "cache_key");
            model.order_code = readString(jsonObject1, "order_code");
            model.channel_resp_code = readString(jsonObject1, "channel_resp_code");
            model.channel_resp_msg = readString(jsonObject1, "channel_resp_msg");
            model.sms_key = readString(jsonObject1, "sms_key");
            model.trans_seq = readString(jsonObject1, "trans_seq");
        }
        return model;
    }
}
