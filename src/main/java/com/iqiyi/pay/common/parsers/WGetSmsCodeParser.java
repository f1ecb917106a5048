/*
 * Fills a WGetSmsCodeModel from a response object: code and msg come from the top level, and uid
 * and sms_key come from the nested data object.
 */
package com.iqiyi.pay.common.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.common.models.WGetSmsCodeModel;

import org.json.JSONObject;

public class WGetSmsCodeParser extends PayBaseParser<WGetSmsCodeModel> {

    @Nullable
    @Override
    public WGetSmsCodeModel parse(@NonNull JSONObject response) {
        WGetSmsCodeModel model = new WGetSmsCodeModel();

        model.code = readString(response, "code");
        model.msg = readString(response, "msg");

        JSONObject data = readObj(response, "data");
        // Without a data object, uid and sms_key keep their empty defaults.
        if (data != null) {
            model.uid = readString(data, "uid");
            model.sms_key = readString(data, "sms_key");
        }
        return model;
    }
}
