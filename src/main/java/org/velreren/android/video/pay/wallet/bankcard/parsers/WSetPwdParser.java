/*
 * Parses a set-password response into WSetPwdModel, keeping the raw JSON text in result next to
 * code and msg. When data exists it also reads the order code, order status and has_pwd flag, all
 * as strings.
 */
package org.velreren.android.video.pay.wallet.bankcard.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.bankcard.models.WSetPwdModel;

public class WSetPwdParser extends PayBaseParser<WSetPwdModel>{

	@Override
	public WSetPwdModel parse(JSONObject jsonObject) {
		
		WSetPwdModel setPwdModel = new WSetPwdModel();
		setPwdModel.result = jsonObject.toString();
		setPwdModel.code = readString(jsonObject, "code");
		setPwdModel.msg = readString(jsonObject, "msg");
		
		JSONObject data = readObj(jsonObject, "data");
		
		if(data != null){
			setPwdModel.order_code = readString(data, "order_code");
			setPwdModel.order_status = readString(data, "order_status");
			setPwdModel.has_pwd = readString(data, "has_pwd");
		}
		
		return setPwdModel;
	}

}
