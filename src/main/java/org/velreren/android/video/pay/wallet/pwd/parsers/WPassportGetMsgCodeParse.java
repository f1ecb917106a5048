/*
 * Maps a JSON response onto a WPassportGetMsgCodeModel. It reads code and msg from the top level
 * and needcode from the nested data object.
 */
package org.velreren.android.video.pay.wallet.pwd.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.pwd.models.WPassportGetMsgCodeModel;

public class WPassportGetMsgCodeParse extends PayBaseParser<WPassportGetMsgCodeModel> {
    @Override
    public WPassportGetMsgCodeModel parse(JSONObject jsonObject) {
        WPassportGetMsgCodeModel model = new WPassportGetMsgCodeModel();
        model.code = readString(jsonObject, "code");
        model.msg = readString(jsonObject, "msg");
        JSONObject dataJsonObj = readObj(jsonObject, "data");
        // Without a data object needcode is never read and keeps the model's empty-string default,
        // so a caller sees the same value as for an empty needcode.
        if (dataJsonObj != null) {
            model.needcode = readString(dataJsonObj, "needcode");
        }
        return model;
    }
}
