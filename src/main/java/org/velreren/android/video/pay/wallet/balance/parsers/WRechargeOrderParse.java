/*
 * Parses a recharge order response into a WRechargeOrderModel: the status code and message, order
 * fields from data, and the payment parameters nested in data.business_data.
 */
package org.velreren.android.video.pay.wallet.balance.parsers;

import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.balance.models.WRechargeOrderModel;

public class WRechargeOrderParse extends PayBaseParser<WRechargeOrderModel> {
	@Override
	public WRechargeOrderModel parse(JSONObject jsonObject) {
		WRechargeOrderModel rechergeOrderModel = new WRechargeOrderModel();
		rechergeOrderModel.code = readString(jsonObject, "code");
		// Reads message first and falls back to msg when it is empty.
		rechergeOrderModel.message = readString(jsonObject, "message");
		if (TextUtils.isEmpty(rechergeOrderModel.message)) {
			rechergeOrderModel.message = readString(jsonObject, "msg");	
		}
		JSONObject mjData = readObj(jsonObject, "data");
		if (mjData != null) {
			// The whole data object is also kept as a string in data, beside the individual fields
			// read from it.
			rechergeOrderModel.data = mjData.toString();
			rechergeOrderModel.pay_center_order_code = readString(mjData, "pay_center_order_code");
			rechergeOrderModel.orderCode = readString(mjData, "order_code");
			rechergeOrderModel.pay_type = readString(mjData, "pay_type");
			rechergeOrderModel.create_time = readString(mjData, "create_time");
			rechergeOrderModel.status = readString(mjData, "status");
			// business_data is optional; when it is missing, content, appid, mpackage, prepayid,
			// partnerid, noncestr, timestamp and sign are not assigned.
			JSONObject mjDataBusiness = readObj(mjData, "business_data");
			if (mjDataBusiness != null) {
				rechergeOrderModel.content = readString(mjDataBusiness, "content");
				rechergeOrderModel.appid = readString(mjDataBusiness, "appid");
				// The package key is stored in mpackage, since package is a reserved word in Java.
				rechergeOrderModel.mpackage = readString(mjDataBusiness, "package");
				rechergeOrderModel.prepayid = readString(mjDataBusiness, "prepayid");
				rechergeOrderModel.partnerid = readString(mjDataBusiness, "partnerid");
				rechergeOrderModel.noncestr = readString(mjDataBusiness, "noncestr");
				rechergeOrderModel.timestamp = readString(mjDataBusiness, "timestamp");
				rechergeOrderModel.sign = readString(mjDataBusiness, "sign");
			}
		}
		return rechergeOrderModel;
	}
}
