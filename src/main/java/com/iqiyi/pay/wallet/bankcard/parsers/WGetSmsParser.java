/*
 * Parses an SMS-request response into a WGetSmsModel: code and msg from the top level, and
 * transaction sequence, cache key, SMS key, order code and fee from data.
 */
package com.iqiyi.pay.wallet.bankcard.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.wallet.bankcard.models.WGetSmsModel;

import org.json.JSONObject;

public class WGetSmsParser extends PayBaseParser<WGetSmsModel> {
    @Nullable
    @Override
    public WGetSmsModel parse(@NonNull JSONObject jsonObject) {
        WGetSmsModel model = new WGetSmsModel();
        model.code = readString(jsonObject, "code");
        model.msg = readString(jsonObject, "msg");
        JSONObject jsonObject1 = readObj(jsonObject, "data");
        // Without data the five data fields keep their empty defaults.
        if (jsonObject1 != null) {
            model.transSeq = readString(jsonObject1, "trans_seq");
            model.cacheKey = readString(jsonObject1, "cache_key");
            model.smsKey = readString(jsonObject1, "sms_key");
            model.orderCode = readString(jsonObject1, "order_code");
            // fee is read as a string, not as a number.
            model.fee = readString(jsonObject1, "fee");
        }
        return model;
    }
}
