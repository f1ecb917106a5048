package com.iqiyi.pay.finance.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.finance.models.WConfirmModel;

import org.json.JSONObject;

/**
 * The loan agreement's answer: code and msg at the top, the flags and the product to open under
 * data.
 */
public class WConfirmParser extends PayBaseParser<WConfirmModel> {

    @Nullable
    @Override
    public WConfirmModel parse(@NonNull JSONObject jsonObject) {
        WConfirmModel model = new WConfirmModel();
        model.code = readString(jsonObject, "code");
        model.msg = readString(jsonObject, "msg");
        JSONObject data = readObj(jsonObject, "data");
        if (data != null) {
            model.confirmed = readBoolean(data, "confirmed", false);
            model.hasPhone = readBoolean(data, "has_phone", false);
            JSONObject product = readObj(data, "product");
            if (product != null) {
                model.product.parse(product);
            }
        }
        return model;
    }
}
