package com.velreren.financesdk.forpay.smallchange.parsers;

import androidx.annotation.NonNull;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.velreren.financesdk.forpay.smallchange.model.SmallChangeSendSmsRespModel;

import org.json.JSONObject;

public class SmallChangeSendSmsParser extends PayBaseParser<SmallChangeSendSmsRespModel> {
    @Override
    public SmallChangeSendSmsRespModel parse(@NonNull JSONObject json) {
        SmallChangeSendSmsRespModel model = new SmallChangeSendSmsRespModel();
        model.code = readString(json, "code");
        model.msg = readString(json, "msg");
        JSONObject data = readObj(json, "data");
        if (data != null) {
            model.sms_key = readString(data, "sms_key");
        }
        return model;
    }
}
