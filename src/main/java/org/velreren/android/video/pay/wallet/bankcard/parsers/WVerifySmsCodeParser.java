/*
 * Parses an SMS code check response into WVerifySmsCodeModel, storing the raw JSON text in result
 * plus code and msg. When data is present it also reads has_pwd, the order code and status, the
 * fee and card_id.
 */
package org.velreren.android.video.pay.wallet.bankcard.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifySmsCodeModel;

public class WVerifySmsCodeParser extends PayBaseParser<WVerifySmsCodeModel> {

    @Override
    public WVerifySmsCodeModel parse(JSONObject jsonObject) {
        WVerifySmsCodeModel verifySmsCodeModel = new WVerifySmsCodeModel();
        verifySmsCodeModel.result = jsonObject.toString();
        verifySmsCodeModel.code = readString(jsonObject, "code");
        verifySmsCodeModel.msg = readString(jsonObject, "msg");

        JSONObject data = readObj(jsonObject, "data");
        if (data != null) {
            verifySmsCodeModel.has_pwd = readString(data, "has_pwd");
            verifySmsCodeModel.order_code = readString(data, "order_code");
            verifySmsCodeModel.order_status = readString(data, "order_status");
            // fee is the one data field read as an int; the others stay strings.
            verifySmsCodeModel.fee = readInt(data, "fee");
            verifySmsCodeModel.card_id = readString(data, "card_id");
        }

        return verifySmsCodeModel;
    }

}
