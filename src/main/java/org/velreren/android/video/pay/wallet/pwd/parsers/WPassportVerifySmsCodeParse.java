/*
 * Maps a JSON response onto a WPassportVerifySmsCodeModel. It reads code and msg from the top
 * level and token from the nested data object.
 */
package org.velreren.android.video.pay.wallet.pwd.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.pwd.models.WPassportVerifySmsCodeModel;

public class WPassportVerifySmsCodeParse extends PayBaseParser<WPassportVerifySmsCodeModel> {
    @Override
    public WPassportVerifySmsCodeModel parse(JSONObject jsonObject) {
        WPassportVerifySmsCodeModel model = new WPassportVerifySmsCodeModel();
        model.code = readString(jsonObject, "code");
        model.msg = readString(jsonObject, "msg");
        JSONObject object = readObj(jsonObject, "data");
        // Without a data object token is never read and keeps the model's empty-string default, so
        // a caller sees the same value as for an empty token.
        if (object != null) {
            model.token = readString(object, "token");
        }
        return model;
    }
}
