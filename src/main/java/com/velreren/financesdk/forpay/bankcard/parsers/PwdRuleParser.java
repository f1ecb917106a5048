package com.velreren.financesdk.forpay.bankcard.parsers;

import androidx.annotation.NonNull;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.velreren.financesdk.forpay.bankcard.models.FValidatePwdResponseModel;

import org.json.JSONObject;

public class PwdRuleParser extends PayBaseParser<FValidatePwdResponseModel> {
    @Override
    public FValidatePwdResponseModel parse(@NonNull JSONObject json) {
        FValidatePwdResponseModel model = new FValidatePwdResponseModel();
        model.code = readString(json, "code");
        model.msg = readString(json, "msg");
        return model;
    }
}
