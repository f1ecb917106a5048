/*
 * Holds a cut task's state code parsed from a status reply; fromJson builds a fresh instance, and
 * parseState updates an existing one in place.
 */
package com.iqiyi.video.qyplayersdk.capture;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureTaskState {

	/**
	 * -2 means nothing has been parsed yet; CaptureTask reads -1 as failure, 0 and 1 as in
	 * progress, and 2 as done.
	 */
	public int state = -2;
	
	
	public static CaptureTaskState fromJson(String json){
		
		CaptureTaskState taskState = new CaptureTaskState();
		taskState.parseState(json);
		return taskState;
	}
	
	public void parseState(String data){
		
		// Empty or null input leaves state unchanged, so a new instance keeps -2.
		if(TextUtils.isEmpty(data)){
			return;
		}
		try {
			JSONObject obj = new JSONObject(data);

			// optInt yields 0 when the key is missing, which CaptureTask treats as still in
			// progress.
			state = obj.optInt("state");
			String taskId = obj.optString("task_id");
			String qipuId = obj.optString("source_qipu_id");
			String imageUrl = obj.optString("cover_image");
			String shareUrl = obj.optString("h5_share_url");
	    	
			JSONObject gifObj = obj.optJSONObject("gif");
			JSONObject stdObj = obj.optJSONObject("");
			JSONObject jpgObj = obj.optJSONObject("jpg");

			if(gifObj != null){
				String  fileId = gifObj.optString("file_id");
				String  filePath = gifObj.optString("file_path");
				String  shareurl = gifObj.optString("share_url");
				String  httpInnerUrl = gifObj.optString("httpInnerUrl");
			}
			if(stdObj != null){
				String  fileId = stdObj.optString("file_id");
				String  filePath = stdObj.optString("file_path");
				String  shareurl = stdObj.optString("share_url");
				String  httpInnerUrl = stdObj.optString("httpInnerUrl");
			}
			if(jpgObj != null){
				String  fileId = jpgObj.optString("file_id");
				String  filePath = jpgObj.optString("file_path");
				String  shareurl = jpgObj.optString("share_url");
				String  httpInnerUrl = jpgObj.optString("httpInnerUrl");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
