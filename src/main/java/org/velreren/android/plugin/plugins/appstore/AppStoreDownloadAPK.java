/*
 * Reads and writes the download record fields inherited from DownloadAPK as flat JSON, using the
 * same key for each field in both directions so that a string from toJson fed back into parseData
 * restores those fields.
 */
package org.velreren.android.plugin.plugins.appstore;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.video.module.download.exbean.DownloadAPK;

public class AppStoreDownloadAPK extends DownloadAPK {
	
	public AppStoreDownloadAPK parseData(String data) {
		// Parsing updates this object in place and returns it; absent keys keep their current
		// values, and empty input returns null without touching any field.
		AppStoreDownloadAPK apk = this;
		if(StringUtils.isEmpty(data)){
			return null;
		}
		
		try {
			JSONObject jsonObj = new JSONObject(data);
			if(jsonObj.has("id")){
				this.id = jsonObj.getString("id");
			}
			if(jsonObj.has("name")){
				this.name = jsonObj.getString("name");
			}
			if(jsonObj.has("downloadUrl")){
				this.downloadUrl = jsonObj.getString("downloadUrl");
			}
			if(jsonObj.has("errorCode")){
				this.errorCode = jsonObj.getString("errorCode");
			}
			if(jsonObj.has("totalSize")){
				this.totalSize = jsonObj.getLong("totalSize");
			}
			if(jsonObj.has("completeSize")){
				this.completeSize = jsonObj.getLong("completeSize");
			}
			if(jsonObj.has("status")){
				this.status = jsonObj.getInt("status");
			}
			if(jsonObj.has("packageName")){
				this.packageName = jsonObj.getString("packageName");
			}
			if(jsonObj.has("fileAbsPath")){
				this.fileAbsPath = jsonObj.getString("fileAbsPath");
			}
			if(jsonObj.has("fid")){
				this.fid = jsonObj.getString("fid");
			}
			if(jsonObj.has("downloadWay")){
				this.downloadWay = jsonObj.getInt("downloadWay");
			}
			if(jsonObj.has("mNeedDel")){
				this.mNeedDel = jsonObj.getInt("mNeedDel");
			}
			if(jsonObj.has("apktype")){
				this.apktype = jsonObj.getInt("apktype");
			}
			if(jsonObj.has("speed")){
				this.speed = jsonObj.getLong("speed");
			}
			if(jsonObj.has("version")){
				this.version = jsonObj.getString("version");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// A type mismatch on any key lands here, so the caller gets null even though fields
			// read before that key were already overwritten.
			apk = null;
		}
		
		return apk;
	}
	
	public String toJson() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("id", id);
			jsonObj.put("name", name);
			jsonObj.put("downloadUrl", downloadUrl);
			jsonObj.put("errorCode", errorCode);
			jsonObj.put("totalSize", totalSize);
			jsonObj.put("completeSize", completeSize);
			jsonObj.put("status", status);
			jsonObj.put("packageName", packageName);
			jsonObj.put("fileAbsPath", fileAbsPath);
			jsonObj.put("fid", fid);
			jsonObj.put("downloadWay", downloadWay);
			jsonObj.put("mNeedDel", mNeedDel);
			jsonObj.put("apktype", apktype);
			jsonObj.put("speed", speed);
			jsonObj.put("version", version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// JSON errors during the puts are only printed, so the returned string lacks the keys from
		// the failing one onward.
		return jsonObj.toString();
	}

}
