/*
 * Parses an SMS code request response into WSmsCodeModel. The raw JSON text goes to jsonData, and
 * code and msg come from the top level. When data exists, its cache_key, order_code, channel
 * response code and message, sms_key and trans_seq are copied as strings.
 */
package org.velreren.android.video.pay.wallet.bankcard.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.bankcard.models.WSmsCodeModel;

public class WSmsCodeParser extends PayBaseParser<WSmsCodeModel> {

	@Override
	public WSmsCodeModel parse(JSONObject jsonObject) {

		WSmsCodeModel smsCodeModel = new WSmsCodeModel();
		smsCodeModel.jsonData = jsonObject.toString();

		smsCodeModel.code = readString(jsonObject, "code");
		smsCodeModel.msg = readString(jsonObject, "msg");
		
		JSONObject data = readObj(jsonObject, "data");
		
		if(data != null){
			smsCodeModel.cache_key = readString(data, "cache_key");
			smsCodeModel.order_code = readString(data, "order_code");
			smsCodeModel.channel_resp_code= readString(data, "channel_resp_code");
			smsCodeModel.channel_resp_msg = readString(data, "channel_resp_msg");
			smsCodeModel.sms_key = readString(data, "sms_key");
			smsCodeModel.trans_seq = readString(data, "trans_seq");
		}

		return smsCodeModel;
	}
}
