/*
 * Holds one string for a plugin message and round-trips it through JSON: parseData fills the base
 * fields and key_string from a JSON text, and toJson writes key_string before handing the object
 * to the base class to add its own fields.
 */
package org.velreren.android.plugin.common.commonData;

import org.velreren.basecore.utils.ExceptionUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.basecore.utils.StringUtils;

public class StringData extends PluginBaseData {
	
	private static String KEY_STRING = "key_string";
	
	private String mStringData;
	
	public StringData(int pluginResId) {
		super(pluginResId);
	}
	
	public StringData(int pluginResId, String data) {
		super(pluginResId);
		// The return value is dropped, so empty or malformed input leaves the string null instead
		// of failing construction.
		parseData(data);
	}

	public void setStringData(String data) {
		this.mStringData = data;
	}
	
	public String getStringData() {
		return this.mStringData;
	}
	
	@Override
	public PluginBaseData parseData(String data) {
		if (StringUtils.isEmpty(data)) {
			return null;
		}
		try {
			JSONObject jsonObj = new JSONObject(data);
			super.parseData(jsonObj);
			// A missing key keeps any earlier value rather than clearing it.
			if (jsonObj.has(KEY_STRING)) {
				mStringData = jsonObj.optString(KEY_STRING);
			}
		} catch (JSONException e) {
			ExceptionUtils.printStackTrace(e);
			return null;
		}
		return this;
	}

	@Override
	public String toJson() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put(KEY_STRING, mStringData);
		} catch (JSONException e) {
			ExceptionUtils.printStackTrace(e);
		}
		return super.toJson(jsonObj);
	}
}
