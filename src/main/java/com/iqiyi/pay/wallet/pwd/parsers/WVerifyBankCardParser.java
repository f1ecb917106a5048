/*
 * Builds a WVerifyBankCardModel from the bind-card profile JSON. It reads code and msg from the
 * top level, then the display and edit flags, name and certificate number from data, then builds
 * one WBankCardModel per card_list entry using that card's parasCard method. Errors while reading
 * the card list are logged with DbLog, and the model is still returned.
 */
package com.iqiyi.pay.wallet.pwd.parsers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basefinance.parser.PayBaseParser;
import com.iqiyi.pay.wallet.bankcard.models.WBankCardModel;
import com.iqiyi.pay.wallet.pwd.models.WVerifyBankCardModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析绑卡用户资料接口返回对象
 * */
public class WVerifyBankCardParser extends PayBaseParser<WVerifyBankCardModel> {

    @Nullable
	@Override
	public WVerifyBankCardModel parse(@NonNull JSONObject object) {
		WVerifyBankCardModel model = new WVerifyBankCardModel();

		model.code = readString(object, "code");
		model.msg = readString(object, "msg");

		JSONObject jsonold = readObj(object, "data");
		if (jsonold != null) {
			JSONObject json = jsonold;
			model.card_num_display = readBoolean(json, "card_num_display");
			model.cert_num_editable = readBoolean(json, "cert_num_editable");
			model.real_name_display = readBoolean(json, "real_name_display");
			model.card_cvv2_display = readBoolean(json, "card_cvv2_display");
			model.card_validity_display = readBoolean(json, "card_validity_display");
			model.cert_num_display = readBoolean(json, "cert_num_display");
			model.real_name_editable = readBoolean(json, "real_name_editable");
			model.real_name = readString(json, "real_name");
			model.cert_num = readString(json, "cert_num");
			// 多张卡
			JSONArray array = readArr(json, "card_list");
			// A missing card_list leaves cards as the empty list that the model starts with.
			if (array != null) {
				try {
					// An empty array returns at once, with the same result as a missing card_list.
					if(array.length() == 0)
						return model;
					model.cards.clear();
					// Cards are appended in array order; if an entry throws, the cards added
					// before it stay in the list and the later entries are skipped.
					for (int i = 0; i < array.length(); i++) {
						WBankCardModel card = new WBankCardModel();
						card.parasCard(array.getJSONObject(i));
						model.cards.add(card);
					}
				} catch (Exception e) {
					// The exception is only logged, and the caller still receives the partly
					// filled model.
					DbLog.e(e);
				}
			}
		}
		return model;
	}

}
