/*
 * Turns the payment confirmation JSON into a QDTelPayConfirmResult, taking code and message from
 * the top level and the order details from the nested data object.
 */
package org.velreren.android.video.pay.qidouphone.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.qidouphone.models.QDTelPayConfirmResult;

public class QDTelPayInfoParser extends PayBaseParser<QDTelPayConfirmResult> {

	@Override
	public QDTelPayConfirmResult parse(JSONObject jsonObject) {
		QDTelPayConfirmResult model = new QDTelPayConfirmResult();

		// optString yields an empty string for a missing key, so code and msg are never null, even
		// for an empty reply.
		model.code = jsonObject.optString("code");
		model.msg = jsonObject.optString("message");

		// optJSONObject returns null when data is missing or is not an object; the order fields
		// are then left null rather than empty.
		JSONObject dataObj = jsonObject.optJSONObject("data");
		if (null != dataObj) {
			model.status = dataObj.optString("status");
			model.order_code = dataObj.optString("order_code");
			model.create_time = dataObj.optString("create_time");
			model.pay_time = dataObj.optString("pay_time");
			model.pay_type = dataObj.optString("pay_type");
			model.base_pay_type = dataObj.optString("base_pay_type");
			model.fee = dataObj.optString("fee");
			model.fee_unit = dataObj.optString("fee_unit");
			model.fee_code = dataObj.optString("fee_code");
			model.service_id = dataObj.optString("service_id");
			model.uid = dataObj.optString("uid");
			model.partner = dataObj.optString("partner");
			model.partner_order_no = dataObj.optString("partner_order_no");
			model.mobile = dataObj.optString("moblie");

			model.extra_common_param = dataObj.optString("extra_common_param");
		}

		return model;
	}
}
