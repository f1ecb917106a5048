/*
 * Serializable pair of an auto-renew flag and tips that can be built from a JSON object and
 * written back with the same two keys.
 */
package org.velreren.android.video.pay.order.models;

import java.io.Serializable;

import org.json.JSONObject;

public class VipIsAutoRenewInfo implements Serializable
{
	public String isAutoRenewUser = "";// is auto renewing a package.
	public String tips = "";

	public VipIsAutoRenewInfo() { }

	public VipIsAutoRenewInfo(JSONObject json)
	{
		// A null JSON object leaves both fields empty, and optString returns an empty string for
		// any missing key.
		if (json != null) {
			try {
				isAutoRenewUser = json.optString("isAutoRenewUser");
				tips = json.optString("tips");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public JSONObject toJson()
	{
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("isAutoRenewUser", isAutoRenewUser);
			jsonObject.put("tips", tips);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}
