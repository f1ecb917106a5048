/*
 * Reads code and msg from an SMS code response into a WSmsCodeModel, plus uid and sms_key when a
 * data object is present.
 */
package org.velreren.android.video.pay.wallet.balance.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.balance.models.WSmsCodeModel;

public class WSmsCodeParser extends PayBaseParser<WSmsCodeModel> {
	@Override
	public WSmsCodeModel parse(JSONObject jsonObject) {
		WSmsCodeModel wsmsCodeModel = new WSmsCodeModel();
		wsmsCodeModel.code = readString(jsonObject, "code");
		wsmsCodeModel.msg = readString(jsonObject, "msg");
		JSONObject jData = readObj(jsonObject, "data");
		// Without data, only code and msg are assigned.
		if (jData != null) {
			wsmsCodeModel.uid = readString(jData, "uid");
			wsmsCodeModel.sms_key = readString(jData, "sms_key");
		}
		return wsmsCodeModel;
	}
}
