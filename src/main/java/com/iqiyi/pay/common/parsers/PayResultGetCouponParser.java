package com.iqiyi.pay.common.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.pay.common.models.PayResultGetCouponModel;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;

public class PayResultGetCouponParser extends PayBaseParser<PayResultGetCouponModel> {

    @Nullable
    @Override
    public PayResultGetCouponModel parse(@NonNull JSONObject response) {
        PayResultGetCouponModel model = new PayResultGetCouponModel();
        model.code = readString(response, "code");
        model.msg = readString(response, "msg");
        return model;
    }
}
