/*
 * Maps a JSON response onto a WSetPwdModel using only the top-level code and msg. Nothing is read
 * from a data object.
 */
package org.velreren.android.video.pay.wallet.pwd.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.pwd.models.WSetPwdModel;

public class WSetPwdParse extends PayBaseParser<WSetPwdModel> {
    @Override
    public WSetPwdModel parse(JSONObject jsonObject) {
        WSetPwdModel model = new WSetPwdModel();
        model.code = readString(jsonObject, "code");
        model.msg = readString(jsonObject, "msg");

        return model;
    }
}
