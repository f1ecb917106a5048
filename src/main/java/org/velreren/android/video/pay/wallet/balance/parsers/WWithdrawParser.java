/*
 * Parses withdrawal settings into a WWithdrawModel: code and message, the balance, the minimum and
 * maximum amounts, tip, the remaining daily amount, allow_all, and a list of bank cards, each
 * parsed by WBankCardModel.parasCard.
 */
package org.velreren.android.video.pay.wallet.balance.parsers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.balance.models.WWithdrawModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardModel;

public class WWithdrawParser extends PayBaseParser<WWithdrawModel> {
	@Override
	public WWithdrawModel parse(JSONObject jsonObject) {
		WWithdrawModel wwithdrawModel = new WWithdrawModel();
		wwithdrawModel.code = readString(jsonObject, "code");
		// Only the message key is read here; there is no msg fallback.
		wwithdrawModel.message = readString(jsonObject, "message");
		JSONObject jData = readObj(jsonObject, "data");
		JSONArray wolcentBankCardsArr = new JSONArray();
		if (jData != null) {
			wwithdrawModel.balance = readInt(jData, "balance");
			wwithdrawModel.min_val = readInt(jData, "min_val");
			wwithdrawModel.max_val = readInt(jData, "max_val");
			wwithdrawModel.tip = readString(jData, "tip");
			wwithdrawModel.day_rest_val = readInt(jData, "day_rest_val");
			wwithdrawModel.allow_all = readString(jData, "allow_all");
			wolcentBankCardsArr = readArr(jData, "cards");
			// cards is cleared only when data is present. The loop below then appends one model
			// per array element, and a failing element stops the loop with the earlier cards kept.
			wwithdrawModel.cards.clear();
		}
		try {
			if (wolcentBankCardsArr != null && wolcentBankCardsArr.length() != 0) {
				for (int i = 0; i < wolcentBankCardsArr.length(); i++) {
					WBankCardModel wolcentBankCardModel = new WBankCardModel();
					wolcentBankCardModel.parasCard(wolcentBankCardsArr.getJSONObject(i));
					wwithdrawModel.cards.add(wolcentBankCardModel);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return wwithdrawModel;
	}
}
