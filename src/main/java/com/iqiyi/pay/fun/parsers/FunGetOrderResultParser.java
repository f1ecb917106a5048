package com.iqiyi.pay.fun.parsers;

import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.fun.models.FunGetOrderResult;

import org.json.JSONObject;

public class FunGetOrderResultParser extends PayBaseParser<FunGetOrderResult> {

    @Nullable
    @Override
    public FunGetOrderResult parse(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        FunGetOrderResult resource = new FunGetOrderResult();
        resource.code = readString(jsonObject, "code");
        resource.msg = readString(jsonObject, "msg");
        JSONObject dataObj = readObj(jsonObject, "data");
        if (dataObj != null) {
            resource.partnerOrderNo = readString(dataObj, "partnerOrderNo");
        }
        return resource;
    }
}
