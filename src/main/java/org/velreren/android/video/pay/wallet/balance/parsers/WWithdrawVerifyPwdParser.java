/*
 * Parses the response to a withdrawal password check into a WWithdrawVerifyPwdModel, where ret
 * selects which data fields get filled.
 */
package org.velreren.android.video.pay.wallet.balance.parsers;

import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.balance.models.WWithdrawVerifyPwdModel;

public class WWithdrawVerifyPwdParser extends PayBaseParser<WWithdrawVerifyPwdModel> {
	@Override
	public WWithdrawVerifyPwdModel parse(JSONObject jsonObject) {
		WWithdrawVerifyPwdModel withdrawVerifyPwdModel = new WWithdrawVerifyPwdModel();
		withdrawVerifyPwdModel.code = readString(jsonObject, "code");
		withdrawVerifyPwdModel.msg = readString(jsonObject, "msg");
		JSONObject jData = readObj(jsonObject, "data");
		// Data is read only for code SUC00000 with a data object present; otherwise only code and
		// msg are set. The isEmpty check comes before equals, so a null code is never
		// dereferenced.
		if (!TextUtils.isEmpty(withdrawVerifyPwdModel.code) && jData != null && withdrawVerifyPwdModel.code.equals("SUC00000")) {
			withdrawVerifyPwdModel.ret = readInt(jData, "ret");
			// ret 1 fills order_code, fee, status, bank and bank_card_no. ret 2 fills mobile,
			// sms_key and sms_template. Any other value leaves only ret set.
			if (withdrawVerifyPwdModel.ret == 1) {
				withdrawVerifyPwdModel.order_code = readString(jData, "order_code");
				withdrawVerifyPwdModel.fee = readString(jData, "fee");
				withdrawVerifyPwdModel.status = readInt(jData, "status");
				withdrawVerifyPwdModel.bank = readString(jData, "bank");
				withdrawVerifyPwdModel.bank_card_no = readString(jData, "bank_card_no");
			} else if (withdrawVerifyPwdModel.ret == 2) {
				withdrawVerifyPwdModel.mobile = readString(jData, "mobile");
				withdrawVerifyPwdModel.sms_key = readString(jData, "sms_key");
				withdrawVerifyPwdModel.sms_template = readString(jData, "sms_template");
			}
		}
		return withdrawVerifyPwdModel;
	}
}
