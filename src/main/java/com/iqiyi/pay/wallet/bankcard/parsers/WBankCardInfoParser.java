/*
 * Turns a bank-lookup response into a WBankCardInfoModel: code and msg come from the top level,
 * and the bank fields come from the data object.
 */
package com.iqiyi.pay.wallet.bankcard.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardInfoModel;

import org.json.JSONObject;

public class WBankCardInfoParser extends PayBaseParser<WBankCardInfoModel> {
    @Nullable
    @Override
    public WBankCardInfoModel parse(@NonNull JSONObject jsonObject) {
        WBankCardInfoModel model = new WBankCardInfoModel();
        model.code = readString(jsonObject, "code");
        model.msg = readString(jsonObject, "msg");
        // With no data object the bank fields keep their empty defaults, so callers still get a
        // model carrying code and msg.
        JSONObject jsonObject1 = readObj(jsonObject, "data");
        if (jsonObject1 != null) {
            model.bankName = readString(jsonObject1, "bank_name");
            model.bankIconUrl = readString(jsonObject1, "icon_link");
            model.bankCode = readString(jsonObject1, "bank_code");
        }
        return model;
    }
}
