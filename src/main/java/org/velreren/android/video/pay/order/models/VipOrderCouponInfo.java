/*
 * Coupon display data for an order, built from JSON, with each field read using an empty-string
 * default.
 */
package org.velreren.android.video.pay.order.models;

import org.json.JSONObject;
import org.velreren.android.video.basepay.parser.PayBaseModel;

public class VipOrderCouponInfo extends PayBaseModel
{
	public String symbolColor = "";
	public String userStatus = "";
	public String urlUserful = "";
	public String hasSymbol = "";
	public String fontStyle = "";
	public String couponCode = "";
	public String tipsColor = "";
	public String tips = "";
	public String couponFee = "";

	public VipOrderCouponInfo(JSONObject json)
	{
		parse(json);
	}

	public VipOrderCouponInfo parse(JSONObject json)
	{
		// parse returns null if reading throws, but the constructor ignores that result. The
		// object then keeps whatever fields were read before the failure.
		try {
			symbolColor = readString(json, "symbolColor", "");
			userStatus = readString(json, "userStatus", "");
			urlUserful = readString(json, "urlUserful", "");
			hasSymbol = readString(json, "hasSymbol", "");
			fontStyle = readString(json, "fontStyle", "");
			couponCode = readString(json, "couponCode", "");
			tipsColor = readString(json, "tipsColor", "");
			tips = readString(json, "tips", "");
			couponFee = readString(json, "couponFee", "");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return this;
	}

}
