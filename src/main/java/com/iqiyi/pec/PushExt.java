/*
 * Builds a push extension record from the kepler_ext object inside a JSON message, and writes the
 * record back out as flat JSON for logging. fill returns null unless type is non-empty.
 */
package com.iqiyi.pec;

import android.text.TextUtils;

import com.iqiyi.commom.utils.DataUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送扩展包对象
 */
public class PushExt {

	public String type; // 类型。[必选]
	public String body; // body，自定义。[可选]
	public String bodySign; // body签名。[可选]

	/**
	 * 从json消息的kepler_ext节点中填充PushExt对象，type为空时返回null
	 */
	public static PushExt fill(String msg) {
		PushExt ext = null;
		JSONObject jsonObject = DataUtil.toJsonObject(msg);
		if (jsonObject != null) {
			JSONObject extJson = jsonObject.optJSONObject("kepler_ext");
			if (extJson != null) {
				String type = extJson.optString("type");
				// An empty or absent type rejects the whole message. For example,
				// {"kepler_ext":{"type":"t"}} gives type t, with body and bodySign as empty
				// strings because optString returns "" for absent keys.
				if (!TextUtils.isEmpty(type)) {
					ext = new PushExt();
					ext.type = type;
					ext.body = extJson.optString("body");
					ext.bodySign = extJson.optString("bodysign");
				}
			}
		}
		return ext;
	}

	@Override
	public String toString() {
		JSONObject jsonObject = null;
		// The keys are written as type, body and bodysign, with no kepler_ext wrapper. A
		// JSONException yields null instead of text.
		try {
			jsonObject = new JSONObject();
			jsonObject.put("type", type);
			jsonObject.put("body", body);
			jsonObject.put("bodysign", bodySign);
			return jsonObject.toString();
		} catch (JSONException e) {
			return null;
		}
	}

}
