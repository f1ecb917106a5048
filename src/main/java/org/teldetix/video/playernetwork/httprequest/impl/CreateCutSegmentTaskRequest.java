/*
 * Builds the URL for a request that creates a clip-cutting task on a video from a RequestParams
 * passed as the first argument, and supplies the request headers from
 * Utility.getCaptureSecurityHeader.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;

import org.velreren.basecore.utils.StringUtils;

import java.util.Map;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * 功能描述:创建截取片段请求类<br/>
 */
public class CreateCutSegmentTaskRequest extends PlayerRequestImpl {

	/**
	 * Holds the values appended to the query; each field defaults to empty or zero, and only tvId
	 * is checked before use.
	 */
	public static final class RequestParams {
		/**要截取的视频的视频号*/
		public String tvId = "";

		/**截取的时候段的起点时间*/
		public long startTime = 0;

		/**截取的时候段的终点时间*/
		public long endTime = 0;
		
		public String token = "";
		
		public String dfp = "";
	}

	/**
	 * 创建截取片段请求
	 * @param args args[0]为RequestParams
	 */
	@Override
	public String buildRequestUrl(Context context, Object... args) {
		// A missing first argument, or one that is not a RequestParams, yields an empty URL.
		if (args == null || args.length == 0 || !(args[0] instanceof RequestParams)) {
			return "";
		}

		RequestParams params = (RequestParams) args[0];	
		if(StringUtils.isEmpty(params.tvId)) {
			return "";
		}
		
		StringBuffer urlBuffer = new StringBuffer("https://iface2.player-api.example/video/3.0/v_cut_create");

		//创建视频截取任务某些参数不用传
		UrlAppendCommonParamTool.appendCommonParams(urlBuffer, context, 3);

		//设备ID优先取IMEI，为空时取qiyiid
		String deviceId =  QyContext.getIMEI(QyContext.sAppContext);
		if(StringUtils.isEmpty(deviceId)) { 
			deviceId = QyContext.getQiyiId();
		}
		
		// Long.valueOf throws NumberFormatException for a non-numeric tvId, and this method does
		// not catch it; a numeric tvId is written back in canonical form, so 007 becomes 7.
		urlBuffer.append('&').append("tv_id").append('=').append(Long.valueOf(params.tvId))
		.append('&').append("start_time").append('=').append(params.startTime)
		.append('&').append("end_time").append('=').append(params.endTime)
		.append('&').append("device_id").append('=').append(deviceId)
		.append('&').append("uid").append('=').append(PlayerPassportUtils.getUserId())
		.append('&').append("authcookie").append('=').append(PlayerPassportUtils.getAuthCookie())
		.append('&').append("token").append('=').append(params.token)
		.append('&').append("dfp").append('=').append(params.dfp);
		
		DebugLog.i("CreateCutSegmentTaskRequest","create cut video task URL = ",urlBuffer.toString());
		return urlBuffer.toString();
	}

	/**
	 * The headers come from the player global context, not from the context passed to
	 * buildRequestUrl.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public Map getRequestHeader() {
		return Utility.getCaptureSecurityHeader(PlayerGlobalStatus.playerGlobalContext);
	}
}
