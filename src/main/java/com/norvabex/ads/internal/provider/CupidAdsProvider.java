package com.norvabex.ads.internal.provider;

import android.content.Context;
import android.os.Build;

import com.norvabex.ads.internal.common.CupidGlobal;
import com.norvabex.ads.internal.common.CupidUtils;
import com.norvabex.ads.internal.common.Logger;
import com.norvabex.ads.internal.net.CupidHttpRequest;
import com.norvabex.ads.internal.net.TrackingConstants;
import com.norvabex.ads.internal.persist.SharedPreferenceManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class implements the functions that get and make ad request
 */
public class CupidAdsProvider {

	/**
	 *  the mixer default host for request use
	 */
	private static final String MIXER_DEFAULT_HOST = TrackingConstants.MIXER_SERVER_URL;
	
	private static CupidAdsProvider _instance = new CupidAdsProvider();

	/**
	 * The cupid global data
	 */
	CupidGlobal cupidGlobal;
	/**
	 * The android context
	 */
	private Context mContext;
	
	/**
	 * The last impression orderItemId
	 */
	private String lastImpressionOrderItemId = "";
	/**
	 * The mixer response
	 */
	private String mixerResponse;
	/**
	 * The mixer host for request to use
	 */
	private String mixerHostName;
	/**
	 * The request time out values
	 */
	private List<Integer> reqTimeouts;
	/**
	 * The request time out values json string
	 */
	private String reqTimeoutsStr;
	/**
	 * The ims
	 */
	private String ims;
	// Current time, ads whose startTime < currentTime < endTime
	// will be deleted from the local response
	private long currentTime = 0L;
	
	// The ad response file name for boot-screen
	private String bootScreenFileName = "cupidBootScreenResponse";
	
	private CupidAdsProvider(){
	}

	/**
	 * Gets the singleton instance of this class
	 *
	 * @return The instance of this class
	 */
	public static CupidAdsProvider getInstance() {
		return _instance;
	}

	/**
	 * The initialization function 
	 * @param globalClass the cupid global class
	 * @param context the context
	 */
	public void initialization(CupidGlobal globalClass, Context context) {
		this.cupidGlobal = globalClass;
		this.mContext = context;
	}

	/**
	 * It makes request of the given ad type
	 * @param adType the ad type
	 */
	public void RequestAd(final int adType) {
		try {			
			String url = GenerateRequestUrl(adType);
			// the query holds user identifiers and the passport cookie, so only the host part is logged
			Logger.d("RequestAd(): url: " + url.substring(0, url.indexOf('?')));
			
			CupidHttpRequest requester = new CupidHttpRequest(adType, getReqTimeouts(),
					new CupidHttpRequest.IHttpCallback() {
						@Override
						public void ResponseCallback(Map<String, Object> response, int statusInfo) {
							HandleHttpResponse(response, statusInfo);
						}
					});
			requester.execute(url);
		} catch (Exception e) {
			// building or starting the request failed
			Map<String, Object> response = new HashMap<String, Object>();
			response.put("responseData", "url error: " + e.toString());
			HandleHttpResponse(response, 3);
			Logger.e("RequestAd():", e);
		}
	}

	/**
	 * Generate the request URL
	 * @param adType the request ad type
	 * @return return URL
	 */
	private String GenerateRequestUrl(int adType) throws UnsupportedEncodingException {
		String eventId = CupidUtils.getVideoEventId();
		String host = getMixerHostName();
		if (CupidUtils.getUseHttps() == 1 && host.startsWith("http://")){
			host = "https" + host.substring(4);
		}
		String urlStr = host + "?" + "a="
				+ cupidGlobal.getUaaUserId() + "&n="
				+ cupidGlobal.getCupidUserId() + "&e="
				+ cupidGlobal.getAppVersion() + "&r="
				+ cupidGlobal.getSdkVersion()
				+ "&o=" + eventId
				+ "&rid=" + eventId
				+ "&oris=" + getLastImpressionOrderItemId()
				+ "&q=" + CupidUtils.getScreenIndex()
				+ "&v=" + CupidUtils.getIsVip()
				+ "&nw=" + CupidUtils.getNetworkType()
				+ "&y="+ CupidUtils.getAdType(adType)
				+ "&d=" + CupidUtils.getPlayerId()
				+ "&i=" + CupidUtils.getClientType()
				+ "&imei=" + CupidUtils.getImei()
				+ "&aid=" + CupidUtils.getAndroidId()
				+ "&mac=" + CupidUtils.getMac()
				+ "&lgt=" + CupidUtils.getLongitude()
				+ "&ltt=" + CupidUtils.getLatitude()
				+ "&pi=" + CupidUtils.getPassportId()
				+ "&pc=" + CupidUtils.getPassportCookie()
				+ "&dfp=" + CupidUtils.getDfp()
				+ "&l=" + CupidUtils.URLEncode(cupidGlobal.getMobileKey())
				+ "&res=" + CupidUtils.URLEncode(CupidUtils.getResolution())
				+ "&m=" + CupidUtils.URLEncode(Build.MODEL)
				+ "&os=" + CupidUtils.URLEncode(Build.VERSION.RELEASE)
				+ "&ims=" + SharedPreferenceManager.getInstance().getDataByKey("ims") 
				+ "&upd=" + CupidUtils.getUserPartnerData();
		return urlStr;
	}

	/**
	 * @param response The response map
	 * @param statusInfo The status info of this request
	 */
	private void HandleHttpResponse(Map<String, Object> response, int statusInfo) {
		Logger.d("HandleHttpResponse(): statusInfo: " + statusInfo + ", response: " + response);
		
		if (statusInfo == 0) {
			/*
			 * call parse function of Mixer ad response.
			 */
			parseMixerResponse(((String) response.get("responseData")));

			SharedPreferenceManager.getInstance().recordRequestServerState(35, null);
		} else {
			if (statusInfo != 3 ){
				updateLocalResponse();
			}
			if ( statusInfo != 1)		// 非超时情况下记录
			{
				SharedPreferenceManager.getInstance().recordRequestServerState(34, null);
			}
			else		// 超时时记录
			{
				SharedPreferenceManager.getInstance().recordRequestServerState(33, null);
			} 
		}
	}

	/***
	 * Update the ads info from local mixer response cache
	 */

	private synchronized void updateLocalResponse() {
		Logger.d("updateLocalResponse(): lastImpressionOrderItemId: " + lastImpressionOrderItemId);
		if (lastImpressionOrderItemId.equals("")) return;
		String mixerResponse = getMixerResponse();
		try {
			JSONObject mixerResponseObject = new JSONObject(mixerResponse);
			if (!mixerResponseObject.has("adSlots")) return;
			JSONArray slots = mixerResponseObject.getJSONArray("adSlots");
			int slotCount = slots.length();
			JSONArray newSlots = new JSONArray();
			for (int i = 0; i < slotCount; ++i) {
				JSONObject slotObject = slots.getJSONObject(i);
				int startTime = slotObject.optInt("orderItemStartTime");
				int endTime = slotObject.optInt("orderItemEndTime");
				if (startTime < currentTime && currentTime < endTime) {
					Logger.d("updateLocalResponse(): delete id: " + startTime);
					continue;
				}
				newSlots.put(slotObject);
			}
			mixerResponseObject.put("adSlots", newSlots);
			mixerResponse = mixerResponseObject.toString();
			this.mixerResponse = mixerResponse;
			SharedPreferenceManager.getInstance().saveDataByKey("mixer_response", mixerResponse);
		} catch (JSONException e) {
			Logger.e("updateLocalResponse(): ", e);
		}
	}

	/**
	 * This function parses the mixer ad response data,.
	 * @param MixerResponse the mixer response
	 */
	private synchronized void parseMixerResponse(String MixerResponse) {		
		if (!CupidUtils.isValidStr(MixerResponse)) return;
		try {
			JSONObject jsonResponse = new JSONObject(MixerResponse);
			this.mixerResponse = MixerResponse;
			if (jsonResponse.has("ims")) {
				ims = jsonResponse.optString("ims");
			} else {
				ims = "";
			}
			
			
			if (jsonResponse.has("urlConfig")){
				JSONObject urlConfig = jsonResponse.optJSONObject("urlConfig");
				parseMixerUrlConfig(urlConfig);
			}

			if (jsonResponse.has("reqTimeouts")){
				JSONArray timeouts = jsonResponse.optJSONArray("reqTimeouts");
				parseMixerReqTimeouts(timeouts);
			}

			// server time debug
			if (jsonResponse.has("requestId")){
				String requestId = jsonResponse.optString("requestId");

				if ( CupidUtils.isValidStr(requestId) && jsonResponse.has("cupidExtras") )
				{
					JSONObject syncExtra = jsonResponse.optJSONObject("cupidExtras");
					Long serverTime = syncExtra.optLong("serverTime");
					if ( serverTime != 0 )
					{
						long localTime = new Date().getTime();
						int timeDelta = (int) (serverTime - localTime);
						SharedPreferenceManager.getInstance().setDebugTime(requestId, timeDelta);
					}
				}
			}

			// sync local cached response
			saveMixerData();


			// backup response
			saveMixerResponseByFile(bootScreenFileName, mixerResponse);

		} catch (Exception e) {
			Logger.e("saveMixerResponse(): ", e);
		}
	}

	public synchronized String getMixerResponse() {
		if (CupidUtils.isValidStr(mixerResponse)) {
			return mixerResponse;
		}

		mixerResponse = SharedPreferenceManager.getInstance().getDataByKey("mixer_response");
		if (!CupidUtils.isValidStr(mixerResponse)) {
			mixerResponse = getMixerResponseByFile(bootScreenFileName);
		}

		return mixerResponse;
	}

	private synchronized List<Integer> getReqTimeouts() {
		if (reqTimeouts != null && reqTimeouts.size() > 0) {
			return reqTimeouts;
		}

		reqTimeouts = getReqTimeOutsFromLocal();
		return reqTimeouts;
	}

	private synchronized String getMixerHostName() {
		if (CupidUtils.isValidStr(mixerHostName)) {
			return mixerHostName;
		}

		mixerHostName = SharedPreferenceManager.getInstance().getDataByKey("mixer_host");
		if (CupidUtils.isValidStr(mixerHostName)) {
			return mixerHostName;
		}

		return MIXER_DEFAULT_HOST;
	}

	/**
	 * Obtains the request timeout values from local cache
	 */
	private List<Integer> getReqTimeOutsFromLocal() {
		List<Integer> timeouts = new ArrayList<Integer>();

		try {
			String strTimeouts = SharedPreferenceManager.getInstance().getDataByKey("req_timeouts");
			if (CupidUtils.isValidStr(strTimeouts)) {
				JSONArray jsonArray = new JSONArray(strTimeouts);

				for(int i = 0; i < jsonArray.length(); i++) {
					timeouts.add(jsonArray.optInt(i));
				}
			}
		} catch (Exception e) {
			Logger.e("getReqTimeOutsFromLocal(): ", e);
		}

		return timeouts;
	}

	/**
	 * Parses the mixer URL configurations
	 * @param urlConfig The url configurations
	 */
	private void parseMixerUrlConfig(JSONObject urlConfig) throws JSONException{
		if (urlConfig == null) return;
		JSONArray mixers = urlConfig.optJSONArray("mixer");
		if ( mixers == null) return;
		if (mixers != null && mixers.length() > 0 ) {
			mixerHostName = (String) mixers.get(0);
		}
	}

	/**
	 * Parses the request timeout values
	 * @param timeouts The timeout values
	 */
	private void parseMixerReqTimeouts(JSONArray timeouts) {
		if (timeouts == null) return;
		
		List<Integer> vTimeout = new ArrayList<Integer>();
		for (int i = 0; i < timeouts.length(); i++)
			vTimeout.add(timeouts.optInt(i));

		this.reqTimeoutsStr = timeouts.toString();
		this.reqTimeouts = vTimeout;
	}


	/**
	 * Saves the mixer response
	 */
	private void saveMixerData() {
		Map<String, String> vData = new HashMap<String, String>();

		if (CupidUtils.isValidStr(mixerResponse)) {
			vData.put("mixer_response", mixerResponse);
		}

		if (CupidUtils.isValidStr(reqTimeoutsStr)) {
			vData.put("req_timeouts", reqTimeoutsStr);
		}

		if (CupidUtils.isValidStr(mixerHostName)) {
			vData.put("mixer_host", mixerHostName);
		}

		if (CupidUtils.isValidStr(ims)) {
			vData.put("ims", ims);
		}

		SharedPreferenceManager.getInstance().saveMapData(vData);
	}

	public String getLastImpressionOrderItemId() {
		return lastImpressionOrderItemId;
	}

	public void setLastImpressionOrderItemId(String lastImpressionOrderItemId) {
		Logger.d("setLastImpressionOrderItemId(): " + lastImpressionOrderItemId);
		this.lastImpressionOrderItemId = lastImpressionOrderItemId;
	}

	public void setCurrentTime(long currentTime) {
		Logger.d("setCurrentTime(): time: " + currentTime);
		this.currentTime = currentTime;
	}

	// save and get response from local storage
	private void saveMixerResponseByFile(String fileName, String content) {
		if (content == null) return;

		BufferedWriter bufferedWriter = null;
		try {
			FileOutputStream outWrite = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
			OutputStreamWriter outWriter = new OutputStreamWriter(outWrite);
			bufferedWriter = new BufferedWriter(outWriter);
			bufferedWriter.write(content);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufferedWriter != null) {
				try {
					bufferedWriter.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private String getMixerResponseByFile(String fileName) {
		BufferedReader reader = null;
		if (mContext == null) return "";

		StringBuilder sb = new StringBuilder();
		try {
			FileInputStream fin = mContext.openFileInput(fileName);
			reader = new BufferedReader(new InputStreamReader(fin));
			String tempStr;
			while ((tempStr = reader.readLine()) != null) {
				sb.append(tempStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return sb.toString();
	}
}
