/*
 * Reads the SMS-code check response into a WVerifySmsCodeModel and keeps the whole response text
 * beside the parsed fields. code and msg come from the top level. has_pwd, order_code,
 * order_status, card_id and the integer fee come from data and are not read when data is absent.
 */
package com.iqiyi.pay.wallet.bankcard.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.wallet.bankcard.models.WVerifySmsCodeModel;

import org.json.JSONObject;

public class WVerifySmsCodeParser extends PayBaseParser<WVerifySmsCodeModel> {

    @Nullable
    @Override
    public WVerifySmsCodeModel parse(@NonNull JSONObject json) {
        WVerifySmsCodeModel wVerifySmsCodeModel = new WVerifySmsCodeModel();
        // The raw JSON text is stored first, so the model carries the full response even when data
        // is missing.
        wVerifySmsCodeModel.result = json.toString();
        wVerifySmsCodeModel.code = readString(json, "code");
        wVerifySmsCodeModel.msg = readString(json, "msg");
        JSONObject jsonData = readObj(json, "data");
        if (jsonData != null) {
            wVerifySmsCodeModel.has_pwd = readString(jsonData, "has_pwd");
            wVerifySmsCodeModel.order_code = readString(jsonData, "order_code");
            wVerifySmsCodeModel.order_status = readString(jsonData,"order_status");
            wVerifySmsCodeModel.fee = readInt(jsonData, "fee");
            wVerifySmsCodeModel.card_id = readString(jsonData, "card_id");
        }
        return wVerifySmsCodeModel;
    }
}
