/*
 * Builds a WBankCardListModel from a card list response, taking code and message from the top
 * level and uid plus a cards array from data. Each entry is parsed by WBankCardModel.parasCard and
 * added to creditCards or debitCards by card_type. It is also added to cards, so cards keeps both
 * kinds in response order.
 */
package org.velreren.android.video.pay.wallet.bankcard.parsers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardListModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardModel;

public class WBankCardListParser extends PayBaseParser<WBankCardListModel> {

	@Override
	public WBankCardListModel parse(JSONObject jsonObject) {

		WBankCardListModel cardListModel = new WBankCardListModel();
		cardListModel.code = readString(jsonObject, "code");
		cardListModel.message = readString(jsonObject, "message");

		JSONObject data = readObj(jsonObject, "data");
		// An empty default means a response without data takes the early return below, with empty
		// lists.
		JSONArray cardsArray = new JSONArray();
		if (data != null){
			cardListModel.uid = readString(data, "uid");
			cardsArray = readArr(data, "cards");
			cardListModel.cards.clear();
		}

		try {
			if (cardsArray == null || cardsArray.length() == 0) {
				return cardListModel;
			} else {

				cardListModel.cards.clear();
				cardListModel.creditCards.clear();
				cardListModel.debitCards.clear();

				for (int i = 0; i < cardsArray.length(); i++) {
					WBankCardModel cardModel = new WBankCardModel();
					cardModel.parasCard(cardsArray.getJSONObject(i));

					// Only an exact match on 信用卡 counts as credit; every other card_type lands in
					// debitCards.
					if (cardModel.card_type.equals("信用卡")) {
						cardListModel.creditCards.add(cardModel);
					} else {
						cardListModel.debitCards.add(cardModel);
					}

					cardListModel.cards.add(cardModel);
				}

			}
		} catch (Exception e) {
			// An exception mid-loop keeps the cards already added, and the model is still
			// returned.
			e.printStackTrace();
		}
		return cardListModel;
	}
}
