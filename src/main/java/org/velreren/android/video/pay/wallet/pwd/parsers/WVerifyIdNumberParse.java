/*
 * Maps a JSON response onto a WVerifyIdNumberModel using only the top-level code and msg, so the
 * model's token is not filled here and stays an empty string.
 */
package org.velreren.android.video.pay.wallet.pwd.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.pwd.models.WVerifyIdNumberModel;

public class WVerifyIdNumberParse extends PayBaseParser<WVerifyIdNumberModel> {
    @Override
    public WVerifyIdNumberModel parse(JSONObject jsonObject) {
        WVerifyIdNumberModel model = new WVerifyIdNumberModel();
        model.code = readString(jsonObject, "code");
        model.msg = readString(jsonObject, "msg");
        return model;
    }
}
