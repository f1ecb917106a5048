package com.velreren.financesdk.forpay.smallchange.parsers;

import androidx.annotation.NonNull;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.velreren.financesdk.forpay.smallchange.model.CommonResponseModel;

import org.json.JSONObject;

public class CommonForPayParser extends PayBaseParser<CommonResponseModel> {
    @Override
    public CommonResponseModel parse(@NonNull JSONObject json) {
        CommonResponseModel model = new CommonResponseModel();
        model.code = readString(json, "code");
        model.msg = readString(json, "msg");
        return model;
    }
}
