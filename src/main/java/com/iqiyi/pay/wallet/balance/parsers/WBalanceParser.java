/*
 * Fills a WBalanceModel from a balance response: the code, a message, and the user fields and
 * flags from data.
 */
package com.iqiyi.pay.wallet.balance.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.wallet.balance.models.WBalanceModel;

import org.json.JSONObject;

public class WBalanceParser extends PayBaseParser<WBalanceModel> {

    @Nullable
    @Override
    public WBalanceModel parse(@NonNull JSONObject jsonObject) {
        WBalanceModel model = new WBalanceModel();
        model.code = readString(jsonObject,"code");
        model.msg = readString(jsonObject,"message");//message
        // The text may arrive under either key. "message" wins, and "msg" is only read when
        // "message" is empty.
        if (TextUtils.isEmpty(model.msg)) {
            model.msg = readString(jsonObject,"msg");
        }
        JSONObject response = readObj(jsonObject,"data");
        // Without data, every field keeps its model default: empty strings, false flags and a zero
        // balance.
        if(response!=null){
            model.phone = readString(response, "phone");
            model.cardId = readString(response, "cardId");
            model.real_name = readString(response, "real_name"); //可体现的用户名
            model.real_info = readString(response, "real_info");
            model.password_set = readBoolean(response, "password_set",false);
            model.balance = readInt(response, "balance");
            model.is_withdraw = readBoolean(response, "is_withdraw",false);
            model.is_debit_card = readBoolean(response, "is_debit_card",false);
        }
        return model;
    }
}
