/*
 * Carries one raw string, jsonParm, to and from JSON, and registers with the base class under id
 * 16390.
 */
package org.velreren.android.plugin.plugins.appstore;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.basecore.utils.StringUtils;

public class GetDownloadStatusData extends PluginBaseData {
	private String jsonParm;

	public GetDownloadStatusData() {
		super(16390);
	}

	@Override
	public PluginBaseData parseData(String data) {
		JSONObject jsonObj = null;
		// Empty input or malformed JSON yields null; a missing jsonParm key leaves the field
		// unchanged, which is null on a new object.
		if (StringUtils.isEmpty(data)) {
			return null;
		}
		try {
			jsonObj = new JSONObject(data);
			super.parseData(jsonObj);
			if (jsonObj.has("jsonParm")) {
				jsonParm = jsonObj.getString("jsonParm");
			}

		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
			return null;
		}
		return this;
	}

	@Override
	public String toJson() {
		JSONObject jsonObj = new JSONObject();
		try {
			// JSONObject.put drops a key whose value is null, so an unset jsonParm is left out of
			// the output.
			jsonObj.put("jsonParm", jsonParm);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return super.toJson(jsonObj);
	}

	public String getJsonParm() {
		return jsonParm;
	}

	public void setJsonParm(String jsonParm) {
		this.jsonParm = jsonParm;
	}

}
