/*
 * Parses a user info verification response into WVerifyUserInfoModel, with code and msg from the
 * top level. When data is present it reads trans_seq, sms_key, cache_key and the order code as
 * strings, and the fee as an int. These data keys overlap with those read by the SMS code parser.
 */
package org.velreren.android.video.pay.wallet.bankcard.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.bankcard.models.WVerifyUserInfoModel;

public class WVerifyUserInfoParser extends PayBaseParser<WVerifyUserInfoModel> {

    @Override
    public WVerifyUserInfoModel parse(JSONObject jsonObject) {
        WVerifyUserInfoModel verifyUserInfoModel = new WVerifyUserInfoModel();

        verifyUserInfoModel.code = readString(jsonObject, "code");
        verifyUserInfoModel.msg = readString(jsonObject, "msg");

        JSONObject data = readObj(jsonObject, "data");

        if (data != null) {

            verifyUserInfoModel.trans_seq = readString(data,"trans_seq");
            verifyUserInfoModel.sms_key = readString(data,"sms_key");
            verifyUserInfoModel.cache_key = readString(data,"cache_key");
            verifyUserInfoModel.order_code = readString(data, "order_code");
            verifyUserInfoModel.fee = readInt(data, "fee");
        }

        return verifyUserInfoModel;
    }

}
