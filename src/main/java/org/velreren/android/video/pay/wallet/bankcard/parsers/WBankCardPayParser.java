/*
 * Parses a bank card payment response into WBankCardPayModel, keeping the raw JSON text in
 * jsonData alongside code and msg. Which data fields are read depends on code. A00000 fills the
 * order details, and RISK00001 fills the SMS verification fields. CARD00006, SMS00002, RISK00002
 * and any other code leave everything but code, msg and jsonData unset.
 */
package org.velreren.android.video.pay.wallet.bankcard.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.bankcard.models.WBankCardPayModel;

public class WBankCardPayParser extends PayBaseParser<WBankCardPayModel> {

	@Override
	public WBankCardPayModel parse(JSONObject jsonObject) {

		WBankCardPayModel wBankCardPayModel = new WBankCardPayModel();

		// Keeps the whole response text, including fields this parser does not map to the model.
		wBankCardPayModel.jsonData = jsonObject.toString();

		wBankCardPayModel.code = readString(jsonObject, "code");
		wBankCardPayModel.msg = readString(jsonObject, "msg");
		
		JSONObject data = readObj(jsonObject, "data");

		// The success code A00000 is the only branch that reads order fields such as order_code,
		// fee and partner_order_no.
		if(wBankCardPayModel.code.equals("A00000")){
			wBankCardPayModel.order_code = readString(data, "order_code");
			wBankCardPayModel.create_time = readString(data, "create_time");
			wBankCardPayModel.order_status = readString(data, "order_status");
			wBankCardPayModel.fee = readString(data, "fee");
			wBankCardPayModel.uid = readString(data, "uid");
			wBankCardPayModel.pay_type = readString(data, "pay_type");
			wBankCardPayModel.subject = readString(data, "subject");
			wBankCardPayModel.partner = readString(data, "partner");
			wBankCardPayModel.mobile = readString(data, "mobile");
			wBankCardPayModel.partner_order_no = readString(data, "partner_order_no");
			wBankCardPayModel.extra_common_param = readString(data, "extra_common_param");
			wBankCardPayModel.service_id = readString(data, "service_id");
			wBankCardPayModel.pid = readString(data, "pid");
		} else if(wBankCardPayModel.code.equals("CARD00006") || wBankCardPayModel.code.equals("SMS00002")){
		} else if (wBankCardPayModel.code.equals("RISK00001")) { // 风控接口

			// In the RISK00001 case only mobile, sms_key, sms_code_length and sms_template are
			// read; the order fields stay unset.
			wBankCardPayModel.mobile = readString(data, "mobile");
			wBankCardPayModel.sms_key= readString(data, "sms_key");
			wBankCardPayModel.sms_code_length = readString(data, "sms_code_length");
			wBankCardPayModel.sms_template = readString(data, "sms_template");

		} else if (wBankCardPayModel.code.equals("RISK00002")) {

		}

		return wBankCardPayModel;
	}

}
