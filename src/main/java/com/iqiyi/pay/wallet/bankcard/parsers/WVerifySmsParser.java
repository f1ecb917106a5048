/*
 * Reads the SMS verification response into a WVerifySmsModel. The raw response text, code and msg
 * are always set. Order status, the password flag, order code, card id and the contract flag are
 * copied from data, under camelCase field names, only when data exists.
 */
package com.iqiyi.pay.wallet.bankcard.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.wallet.bankcard.models.WVerifySmsModel;

import org.json.JSONObject;

public class WVerifySmsParser extends PayBaseParser<WVerifySmsModel> {

    @Nullable
    @Override
    public WVerifySmsModel parse(@NonNull JSONObject json) {
        WVerifySmsModel wVerifyFastSMSModel = new WVerifySmsModel();
        // The jsonData field holds the whole response as text. This differs from the local
        // jsonData below, which is only the nested data object.
        wVerifyFastSMSModel.jsonData = json.toString();
        wVerifyFastSMSModel.code = readString(json, "code");
        wVerifyFastSMSModel.msg = readString(json, "msg");
        JSONObject jsonData = readObj(json, "data");

        if (jsonData != null) {
            wVerifyFastSMSModel.orderStatus = readString(jsonData, "order_status");
            wVerifyFastSMSModel.hasPwd = readString(jsonData, "has_pwd");
            wVerifyFastSMSModel.orderCode = readString(jsonData, "order_code");
            wVerifyFastSMSModel.cardId = readString(jsonData, "card_id");
            wVerifyFastSMSModel.isContract = readString(jsonData, "is_contract");
        }

        return wVerifyFastSMSModel;
    }
}
