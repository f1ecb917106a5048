/*
 * Builds a WBankCardListModel from a card-list response: code and message from the top level, then
 * uid, the credit link, the spread banner and the cards array from data. Each card element becomes
 * a WBankCardModel through parasCard and is appended to cards and to either creditCards or
 * debitCards. The model is returned whether or not data or cards are present.
 */
package com.iqiyi.pay.wallet.bankcard.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.wallet.bankcard.models.CardSpreadInfoModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardListModel;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardModel;
import com.iqiyi.basepay.log.DbLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class WBankCardListParser extends PayBaseParser<WBankCardListModel> {
    @Nullable
    @Override
    public WBankCardListModel parse(@NonNull JSONObject jsonObject) {
        WBankCardListModel model = new WBankCardListModel();
        model.code = readString(jsonObject, "code");
        model.message = readString(jsonObject, "message");
        // Starting from an empty array means a missing data object falls through to the early
        // return below.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject1 = readObj(jsonObject, "data");
        if (jsonObject1 != null) {
            model.uid = readString(jsonObject1, "uid");

            model.credit_link_url = readString(jsonObject1, "credit_link_url");

            jsonArray = readArr(jsonObject1, "cards");
            model.cards.clear();
            // card_spread_info is built only when present; otherwise the model field stays null.
            JSONObject spreadInfo = readObj(jsonObject1, "card_spread_info");
            if (spreadInfo != null) {

                CardSpreadInfoModel cardSpreadInfoModel = new CardSpreadInfoModel();
                model.card_spread_info = cardSpreadInfoModel;
                cardSpreadInfoModel.setTitle(readString(spreadInfo, "title"));
                cardSpreadInfoModel.setLinkUrl(readString(spreadInfo, "link_url"));
                cardSpreadInfoModel.setDesc(readString(spreadInfo, "desc"));
                cardSpreadInfoModel.setIconUrl(readString(spreadInfo, "icon_url"));
                cardSpreadInfoModel.setButtonDesc(readString(spreadInfo, "button_desc"));
                cardSpreadInfoModel.setBgUrl(readString(spreadInfo, "bg_url"));
            }


        }
        try {
            // Missing or empty cards returns the model with empty lists, so callers can test list
            // size.
            if (jsonArray == null || jsonArray.length() == 0) return model;
            model.cards.clear();
            model.creditCards.clear();
            model.debitCards.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                WBankCardModel cardModel = new WBankCardModel();
                cardModel.parasCard(jsonArray.getJSONObject(i));
                // A card counts as credit only when card_type is exactly 信用卡; any other value,
                // empty included, goes to debitCards. Example: types 信用卡 and 借记卡 give one credit
                // card, one debit card and a cards list of size two.
                if (cardModel.card_type.equals("信用卡")) {
                    model.creditCards.add(cardModel);
                } else {
                    model.debitCards.add(cardModel);
                }
                model.cards.add(cardModel);
            }
        } catch (Exception e) {
            // A failing element stops the loop and is logged; cards parsed before it stay in the
            // lists.
            DbLog.e(e);
        }
        return model;
    }
}
