/*
 * Builds a WBalanceModel from a wallet balance response: the code, a message, and account fields
 * such as phone, card id, real-name data, the balance and three flags read from the data object.
 */
package org.velreren.android.video.pay.wallet.balance.parsers;

import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.balance.models.WBalanceModel;

public class WBalanceParser extends PayBaseParser<WBalanceModel> {
	@Override
	public WBalanceModel parse(JSONObject jsonObject) {
		WBalanceModel wbalanceModel = new WBalanceModel();
		wbalanceModel.code = readString(jsonObject, "code");
		// The message is taken from the message key first and falls back to msg when that is
		// empty, so either key works.
		wbalanceModel.msg = readString(jsonObject, "message");
		if (TextUtils.isEmpty(wbalanceModel.msg)) {
			wbalanceModel.msg = readString(jsonObject, "msg");	
		}
		JSONObject jData = readObj(jsonObject, "data");
		if (jData != null) {
			wbalanceModel.phone = readString(jData, "phone");
			wbalanceModel.cardId = readString(jData, "cardId");
			wbalanceModel.real_name = readString(jData, "real_name");
			wbalanceModel.real_info = readString(jData, "real_info");
			// Each of the three booleans passes false as the default to readBoolean.
			wbalanceModel.password_set = readBoolean(jData, "password_set", false);
			wbalanceModel.balance = readInt(jData, "balance");
			wbalanceModel.is_withdraw = readBoolean(jData, "is_withdraw", false);
			wbalanceModel.is_debit_card = readBoolean(jData, "is_debit_card", false);
		}
		return wbalanceModel;
	}
}
