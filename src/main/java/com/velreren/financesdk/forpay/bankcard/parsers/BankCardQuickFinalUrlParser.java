package com.velreren.financesdk.forpay.bankcard.parsers;

import androidx.annotation.NonNull;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.velreren.financesdk.forpay.bankcard.models.BankCardQuickFinalUrlModel;

import org.json.JSONObject;

public class BankCardQuickFinalUrlParser extends PayBaseParser<BankCardQuickFinalUrlModel> {
    @Override
    public BankCardQuickFinalUrlModel parse(@NonNull JSONObject json) {
        BankCardQuickFinalUrlModel model = new BankCardQuickFinalUrlModel();
        model.code = readString(json, "code");
        model.message = readString(json, "msg");
        JSONObject data = readObj(json, "data");
        if (data != null) {
            model.redirectUrl = readString(data, "redirectUrl");
        }
        return model;
    }
}
