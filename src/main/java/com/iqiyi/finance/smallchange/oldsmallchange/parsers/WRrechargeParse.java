/*
 * Builds a WRechargeModel from a recharge response: code and msg come from the top level, op,
 * quota and used from data, and uid plus the card list from data.card_data. Each card JSON is
 * parsed into a WBankCardModel and sorted into creditCards or debitCards. A missing data or
 * card_data object leaves the matching fields at their defaults rather than failing.
 */
package com.iqiyi.finance.smallchange.oldsmallchange.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.finance.smallchange.oldsmallchange.models.WRechargeModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class WRrechargeParse extends PayBaseParser<WRechargeModel> {
    @Nullable
    @Override
    public WRechargeModel parse(@NonNull JSONObject jsonObject) {
        WRechargeModel rechargeModel = new WRechargeModel();
        rechargeModel.code = readString(jsonObject, "code");
        rechargeModel.msg = readString(jsonObject, "msg");
        JSONObject dataObj = readObj(jsonObject, "data");
        if (dataObj != null) {
            rechargeModel.op = readString(dataObj, "op");
            rechargeModel.quota = readInt(dataObj, "quota");
            rechargeModel.used = readInt(dataObj, "used");
            JSONObject cardObj = readObj(dataObj, "card_data");
            if (cardObj != null) {
                rechargeModel.uid =readString(cardObj, "uid");
                JSONArray cards = readArr(cardObj, "cards");
                parseCards(cards, rechargeModel);
            }
        }
        return rechargeModel;
    }

    private void parseCards(JSONArray cards, WRechargeModel rechargeModel) {
        try {
            // A null or empty array leaves the three lists as they were.
            if (cards != null && cards.length() != 0) {
                rechargeModel.cards.clear();
                rechargeModel.creditCards.clear();
                rechargeModel.debitCards.clear();
                for (int i = 0; i < cards.length(); i++) {
                    WBankCardModel card = new WBankCardModel();
                    JSONObject base = cards.getJSONObject(i);
                    card.parasCard(base);
                    // Only the exact card_type 信用卡 counts as credit; every other value lands in
                    // debitCards.
                    if (card.card_type.equals("信用卡")) {
                        rechargeModel.creditCards.add(card);
                    } else {
                        rechargeModel.debitCards.add(card);
                    }
                }
            }
        } catch (Exception e) {
            DbLog.e(e);
        }
    }
}
