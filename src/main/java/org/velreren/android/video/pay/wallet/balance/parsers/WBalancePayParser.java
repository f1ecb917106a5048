/*
 * Maps the balance payment response to a WBalancePayModel, keeping the whole response text
 * alongside the parsed order fields.
 */
package org.velreren.android.video.pay.wallet.balance.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.balance.models.WBalancePayModel;

public class WBalancePayParser extends PayBaseParser<WBalancePayModel> {
	@Override
	public WBalancePayModel parse(JSONObject jsonObject) {
		WBalancePayModel model = new WBalancePayModel();
		// The full JSON string is kept in resultData; on success the presenter passes it unchanged
		// to the payment result listener.
		model.resultData = jsonObject.toString();
		model.code = readString(jsonObject, "code");
		model.msg = readString(jsonObject, "msg");
		JSONObject data = readObj(jsonObject, "data");
		if (data != null) {
			model.partner_order_code = readString(data, "partner_order_code");
			model.order_code = readString(data, "order_code");
			model.status = readString(data, "status");
			model.fee = readString(data, "fee");
			model.subject = readString(data, "subject");
		}
		return model;
	}
}
