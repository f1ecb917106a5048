/*
 * Maps a JSON response onto a WVerifyMsgCodeModel. It reads code and msg from the top level and
 * phone_token from the nested data object.
 */
package org.velreren.android.video.pay.wallet.pwd.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.pwd.models.WVerifyMsgCodeModel;

public class WVerifyMsgCodeParser extends PayBaseParser<WVerifyMsgCodeModel> {
    @Override
    public WVerifyMsgCodeModel parse(JSONObject jsonObject) {
        WVerifyMsgCodeModel model = new WVerifyMsgCodeModel();
        model.code = readString(jsonObject, "code");
        model.msg = readString(jsonObject, "msg");
        JSONObject object = readObj(jsonObject, "data");
        // Without a data object phone_token is never read and keeps the model's empty-string
        // default.
        if (object != null) {
            model.phone_token = readString(object, "phone_token");
        }
        return model;
    }
}
