/*
 * Reads only code and msg from an unbind-card response into a WUnbindBankCardModel; any data
 * object is ignored, so the result carries just the outcome status.
 */
package org.velreren.android.video.pay.wallet.bankcard.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.bankcard.models.WUnbindBankCardModel;

public class WUnbindBankCardParser extends PayBaseParser<WUnbindBankCardModel> {

	@Override
	public WUnbindBankCardModel parse(JSONObject jsonObject) {
		WUnbindBankCardModel model = new WUnbindBankCardModel();
		model.code = readString(jsonObject, "code");
		model.msg = readString(jsonObject, "msg");

		return model;
	}

}
