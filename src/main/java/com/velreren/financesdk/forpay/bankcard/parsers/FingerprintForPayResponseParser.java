package com.velreren.financesdk.forpay.bankcard.parsers;

import androidx.annotation.NonNull;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.velreren.financesdk.forpay.bankcard.models.FingerprintForPayResponse;

import org.json.JSONObject;

public class FingerprintForPayResponseParser extends PayBaseParser<FingerprintForPayResponse> {
    @Override
    public FingerprintForPayResponse parse(@NonNull JSONObject json) {
        FingerprintForPayResponse model = new FingerprintForPayResponse();
        model.code = readString(json, "code");
        model.msg = readString(json, "msg");
        model.data = readString(json, "data");
        return model;
    }
}
