/*
 * Carries the arguments for an install prompt as JSON: parseData fills an instance from a JSON
 * string after letting PluginBaseData read its own fields, and toJson writes the same four keys
 * before handing the object to the base class to finish.
 */
package org.velreren.android.plugin.plugins.appstore;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;
import org.velreren.basecore.utils.StringUtils;

public class AlertInstallDialogData extends PluginBaseData{
	private String apkPath;
	private String apkName;
	private String qpid;
	private boolean flag;
	
	public AlertInstallDialogData(){
		super(16385);
	}

	@Override
	public PluginBaseData parseData(String data) {
		// Fields are filled on this instance in place, so the returned object is the receiver
		// itself; keys missing from the input leave the earlier values untouched.
		AlertInstallDialogData install = this;
		if(StringUtils.isEmpty(data)){
			return null;
		}
		
		try {
			JSONObject jsonObj = new JSONObject(data);
			super.parseData(jsonObj);
			if(jsonObj.has("apkPath")){
				apkPath = jsonObj.getString("apkPath");
			}
			if(jsonObj.has("apkName")){
				apkName = jsonObj.getString("apkName");
			}
			if(jsonObj.has("qpid")){
				qpid = jsonObj.getString("qpid");
			}
			if(jsonObj.has("flag")){
				flag = jsonObj.getBoolean("flag");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed string or a value of the wrong type ends here with null, though fields
			// read before the failing key keep their new values.
			install = null;
		}
		
		return install;
	}

	@Override
	public String toJson() {
		JSONObject jsonObj = new JSONObject();
		try {
			// With org.json, putting a null value removes the key, so unset strings are left out
			// of the output rather than written as null.
			jsonObj.put("apkPath", apkPath);
			jsonObj.put("apkName", apkName);
			jsonObj.put("qpid", qpid);
			jsonObj.put("flag", flag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return super.toJson(jsonObj);
	}

	public String getApkPath() {
		return apkPath;
	}

	public void setApkPath(String apkPath) {
		this.apkPath = apkPath;
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public String getQpid() {
		return qpid;
	}

	public void setQpid(String qpid) {
		this.qpid = qpid;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
