/*
 * Parses a wallet password check response into WVerifyPwdModel, with code and message from the top
 * level, then uid and wallet_pwd_token from data when data is present. The top-level text key here
 * is message, not msg.
 */
package org.velreren.android.video.pay.wallet.bankcard.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifyPwdModel;

public class WVerifyPwdParser extends PayBaseParser<WVerifyPwdModel> {

    @Override
    public WVerifyPwdModel parse(JSONObject jsonObject) {
        WVerifyPwdModel verifyPwdModel = new WVerifyPwdModel();
        verifyPwdModel.code = readString(jsonObject, "code");
        verifyPwdModel.message = readString(jsonObject, "message");

        JSONObject data = readObj(jsonObject, "data");
        if (data != null) {
            verifyPwdModel.uid = readString(data, "uid");
            verifyPwdModel.wallet_pwd_token = readString(data, "wallet_pwd_token");
        }

        return verifyPwdModel;
    }

}
