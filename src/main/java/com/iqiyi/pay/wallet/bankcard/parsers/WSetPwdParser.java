/*
 * Parses a set-password response into a WSetPwdModel, keeping the raw JSON text in result and
 * reading order code, order status and password flag from data.
 */
package com.iqiyi.pay.wallet.bankcard.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.wallet.bankcard.models.WSetPwdModel;

import org.json.JSONObject;

public class WSetPwdParser extends PayBaseParser<WSetPwdModel> {
    @Nullable
    @Override
    public WSetPwdModel parse(@NonNull JSONObject jsonObject) {
        WSetPwdModel model = new WSetPwdModel();
        // Stored before parsing, so the raw text is kept even if data is missing.
        model.result = jsonObject.toString();
        model.code = readString(jsonObject, "code");
        model.msg = readString(jsonObject, "msg");
        JSONObject jsonObject1 = readObj(jsonObject, "data");
        if (jsonObject1 != null) {
            model.order_code = readString(jsonObject1, "order_code");
            model.order_status = readString(jsonObject1, "order_status");
            // has_pwd is read as a string, not as a boolean.
            model.has_pwd = readString(jsonObject1, "has_pwd");
        }
        return model;
    }
}
