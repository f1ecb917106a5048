/*
 * Parses the recharge/withdraw quota response into a WRechargeModel. Code, msg, op, quota and used
 * come from data, and uid and cards from data's card_data object. addCards parses each card and
 * sorts it by card type.
 */
package com.iqiyi.pay.wallet.balance.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.log.DbLog;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import com.iqiyi.pay.wallet.balance.models.WRechargeModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class WRrechargeParse extends PayBaseParser<WRechargeModel> {

    @Nullable
    @Override
    public WRechargeModel parse(@NonNull JSONObject jsonObject) {
        WRechargeModel pay = new WRechargeModel();
        pay.code = readString(jsonObject,"code");
        pay.msg = readString(jsonObject,"msg");
        JSONObject response = readObj(jsonObject, "data");

        if(response!=null){
            pay.op = readString(response, "op");
            pay.quota = readInt(response, "quota");//充值/提现的额度
            pay.used = readInt(response, "used");
            JSONObject card_data = readObj(response, "card_data");
            if(card_data!=null){
                pay.uid = readString(card_data, "uid");
                addCards(readArr(card_data, "cards"), pay);
            }
        }
        return pay;
    }

    // Splits the bound cards into credit and debit lists
    private void addCards(JSONArray rows, WRechargeModel pay) {
        // A null or empty array returns before the clears, leaving all three lists as they were.
        // Otherwise they are cleared first so they describe only this array.
        try {
            if (null == rows || rows.length() == 0) {
                return;
            }
            pay.cards.clear();
            pay.creditCards.clear();
            pay.debitCards.clear();
            for (int pos = 0; pos < rows.length(); pos++) {
                WBankCardModel card = new WBankCardModel();
                card.parasCard(rows.getJSONObject(pos));
                pay.cards.add(card);
                // Example: two cards, one whose card_type is exactly "信用卡" and one with any other
                // value, give cards 2, creditCards 1 and debitCards 1.
                if (card.card_type.equals("信用卡")) {
                    pay.creditCards.add(card);
                } else {
                    pay.debitCards.add(card);
                }
            }
        } catch (Exception e) {
            // An exception stops the loop, and cards parsed before it stay in all lists.
            DbLog.e(e);
        }
    }
}
