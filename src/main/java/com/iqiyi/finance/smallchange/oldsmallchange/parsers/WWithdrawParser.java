/*
 * Builds a WWithdrawModel from a withdraw response: code and message come from the top level; the
 * amounts, tip, allow_all and the password-set flag come from data. Each entry of data.cards is
 * then parsed into a WBankCardModel and appended in order.
 */
package com.iqiyi.finance.smallchange.oldsmallchange.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.finance.smallchange.oldsmallchange.models.WWithdrawModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class WWithdrawParser extends PayBaseParser<WWithdrawModel> {
    @Nullable
    @Override
    public WWithdrawModel parse(@NonNull JSONObject jsonObject) {
        WWithdrawModel withDrawModel = new WWithdrawModel();
        withDrawModel.code = readString(jsonObject, "code");
        withDrawModel.message = readString(jsonObject, "message");
        JSONObject dataObj = readObj(jsonObject, "data");
        // Starts as an empty array so that, when data is absent, the loop below is skipped.
        JSONArray cards = new JSONArray();
        if (dataObj != null) {
            withDrawModel.balance = readInt(dataObj, "balance");
            withDrawModel.min_val = readInt(dataObj, "min_val");
            withDrawModel.max_val = readInt(dataObj, "max_val");
            withDrawModel.tip = readString(dataObj, "tip");
            withDrawModel.day_rest_val = readInt(dataObj, "day_rest_val");
            withDrawModel.allow_all =readString(dataObj, "allow_all");
            // The JSON key is password_set, not isSetPayPwd.
            withDrawModel.isSetPayPwd = readBoolean(dataObj, "password_set");
            cards = readArr(dataObj, "cards");
            withDrawModel.cards.clear();
        }
        try {
            // A null or empty cards value adds nothing.
            if (cards != null && cards.length() != 0) {
                for (int i = 0; i < cards.length(); i++) {
                    WBankCardModel card = new WBankCardModel();
                    JSONObject base = cards.getJSONObject(i);
                    card.parasCard(base);
                    withDrawModel.cards.add(card);
                }
            }
        } catch (Exception e) {
            DbLog.e(e);
        }
        return withDrawModel;
    }
}
