package com.iqiyi.finance.smallchange.plus.parser;

import com.iqiyi.finance.smallchange.plus.model.CardData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The upgrade answers' shared part: the user's bound cards.
 */
final class UpgradeParsers {

    private UpgradeParsers() {
    }

    static List<CardData> readCards(JSONObject data) {
        List<CardData> cards = new ArrayList<>();
        JSONArray array = data.optJSONArray("cards");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                CardData card = new CardData();
                card.card_id = item.optString("card_id", "");
                card.bank_code = item.optString("bank_code", "");
                card.bank_name = item.optString("bank_name", "");
                card.card_num_last = item.optString("card_num_last", "");
                card.bank_icon = item.optString("bank_icon", "");
                card.mobile = item.optString("mobile", "");
                card.card_type = item.optString("card_type", "");
                card.pay_type = item.optString("pay_type", "");
                card.card_type_code = item.optString("card_type_code", "");
                cards.add(card);
            }
        }
        return cards;
    }
}
