/*
 * Holds a mall payment request, made of an order id, a service code and a URL, under action id
 * 28673. QiyiMallPluginAction sends that id to its payment handler. The JSON constructor parses at
 * once, and parseData and toJson convert between the fields and JSON. The shared fields are left
 * to PluginBaseData.
 */
package org.velreren.android.plugin.plugins.qiyimall;

import android.text.TextUtils;

import com.iqiyi.pushsdk.log.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.plugin.common.PluginBaseData;

public class QiyiMallRequestPayData extends PluginBaseData {

	private static final String ORDERID = "orderid";
	private static final String SERVICECODE = "servicecode";
	private static final String URL = "url";
	
	private String mOrderid;
	private String mServiceCode;
	private String mUrl;
	
	public QiyiMallRequestPayData() {
		super(28673);
	}

	public QiyiMallRequestPayData(String json) {
		super(28673);
		parseData(json);
	}
	
	public void setOrderid(String orderId) {
		mOrderid = orderId;
	}
	
	public String getOrderid() {
		return  mOrderid;
	}
	
	public void setServicecode(String servicecode) {
		mServiceCode = servicecode;
	}
	
	public String getServiceCode() {
		return mServiceCode;
	}
	
	public void setUrl(String url) {
		mUrl = url;
	}
	
	public String getUrl() {
		return mUrl;
	}
	
	@Override
	public PluginBaseData parseData(String json) {
		JSONObject jsonObject = null;
		try {
			// A malformed string only logs the error. The object is still returned, with its
			// fields unchanged.
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			DebugLog.printStackTrace(e);
		}
		if(jsonObject != null){
			super.parseData(jsonObject);
			// optString returns an empty string for a missing key, so an absent field becomes
			// empty rather than null. toJson then leaves that key out.
			mOrderid = jsonObject.optString(ORDERID);
			mServiceCode = jsonObject.optString(SERVICECODE);
			mUrl = jsonObject.optString(URL);
		}
		return this;
	}

	@Override
	public String toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			
			// Only non-empty fields are written. Serializing a parsed request therefore keeps just
			// the keys that had values.
			if(!TextUtils.isEmpty(mOrderid)) {
				jsonObject.put(ORDERID, mOrderid);
			}
			
			if(!TextUtils.isEmpty(mServiceCode)) {
				jsonObject.put(SERVICECODE, mServiceCode);
			}
			
			if(!TextUtils.isEmpty(mUrl)) {
				jsonObject.put(URL, mUrl);
			}
		} catch (JSONException e) {
			DebugLog.printStackTrace(e);
		}
		return super.toJson(jsonObject);
	}

}
