/*
 * Maps a JSON response onto a WVerifyHasBindBankCardModel, taking code and msg from the top level
 * and the hasCards and hasPwd flags from the data object.
 */
package org.velreren.android.video.pay.wallet.pwd.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.pwd.models.WVerifyHasBindBankCardModel;

public class WVerifyHasBindBankCardParser extends PayBaseParser<WVerifyHasBindBankCardModel> {
    @Override
    public WVerifyHasBindBankCardModel parse(JSONObject jsonObject) {
        WVerifyHasBindBankCardModel model = new WVerifyHasBindBankCardModel();
        model.code = readString(jsonObject, "code");
        model.msg = readString(jsonObject, "msg");
        JSONObject dataJsonObj = readObj(jsonObject, "data");
        // If data is missing both flags stay false, and callers cannot tell that case apart from a
        // response that reports false.
        if (dataJsonObj != null) {
            model.hasCards = readBoolean(dataJsonObj, "hasCards");
            model.hasPwd = readBoolean(dataJsonObj, "hasPwd");
        }

        return model;
    }
}
