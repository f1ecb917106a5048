/*
 * Turns a JSON response into a WGetSmsCodeModel, copying the top-level code and msg, and uid and
 * sms_key from the nested data object. A model is returned even when data is absent, with only
 * code and msg read.
 */
package com.velreren.financesdk.forpay.common.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.velreren.financesdk.forpay.common.models.WGetSmsCodeModel;

import org.json.JSONObject;

public class WGetSmsCodeParser extends PayBaseParser<WGetSmsCodeModel> {

    @Override
    @Nullable
    public WGetSmsCodeModel parse(@NonNull JSONObject jsonObject) {
        WGetSmsCodeModel wGetSmsCodeModel = new WGetSmsCodeModel();
        wGetSmsCodeModel.code = readString(jsonObject, "code");
        wGetSmsCodeModel.msg = readString(jsonObject, "msg");

        // The data object may be missing, so uid and sms_key are read only when readObj returns an
        // object; otherwise those two fields keep their defaults.
        JSONObject obj = readObj(jsonObject, "data");
        if (obj != null) {
            wGetSmsCodeModel.uid = readString(obj, "uid");
            wGetSmsCodeModel.sms_key = readString(obj, "sms_key");
        }
        return wGetSmsCodeModel;
    }
}
