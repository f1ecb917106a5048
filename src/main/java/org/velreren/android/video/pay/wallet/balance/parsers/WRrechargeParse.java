/*
 * Parses the recharge options response into a WRechargeModel: code, msg, op, quota and used, and,
 * under data.card_data, the uid and the bank cards. parseCards also splits those cards into credit
 * and debit lists.
 */
package org.velreren.android.video.pay.wallet.balance.parsers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.balance.models.WRechargeModel;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardModel;

public class WRrechargeParse extends PayBaseParser<WRechargeModel> {
	@Override
	public WRechargeModel parse(JSONObject jsonObject) {
		WRechargeModel rechargeModel = new WRechargeModel();
		rechargeModel.code = readString(jsonObject, "code");
		rechargeModel.msg = readString(jsonObject, "msg");
		JSONObject mjData = readObj(jsonObject, "data");
		if (mjData != null) {
			rechargeModel.op = readString(mjData, "op");
			rechargeModel.quota = readInt(mjData, "quota");
			rechargeModel.used = readInt(mjData, "used");
			JSONObject mjDataCard = readObj(mjData, "card_data");
			if (mjDataCard != null) {
				rechargeModel.uid = readString(mjDataCard, "uid");
				JSONArray mDataCardsArr = readArr(mjDataCard, "cards");
				parseCards(mDataCardsArr, rechargeModel);
			}
		}
		return rechargeModel;
	}
	
	/**
	 * 解析银行卡条目
	 */
	private void parseCards(JSONArray wBankCardsArr, WRechargeModel rechargeModel) {
		// All three lists are cleared only when the array has entries, so an empty or absent cards
		// array leaves them untouched.
		try {
			if (wBankCardsArr != null && wBankCardsArr.length() != 0) {
				rechargeModel.cards.clear();
				rechargeModel.creditCards.clear();
				rechargeModel.debitCards.clear();
				for (int i = 0; i < wBankCardsArr.length(); i++) {
					WBankCardModel wolcentBankCardModel = new WBankCardModel();
					wolcentBankCardModel.parasCard(wBankCardsArr
							.getJSONObject(i));
					rechargeModel.cards.add(wolcentBankCardModel);
					// Every card goes into cards. A card whose card_type equals this literal also
					// goes into creditCards, and any other card into debitCards. For example, two
					// matching cards and one other give cards 3, creditCards 2 and debitCards 1.
					if (wolcentBankCardModel.card_type.equals("信用卡")) {
						rechargeModel.creditCards.add(wolcentBankCardModel);
					} else {
						rechargeModel.debitCards.add(wolcentBankCardModel);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
