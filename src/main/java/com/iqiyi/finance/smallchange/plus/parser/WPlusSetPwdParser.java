package com.iqiyi.finance.smallchange.plus.parser;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.finance.smallchange.plus.model.WPlusSetPwdModel;

import org.json.JSONObject;

/**
 * The set-password answer: code and msg.
 */
public class WPlusSetPwdParser extends PayBaseParser<WPlusSetPwdModel> {
    @Nullable
    @Override
    public WPlusSetPwdModel parse(@NonNull JSONObject jsonObject) {
        WPlusSetPwdModel model = new WPlusSetPwdModel();
        model.code = jsonObject.optString("code", "");
        model.msg = jsonObject.optString("msg", "");
        return model;
    }
}
