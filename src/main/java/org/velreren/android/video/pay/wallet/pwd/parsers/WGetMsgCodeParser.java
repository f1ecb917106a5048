/*
 * Maps a JSON response onto a WGetMsgCodeModel. It reads code and msg from the top level and
 * sms_key from the nested data object.
 */
package org.velreren.android.video.pay.wallet.pwd.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.pwd.models.WGetMsgCodeModel;

public class WGetMsgCodeParser extends PayBaseParser<WGetMsgCodeModel> {
    @Override
    public WGetMsgCodeModel parse(JSONObject jsonObject) {
        WGetMsgCodeModel model = new WGetMsgCodeModel();
        model.code = readString(jsonObject, "code");
        model.msg = readString(jsonObject, "msg");
        JSONObject object = readObj(jsonObject, "data");
        // Without a data object sms_key is never read and keeps the model's empty-string default.
        if (object != null) {
            model.sms_key = readString(object, "sms_key");
        }
        return model;
    }
}
