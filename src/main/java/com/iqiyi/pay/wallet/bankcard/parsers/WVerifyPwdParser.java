/*
 * Reads the wallet-password check response into a WVerifyPwdModel. It takes code and message from
 * the top level, and uid and wallet_pwd_token from the nested data object when it exists. A new
 * model is returned on every call.
 */
package com.iqiyi.pay.wallet.bankcard.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.wallet.bankcard.models.WVerifyPwdModel;

import org.json.JSONObject;

public class WVerifyPwdParser extends PayBaseParser<WVerifyPwdModel> {

    @Nullable
    @Override
    public WVerifyPwdModel parse(@NonNull JSONObject json) {
        WVerifyPwdModel wVerifyPwdModel = new WVerifyPwdModel();
        wVerifyPwdModel.code = readString(json, "code");
        // The key here is message, not msg as in the sibling parsers.
        wVerifyPwdModel.message = readString(json, "message");
        JSONObject jsonData = readObj(json, "data");
        if (jsonData != null) {
            wVerifyPwdModel.uid = readString(jsonData, "uid");
            wVerifyPwdModel.wallet_pwd_token = readString(jsonData, "wallet_pwd_token");
        }
        return wVerifyPwdModel;
    }
}
