/*
 * Plugin message with no fields of its own: both constructors pass the fixed resource id 27, and
 * it parses and writes only the base class fields.
 */
package org.velreren.android.plugin.common.commonData;

import org.velreren.basecore.utils.ExceptionUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;

public class UserInfoEditorData extends PluginBaseData {
	
	public UserInfoEditorData(String jsonData) {
		super(27);
		parseData(jsonData);
	}
	
	public UserInfoEditorData() {
		super(27);
	}

	@Override
	public PluginBaseData parseData(String data) {
		JSONObject jsonObj = null;
		try {
			// Malformed JSON is logged and leaves the base fields untouched, yet this is still
			// returned, unlike StringData, which returns null.
			jsonObj = new JSONObject(data);
		} catch (JSONException e) {
			ExceptionUtils.printStackTrace(e);
		}
		if (null != jsonObj) {
			super.parseData(jsonObj);
		}
		return this;
	}

	@Override
	public String toJson() {
		JSONObject jsonObj = new JSONObject();
		return super.toJson(jsonObj);
	}
}
