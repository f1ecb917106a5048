/*
 * Parses the reply to a second verification check into a VipMultipleSecondCheckData that carries
 * only the reply's code.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.VipMultipleSecondCheckData;

/**
 * 二次校验的parse
 */
public class VipMultipleSecondCheckTask$VipMultiCheckDataParser extends BaseResponseAdapter<VipMultipleSecondCheckData> {

	@Override
	public boolean isSuccessData(VipMultipleSecondCheckData data) {
		return true;
	}

	@Override
	public VipMultipleSecondCheckData convert(byte[] arg0, String arg1) {
		return null;
	}

	/**
	 * Malformed JSON is caught and printed, and null is returned.
	 */
	@Override
	public VipMultipleSecondCheckData parse(String data) {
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
	public VipMultipleSecondCheckData parse(JSONObject jsonObj) {
		if (jsonObj == null) {
			return null;
		}
		// Any non-null object yields a result, even one without a code key, in which case
		// optString gives an empty string.
		VipMultipleSecondCheckData data = new VipMultipleSecondCheckData();
		data.code = jsonObj.optString("code");
		return data;
	}

}
