/*
 * Reads code, message and orderCode straight from the top level of a virtual-order response into a
 * WGetVirtualOrderModel; unlike its sibling parsers it reads no data object.
 */
package org.velreren.android.video.pay.wallet.bankcard.parsers;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseParser;
import org.velreren.android.video.pay.wallet.bankcard.models.WGetVirtualOrderModel;

public class WGetVirtualOrderParser extends PayBaseParser<WGetVirtualOrderModel> {

	@Override
	public WGetVirtualOrderModel parse(JSONObject jsonObject) {
		
		WGetVirtualOrderModel model = new WGetVirtualOrderModel();

		model.code = readString(jsonObject, "code");
		model.message = readString(jsonObject, "message");
		model.orderCode = readString(jsonObject, "orderCode");

		return model;
	}

}
