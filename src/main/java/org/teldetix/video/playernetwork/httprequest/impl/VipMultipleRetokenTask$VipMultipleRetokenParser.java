/*
 * Parses the reply to a re-verification request into a VipMultipleRetokenData. It returns null
 * only for malformed JSON or a null object.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.text.TextUtils;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.VipMultipleRetokenData;

/**
 * 重新发起验证的parse
 */
public class VipMultipleRetokenTask$VipMultipleRetokenParser extends BaseResponseAdapter<VipMultipleRetokenData> {
	/**
	 * Accepts every result, so callers judge success from the code field.
	 */
	@Override
	public boolean isSuccessData(VipMultipleRetokenData data) {
		return true;
	}

	@Override
	public VipMultipleRetokenData convert(byte[] arg0, String arg1) {
		return null;
	}

	@Override
	public VipMultipleRetokenData parse(String data) {
		JSONObject obj;
		try {
			obj = new JSONObject(data);
			return parse(obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public VipMultipleRetokenData parse(JSONObject jsonObj) {
		if (jsonObj == null) {
			return null;
		}
		// code and msg are always copied, so callers can inspect a failure. token, phone and
		// areaCode are filled only when code is "A00000" and a data object is present; otherwise
		// they stay unset.
		VipMultipleRetokenData data = new VipMultipleRetokenData();
		data.code = jsonObj.optString("code");
		data.msg = jsonObj.optString("msg");
		if (TextUtils.equals(data.code, "A00000")) {
			JSONObject dataObj = jsonObj.optJSONObject("data");
			if (dataObj != null) {
				data.token = dataObj.optString("token");
				data.phone = dataObj.optString("phone");
				data.areaCode = dataObj.optString("areaCode");
			}
		}
		return data;
	}

}
