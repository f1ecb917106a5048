/*
 * Maps a JSON response onto a WResetPwdModel by reading only the top-level code and msg. Any data
 * object in the response is ignored.
 */
package org.velreren.android.video.pay.wallet.pwd.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.pwd.models.WResetPwdModel;

public class WResetPwdParse extends PayBaseParser<WResetPwdModel> {
    @Override
    public WResetPwdModel parse(JSONObject jsonObject) {
        WResetPwdModel model = new WResetPwdModel();
        model.code = readString(jsonObject, "code");
        model.msg = readString(jsonObject, "msg");
        return model;
    }
}
