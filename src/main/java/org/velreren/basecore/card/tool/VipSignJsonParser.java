/*
 * Turns a sign-in response JSON object into a VipSignResult, copying code and msg and, when data
 * is an object, its five count and gift fields as strings.
 */
package org.velreren.basecore.card.tool;

import org.json.JSONObject;
import org.velreren.basecore.card.model.VipSignResult;

public class VipSignJsonParser {

	private VipSignJsonParser() {
		
	}
	
	
	public static VipSignResult parse(JSONObject json) {
		
		if ( json == null) {
			return null;
		}
		
		VipSignResult obj = new VipSignResult();
		obj.code = json.optString("code");
		obj.msg = json.optString("msg");
		if ( json.optJSONObject("data") != null) {
			obj.data = new VipSignResult.Data();
			JSONObject data_json = json.optJSONObject("data");
			obj.data.totalSignCount = data_json.optString("totalSignCount");
			obj.data.continueSignCount = data_json.optString("continueSignCount");
			// The JSON key giftName is stored in the field gifName.
			obj.data.gifName = data_json.optString("giftName");
			obj.data.leftDays = data_json.optString("leftDays");
			obj.data.nextGiftName = data_json.optString("nextGiftName");
		}
		
		return obj;
	}

}
